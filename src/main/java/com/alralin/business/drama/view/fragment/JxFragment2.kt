/*
 * Shows a two-column grid of recommended dramas, fetched page by page from Api.dramaOtherList,
 * with pull-to-refresh and load-more through a SmartRefreshLayout. Setup waits for DPSdk to start,
 * either in onViewCreated or on a successful DPStartEvent from the Bus. Results are appended to
 * otherDatas, the list shared with OtherAdapter. page holds the page to request: refresh resets it
 * to 1, load-more increments it, and a failed request undoes that increment. A tapped item goes to
 * jump, and each successful response may randomly open ZZRBDialog.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.alralin.AlralinApplication
import com.alralin.R
import com.alralin.body.DramaBody2
import com.alralin.business.drama.view.DramaApiDetailActivity
import com.alralin.business.drama.view.adapter.OtherAdapter
import com.alralin.business.drama.view.dialog.ZZRBDialog
import com.alralin.common.utility.bus.Bus
import com.alralin.common.utility.bus.BusEvent
import com.alralin.common.utility.bus.event.DPStartEvent
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.ResponseBodyUtil
import java.util.Random
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class JxFragment2 : Fragment() {


    /**
     * Holds the 1-based page number used by the most recent request; getOther reads it when it
     * builds the call.
     */
    private var page = 1
    private lateinit var otherAdapter: OtherAdapter
    /**
     * This same list instance is passed to OtherAdapter. Changing it here and then calling
     * notifyDataSetChanged is how the grid updates, and the field is not reassigned in this class.
     */
    private var otherDatas = java.util.ArrayList<DramaBody2.DramaData>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_main_drama2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Bus.getInstance().addListener(listener)
        if (DPSdk.isStartSuccess()) {
            init()
        }
    }

    // Occasionally shows the ZZRBDialog screen after a list load
    private fun randomRb() {
        // nextInt(20) returns a value from 0 to 19, and only 5, 10 and 15 open the screen. That
        // gives 3 chances in 20 (15%) per successful load.
        val number = Random().nextInt(20)
        if (number == 5 || number == 10 || number == 15)
            context?.startActivity(Intent(context,ZZRBDialog::class.java))
    }

    /**
     * Wires up the refresh and load-more gestures, creates the adapter, attaches a two-column grid
     * and requests the first page.
     */
    private fun init() {
        // With auto load-more off, the next page is requested only when the user pulls up.
        view?.srl?.setEnableAutoLoadMore(false)
        view?.srl?.setOnRefreshListener {
            // The list is cleared and the adapter notified before the request, so the grid empties
            // at once and page 1 then refills it.
            page = 1
            otherDatas.clear()
            otherAdapter.notifyDataSetChanged()
            getOther(limit = 20)
        }
        view?.srl?.setOnLoadMoreListener {
            // The page is incremented before the request. After pages 1 and 2 have loaded, page is
            // 2 and load-more asks for page 3; if that fails, onFailure sets page back to 2.
            page++
            getOther(limit = 20)
        }
        otherAdapter = OtherAdapter(otherDatas).apply {
            setClickItemListener { drama ->
                jump(drama)
            }
        }
        view?.rv4?.layoutManager = GridLayoutManager(context,2)
        view?.rv4?.adapter = otherAdapter
        // Drops items left over from an earlier init so the first load does not append to them.
        otherDatas.clear()
        getOther(limit = 20)
    }
    private fun getOther(limit:Int){
        // A service object is created for each request from the shared retrofit instance, and the
        // token is read from KVUtils every time.
        val api = AlralinApplication.retrofit.create(Api::class.java)
        api.dramaOtherList(KVUtils.query("token"), "recommend", "csj", page, limit).enqueue(object :Callback<ResponseBodyUtil<DramaBody2>>{
            override fun onResponse(call: Call<ResponseBodyUtil<DramaBody2>>, response: Response<ResponseBodyUtil<DramaBody2>>) {
                // A null body or null data leaves the list unchanged, but the notify call and the
                // spinner stops below still run.
                response.body()?.data?.data?.run {
                    otherDatas.addAll(this)
                }
                otherAdapter.notifyDataSetChanged()
                // Both finish calls are made because the callback does not know which gesture
                // started the request.
                view?.srl?.finishRefresh()
                view?.srl?.finishLoadMore()
                randomRb()
            }

            override fun onFailure(call: Call<ResponseBodyUtil<DramaBody2>>, t: Throwable) {
                Log.e("dddd",t.message.toString())
                view?.srl?.finishRefresh()
                view?.srl?.finishLoadMore()
                // The page that failed is asked for again by the next load-more.
                if (page > 1) page--
            }
        })

    }

    /**
     * Uses the same fixed extras as the widget-based fragment, and the drama travels through the
     * static outerDrama field.
     */
    private fun jump(drama: DPDrama) {
        // 解锁选集下标
        val unlockIndex = 2
        // 指定滑动模式
        val mode = "specific"
        // 普通模式，免费打开
        val freeSet = 5
        // 指定模式，柔性锁集
        val lockSet = 3

        val intent = Intent(context, DramaApiDetailActivity::class.java)
        drama.index = 1   // 从第几集开始打开
        DramaApiDetailActivity.outerDrama = drama  // 存储当前短剧
        DramaApiDetailActivity.enterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT  // 存储入口自定义信息
        intent.putExtra("key_drama_unlock_index", unlockIndex)  // 解锁选集下标
        intent.putExtra("key_drama_mode", mode)  // 配置播放模式
        intent.putExtra("key_drama_free_set", freeSet) // 配置普通模式下免费选集数量
        intent.putExtra("key_drama_lock_set", lockSet)  // 配置指定模式下柔性锁集数量
        intent.putExtra("drama_current_duration", 0) // 当前短剧播放进度
        intent.putExtra("key_drama_infinite_scroll_enabled", false) // 是否允许无限切剧
        intent.putExtra("key_drama_custom_report_enabled", false) // 是否开启自定义上报
        intent.putExtra("key_drama_hide_left_top_tips", false) // 是否隐藏短剧左上角的顶部悬浮提示
        startActivity(intent)
    }

    /**
     * This override and setUserVisibleHint only call super, since there is no embedded widget to
     * forward to here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().removeListener(listener)
    }


    /**
     * A successful start event runs init again, which builds a new adapter and reloads from the
     * current page.
     */
    private val listener = { event: BusEvent ->
        if (event is DPStartEvent && event.isSuccess) {
            init()
        }
    }

    companion object {
        private const val TAG = "JxFragment"
    }
}

/**
 * These file-private extensions look the view up with findViewById on every access; nothing is
 * cached.
 */
private val View.srl get() = findViewById<SmartRefreshLayout>(R.id.srl)
private val View.rv4 get() = findViewById<RecyclerView>(R.id.rv4)
