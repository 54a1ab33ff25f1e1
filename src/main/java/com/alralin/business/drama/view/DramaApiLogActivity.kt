/*
 * Offers four buttons that each upload one drama home log event through DPSdk, and wires them only
 * once the SDK has started. A start is detected either directly in onCreate or later through a
 * successful start event on the Bus. isInited stops the two paths from wiring the buttons twice.
 * The Bus listener is added in onCreate and removed in onDestroy.
 */
package com.alralin.business.drama.view

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPDramaLog
import com.bytedance.sdk.dp.DPSdk
import com.alralin.R
import com.alralin.common.utility.bus.Bus
import com.alralin.common.utility.bus.IBusListener
import com.alralin.common.utility.bus.event.DPStartEvent

class DramaApiLogActivity : AppCompatActivity() {

    /**
     * Set after initView, so a second successful start signal does nothing.
     */
    private var isInited = false

    /**
     * Only successful DPStartEvent posts trigger init; other events and failed starts are ignored.
     */
    private val listener = IBusListener {
        if (it is DPStartEvent && it.isSuccess) {
            init()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drama_activity_api_log)

        Bus.getInstance().addListener(listener)

        // Handles an SDK that has already started when the screen opens.
        if (DPSdk.isStartSuccess()) {
            init()
        }
    }

    private fun init() {
        if (isInited) {
            return
        }
        initView()
        isInited = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so the bus keeps no reference to this destroyed activity.
        Bus.getInstance().removeListener(listener)
    }

    private fun initView() {
        // 1. 用户激活
        findViewById<Button>(R.id.btn_log_drama_home_activate).setOnClickListener {
            DPSdk.factory().uploadDramaHomeLog(DPDramaLog.obtain(DPDramaLog.DramaEvent.APP_ACTIVATE))
        }

        // 2. 短剧展示
        findViewById<Button>(R.id.btn_log_drama_home_item_show).setOnClickListener {
            DPSdk.factory().uploadDramaHomeLog(DPDramaLog.obtain(DPDramaLog.DramaEvent.CLIENT_SHOW).apply {
                // The show event names a drama with id 1 as its subject.
                setDrama(DPDrama().apply {
                    id = 1
                })
            })
        }

        // 3. 进入分类
        findViewById<Button>(R.id.btn_log_drama_home_enter).setOnClickListener {
            DPSdk.factory().uploadDramaHomeLog(DPDramaLog.obtain(DPDramaLog.DramaEvent.ENTER_CATEGORY))
        }

        // 4. 停留结束事件
        findViewById<Button>(R.id.btn_log_drama_home_stay).setOnClickListener {
            DPSdk.factory().uploadDramaHomeLog(DPDramaLog.obtain(DPDramaLog.DramaEvent.STAY_CATEGORY))
        }
    }
}
