/*
 * Implements IDramaService by handing out a new DramaTabFragment for each request and launching
 * DramaActivity from a given context. A single eagerly built instance is exposed both as a static
 * field and through getInstance.
 */
package com.alralin.business.drama

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.alralin.business.drama.view.DramaActivity
import com.alralin.business.drama.view.fragment.DramaTabFragment
import com.alralin.service_api.drama.IDramaService

class DramaServiceImpl : IDramaService {

    companion object {
        @JvmField val instance: DramaServiceImpl = DramaServiceImpl()

        fun getInstance() = instance
    }

    override fun getDramaTabFragment(): Fragment {
        return DramaTabFragment()
    }

    override fun startDramaActivity(context: Context) {
        context.startActivity(
            Intent(
                context,
                DramaActivity::class.java
            )
        )
    }
}
