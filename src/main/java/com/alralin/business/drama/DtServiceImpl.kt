/*
 * Implements IDtService: each request returns a new DtFragment, and startDtActivity launches
 * DramaActivity from the given context. One eagerly built instance is shared through the static
 * field and getInstance.
 */
package com.alralin.business.drama

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.alralin.business.drama.view.DramaActivity
import com.alralin.business.drama.view.fragment.DtFragment
import com.alralin.service_api.drama.IDtService

class DtServiceImpl : IDtService {

    companion object {
        @JvmField val instance: DtServiceImpl = DtServiceImpl()

        fun getInstance() = instance
    }

    override fun getDtFragment(): Fragment {
        return DtFragment()
    }

    override fun startDtActivity(context: Context) {
        context.startActivity(
            Intent(
                context,
                DramaActivity::class.java
            )
        )
    }
}
