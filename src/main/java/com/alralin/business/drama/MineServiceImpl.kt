/*
 * Implements IMineService by returning a new MineFragment for each request and launching
 * DramaActivity from a given context. A single eagerly built instance is exposed both as a static
 * field and through getInstance.
 */
package com.alralin.business.drama

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.alralin.business.drama.view.DramaActivity
import com.alralin.business.drama.view.fragment.MineFragment
import com.alralin.service_api.drama.IMineService

class MineServiceImpl : IMineService {

    companion object {
        @JvmField val instance: MineServiceImpl = MineServiceImpl()

        fun getInstance() = instance
    }

    override fun getMineTabFragment(): Fragment {
        return MineFragment()
    }

    override fun startMineActivity(context: Context) {
        context.startActivity(
            Intent(
                context,
                DramaActivity::class.java
            )
        )
    }
}
