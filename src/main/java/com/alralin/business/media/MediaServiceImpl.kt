package com.alralin.business.media

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.alralin.business.drama.view.DTActivity
import com.alralin.business.drama.view.DrawDramaConfigActivity
import com.alralin.business.drama.view.fragment.MyDramaHomeFragment
import com.alralin.common.utility.bus.Bus
import com.alralin.common.utility.bus.event.DPStartEvent
import com.bytedance.sdk.dp.DPSdk

/**
 * Starts the drama SDK and opens its screens. One shared instance.
 */
class MediaServiceImpl {

    companion object {
        @JvmField val instance: MediaServiceImpl = MediaServiceImpl()

        fun getInstance() = instance
    }

    /**
     * True once the drama SDK has started successfully.
     */
    @Volatile
    var isDPInited = false

    /**
     * Starts the drama SDK; its answer sets isDPInited and goes to the bus as a DPStartEvent.
     */
    fun init(app: Application) {
        DPSdk.start(app) { isSuccess, _ ->
            isDPInited = isSuccess
            Bus.getInstance().sendEvent(DPStartEvent(isSuccess))
        }
    }

    /**
     * The 剧场 tab.
     */
    fun getDrawFragment(): Fragment = MyDramaHomeFragment.newInstance()

    fun openVideoActivity(context: Context) {
        context.startActivity(Intent(context, DrawDramaConfigActivity::class.java))
    }

    fun openQuizVideoActivity(context: Context) {
        context.startActivity(Intent(context, DTActivity::class.java))
    }
}
