/*
 * Implements IVipService: each request returns a new VipFragment, and startVipActivity launches
 * DramaActivity from the given context. One eagerly built instance is shared through the static
 * field and getInstance.
 */
package com.alralin.business.drama

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.alralin.business.drama.view.DramaActivity
import com.alralin.business.drama.view.fragment.VipFragment
import com.alralin.service_api.drama.IVipService

class VipServiceImpl : IVipService {

    companion object {
        @JvmField val instance: VipServiceImpl = VipServiceImpl()

        fun getInstance() = instance
    }

    override fun getVipTabFragment(): Fragment {
        return VipFragment()
    }

    override fun startVipActivity(context: Context) {
        context.startActivity(
            Intent(
                context,
                DramaActivity::class.java
            )
        )
    }
}
