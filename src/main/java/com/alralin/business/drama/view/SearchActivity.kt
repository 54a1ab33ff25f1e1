/*
 * Hosts the search screen, which has two fragments in stacked containers: one is shown before a
 * search and one after it. The setup in init needs DPSdk to be started. It runs at once if the SDK
 * already reports success, or later when a successful DPStartEvent arrives on the Bus. The query
 * is passed on as a SearchEvent on the Bus, not handed to the fragments directly.
 */
package com.alralin.business.drama.view

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.dp.DPSdk
import com.alralin.R
import com.alralin.business.drama.view.fragment.Search1Fragment
import com.alralin.business.drama.view.fragment.Search2Fragment
import com.alralin.common.utility.UIUtil
import com.alralin.common.utility.bus.Bus
import com.alralin.common.utility.bus.BusEvent
import com.alralin.common.utility.bus.event.DPStartEvent
import com.alralin.event.SearchEvent

class SearchActivity : AppCompatActivity() {

    /**
     * Added in onCreate and removed in onDestroy, so the Bus stops calling into a destroyed
     * activity.
     */
    private val listener: (busEvent: BusEvent) -> Unit = {
        if (it is DPStartEvent && it.isSuccess) {
            init()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        Bus.getInstance().addListener(listener)
        findViewById<LinearLayout>(R.id.activity_search_root).setPadding(
            0, UIUtil.getStatusBarHeight(
                this
            ), 0, 0
        )
        if (DPSdk.isStartSuccess()) {
            init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().removeListener(listener)
    }

    fun init() {

        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<FrameLayout>(R.id.normal_search_fl).visibility = View.VISIBLE
        val normal = Search1Fragment()
        // commitNow runs the transaction at once, so both fragments are attached before the first
        // search can be sent.
        supportFragmentManager.beginTransaction()
            .replace(R.id.normal_search_fl, normal)
            .commitNowAllowingStateLoss()

        findViewById<FrameLayout>(R.id.search_fl).visibility = View.GONE
        val search = Search2Fragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.search_fl, search)
            .commitNowAllowingStateLoss()

        findViewById<TextView>(R.id.btn_search).setOnClickListener {
            // Empty input goes back to the pre-search container and shows a toast, and no event is
            // sent.
            if(findViewById<EditText>(R.id.home_et).text.isEmpty()){
                findViewById<FrameLayout>(R.id.normal_search_fl).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.search_fl).visibility = View.GONE
                Toast.makeText(this,"未输入内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            findViewById<FrameLayout>(R.id.normal_search_fl).visibility = View.GONE
            findViewById<FrameLayout>(R.id.search_fl).visibility = View.VISIBLE
            Bus.getInstance().sendEvent(SearchEvent(findViewById<EditText>(R.id.home_et).text.toString()))
        }

    }
}
