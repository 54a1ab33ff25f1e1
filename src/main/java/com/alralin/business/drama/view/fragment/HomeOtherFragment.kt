/*
 * Shows a two-column grid of dramas for the category given by the "category_id" argument, loaded
 * 20 per page through Retrofit with the stored token and "csj". Loading waits for DPSdk: it starts
 * in onViewCreated if the SDK has already started, otherwise when a successful DPStartEvent
 * arrives through Bus. listener is added to Bus in onViewCreated and removed in onDestroy.
 * Pull-to-refresh restarts from page 1 with an empty list, load-more fetches the next page, and
 * each response is appended to datas. Tapping a drama opens DramaApiDetailActivity with the drama
 * in static fields and playback settings in extras.
 */
package com.alralin.business.drama.view.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.alralin.AlralinApplication
import com.alralin.R
import com.alralin.body.DramaBody2
import com.alralin.business.drama.view.DramaApiDetailActivity
import com.alralin.business.drama.view.adapter.HomeOtherAdapter
import com.alralin.common.utility.bus.Bus
import com.alralin.common.utility.bus.BusEvent
import com.alralin.common.utility.bus.event.DPStartEvent
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.ResponseBodyUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeOtherFragment : Fragment() {

    private var srl: SmartRefreshLayout? = null
    private var rv: RecyclerView? = null
    /**
     * The list instance HomeOtherAdapter reads, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private var datas: ArrayList<DramaBody2.DramaData> = ArrayList()
    private lateinit var adapter: HomeOtherAdapter

    private var cate_id: String? = null
    private var cate: String? = null
    /**
     * Sent as the page number, one-based; reset to 1 on refresh and raised by load-more.
     */
    private var page = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frag_homt_orther, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        srl = view.findViewById(R.id.srl)
        rv = view.findViewById(R.id.rv)

        // Added here but removed only in onDestroy, so the listener stays registered while the
        // view is torn down and rebuilt.
        Bus.getInstance().addListener(listener)

        adapter = HomeOtherAdapter(datas)
        adapter.setClickListener {
            jump(it)
        }
        rv?.layoutManager = GridLayoutManager(context, 2)
        rv?.adapter = adapter

        cate = arguments?.getString("category")
        cate_id = arguments?.getString("category_id")

        // If the SDK is not started yet, nothing loads until listener sees a successful
        // DPStartEvent.
        if (DPSdk.isStartSuccess()) {
            datas.clear()
            page = 1
            init()
        }
    }

    /**
     * The drama goes through static fields of DramaApiDetailActivity rather than the intent, so
     * those fields are set before startActivity; drama.index is written on the passed object
     * itself.
     */
    private fun jump(drama: DPDrama) {
        val intent = Intent(context, DramaApiDetailActivity::class.java)
        //设置需要打开的短剧索引
        drama.index = 1
        //设置短剧参数
        DramaApiDetailActivity.outerDrama = drama
        //设置进入来源
        DramaApiDetailActivity.enterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT
        //设置剧集解锁索引
        intent.putExtra("key_drama_unlock_index", 1)
        //设置剧集页面模式
        intent.putExtra("key_drama_mode", "common")
        //设置VIP剧前 N 集免费
        intent.putExtra("key_drama_free_set", 5)
        //设置进入VIP剧提示集数
        intent.putExtra("key_drama_lock_set", 3)
        // Playback position passed as 0.
        intent.putExtra("drama_current_duration", 0)
        //短剧无限追剧
        intent.putExtra("key_drama_infinite_scroll_enabled", false)
        //启用自定义上报
        intent.putExtra("key_drama_custom_report_enabled", false)
        //设置隐藏左上角已看到第几集
        intent.putExtra("key_drama_hide_left_top_tips", false)
        //启动短剧Activity
        context?.startActivity(intent)
    }

    /**
     * Each call sends one request for the current page; the refresh and load-more handlers are set
     * again each time, which replaces the earlier ones.
     */
    private fun init() {

        // The grid is emptied and redrawn before the request, so old items vanish at once.
        srl?.setOnRefreshListener {
            datas.clear()
            adapter.notifyDataSetChanged()
            page = 1
            init()
        }

        srl?.setOnLoadMoreListener {
            page++
            init()
        }

        val api: Api =
            AlralinApplication.retrofit.create(Api::class.java)
        val call: Call<ResponseBodyUtil<DramaBody2>> =
            api.dramaCategoryList(KVUtils.query("token"), cate_id, "csj", page, 20)
        call.enqueue(object : Callback<ResponseBodyUtil<DramaBody2>> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<DramaBody2>>,
                response: Response<ResponseBodyUtil<DramaBody2>>
            ) {
                // A null body adds nothing, but both indicators are still finished, so the refresh
                // or load-more spinner always stops.
                response.body()?.data?.let { datas.addAll(it.data) }
                srl?.finishRefresh()
                srl?.finishLoadMore()
                adapter.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<ResponseBodyUtil<DramaBody2>>, t: Throwable) {
                Log.e("dddd", t.message.toString())
                srl?.finishRefresh()
                srl?.finishLoadMore()
            }
        })
    }


    /**
     * Held as a property so the same function instance is passed to addListener and
     * removeListener; other event types and failed starts are ignored.
     */
    private val listener: (BusEvent) -> Unit = {
        if (it is DPStartEvent) {
            if (it.isSuccess) {
                datas.clear()
                page = 1
                init()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Unregisters from Bus so events stop reaching a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().removeListener(listener)
    }
}
