/*
 * Implements IZzService: each request returns a new ZzFragment, and startZzActivity launches
 * DramaActivity from the given context. One eagerly built instance is shared through the static
 * field and getInstance.
 */
package com.alralin.business.drama

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.alralin.business.drama.view.DramaActivity
import com.alralin.business.drama.view.fragment.ZzFragment
import com.alralin.service_api.drama.IZzService

class ZzServiceImpl : IZzService {

    companion object {
        @JvmField val instance: ZzServiceImpl = ZzServiceImpl()

        fun getInstance() = instance
    }

    override fun getZzTabFragment(): Fragment {
        return ZzFragment()
    }

    override fun startZzActivity(context: Context) {
        context.startActivity(
            Intent(
                context,
                DramaActivity::class.java
            )
        )
    }
}
