/*
 * Shows a two-column, paged grid of VIP dramas with pull-to-refresh and load-more. Tapping an item
 * either opens VipActivity or plays the drama, depending on a stored "lever" value. onViewCreated
 * caches the refresh layout and RecyclerView, subscribes to the Bus, and calls init only if DPSdk
 * has already started; otherwise a later success event triggers it. init resets datas and page,
 * installs the adapter and refresh handlers, and fetches. getData requests the current page of 10
 * and appends it. The page and datas fields are shared between the handlers and the network
 * callbacks.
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
import com.alralin.business.drama.view.VipActivity
import com.alralin.business.drama.view.adapter.VipAdapter
import com.alralin.common.utility.bus.Bus
import com.alralin.common.utility.bus.BusEvent
import com.alralin.common.utility.bus.IBusListener
import com.alralin.common.utility.bus.event.DPStartEvent
import com.alralin.event.MemberLoginEvent
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.ResponseBodyUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VipFragment : Fragment() {
    /**
     * Both view fields stay null until onViewCreated, and the ?. calls on them do nothing before
     * then.
     */
    private var fragment_vip_rv: RecyclerView? = null
    /**
     * One-based page number passed to dramaVipList. Load-more raises it, refresh and init set it
     * back to 1, and a failure lowers it.
     */
    private var page = 1
    private lateinit var adapter: VipAdapter

    private var fragment_vip_srl: SmartRefreshLayout? = null
    /**
     * Backing list shared with VipAdapter, with each fetched page appended to its end.
     */
    private val datas = ArrayList<DramaBody2.DramaData>()

    val listener: (BusEvent) -> Unit = {
        if (it is MemberLoginEvent) {
            // A successful member login or SDK start runs init again. It rebuilds the adapter and
            // listeners, empties datas and requests page 1 again.
            if (it.isSuccess) {
                init()
            }
        }
        if (it is DPStartEvent) {
            if (it.isSuccess) {
                init()
            }
        }
    }

    // One wrapper instance, so the listener that is added is the one that gets removed
    private val busListener = IBusListener { listener(it) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_vip, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribed before the SDK check, so a later DPStartEvent can still run init.
        Bus.getInstance().addListener(busListener)
        fragment_vip_srl = view.findViewById(R.id.fragment_vip_srl)
        fragment_vip_rv = view.findViewById(R.id.fragment_vip_rv)
        if (DPSdk.isStartSuccess()) {
            init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().removeListener(busListener)
    }

    /**
     * Relies on the two view fields set in onViewCreated. If they are null, the view calls are
     * skipped, but getData still runs and notifies the new adapter.
     */
    fun init() {
        datas.clear()
        page = 1
        fragment_vip_rv?.layoutManager = GridLayoutManager(context, 2)
        adapter = VipAdapter(datas)
        adapter.setClickItem {
            // A stored "lever" of 0 opens VipActivity, and any other value plays the drama through
            // jump.
            if (KVUtils.queryInt("lever") == 0) {
                val intent = Intent(context, VipActivity::class.java)
                context?.startActivity(intent)
            } else {
                jump(it)
            }
        }
        fragment_vip_rv?.adapter = adapter
        fragment_vip_srl?.setOnRefreshListener {
            // The list is cleared and notified before the request, so the grid empties at once and
            // page 1 refills it from scratch.
            datas.clear()
            adapter.notifyDataSetChanged()
            page = 1
            getData()
        }
        fragment_vip_srl?.setOnLoadMoreListener {
            // Example: with page 2 loaded, this asks for page 3, and its items are appended after
            // the existing 20.
            page++
            getData()
        }
        getData()
    }

    /**
     * Same hand-off as in the search grid, but started through context?, so nothing opens once the
     * fragment is detached.
     */
    private fun jump(drama: DPDrama) {
        val intent = Intent(context, DramaApiDetailActivity::class.java)
        drama.index = 1
        DramaApiDetailActivity.outerDrama = drama
        DramaApiDetailActivity.enterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT
        intent.putExtra(
            "key_drama_unlock_index", 1
        )
        intent.putExtra("key_drama_mode", "common")
        intent.putExtra(
            "key_drama_free_set",
            5
        ) // 剧集不同选集锁定逻辑 设置看广告前的免费选集数
        intent.putExtra(
            "key_drama_lock_set",
            3
        ) // 剧集不同选集锁定逻辑 设置看广告后的解锁选集数
        intent.putExtra(
            "drama_current_duration",
            0
        ) // 设置当前剧集的播放时长
        intent.putExtra("key_drama_infinite_scroll_enabled", false)
        intent.putExtra("key_drama_custom_report_enabled", false)
        intent.putExtra(
            "key_drama_hide_left_top_tips",
            false
        ) //设置是否隐藏左上角提示
        context?.startActivity(intent)
    }

    /**
     * Reads page when it is called, so callers must set page first. The page size is fixed at 10.
     */
    private fun getData() {
        val createApi: Api = AlralinApplication.retrofit.create(Api::class.java)
        val call =
            createApi.dramaVipList(
                KVUtils.query("token"),
                "csj",
                1,
                page, 10
            )
        call.enqueue(object : Callback<ResponseBodyUtil<DramaBody2?>?> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<DramaBody2?>?>,
                response: Response<ResponseBodyUtil<DramaBody2?>?>
            ) {

                // A null body, data or list adds nothing. Even then, the notify and both finish
                // calls still run, which ends whichever indicator is showing.
                response.body()?.data?.data?.let {
                    datas.addAll(it)
                }
                adapter.notifyDataSetChanged()
                fragment_vip_srl?.finishRefresh()
                fragment_vip_srl?.finishLoadMore()
            }

            override fun onFailure(call: Call<ResponseBodyUtil<DramaBody2?>?>, t: Throwable) {
                // A failure keeps datas as it is, stops both indicators and steps page back, so
                // the next load-more asks for the same page again.
                Log.e("dddd", t.message.toString())
                fragment_vip_srl?.finishRefresh()
                fragment_vip_srl?.finishLoadMore()
                if (page > 1) page--
            }

        })
    }

    companion object {
        const val TAG = "VipFragment"
    }
}
