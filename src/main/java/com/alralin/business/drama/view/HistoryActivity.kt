/*
 * Shows the user's drama play history as a paged list and opens the detail screen when a row is
 * tapped. The adapter wraps datas directly, so each change to that list is followed by
 * notifyDataSetChanged. requestHistory fetches the page held in page, ten rows at a time, and
 * appends them. Load-more raises page first, refresh clears the list and resets page to 1, and a
 * failed call steps page back.
 */
package com.alralin.business.drama.view

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.alralin.AlralinApplication
import com.alralin.R
import com.alralin.body.DramaBody
import com.alralin.business.drama.view.adapter.HistoryAdapter
import com.alralin.common.utility.UIUtil
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.ResponseBodyUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HistoryActivity : AppCompatActivity() {

    /**
     * Shared with the adapter by reference: it is never reassigned, only cleared and appended to.
     */
    private var datas = ArrayList<DramaBody.DramaData>()
    private lateinit var adapter: HistoryAdapter
    /**
     * One-based number of the last page requested; it is sent to dramaPlayList with a page size of
     * 10.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        findViewById<LinearLayout>(R.id.root).setPadding(
            0,
            UIUtil.getStatusBarHeight(this@HistoryActivity),
            0,
            0
        )
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        adapter = HistoryAdapter(datas)
        adapter.setClickListener { jump(it) }
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // page is raised before the request, e.g. from 2 to 3, so the next ten rows are fetched
        // and appended.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadMoreListener {
            page++
            requestHistory()
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // The list is emptied and page reset before the request, so page 1 is not appended
            // after the old rows.
            datas.clear()
            adapter.notifyDataSetChanged()
            page = 1
            requestHistory()
        }
        datas.clear()
        requestHistory()
    }

    private fun jump(item: DPDrama) {
        val intent = Intent(
            this@HistoryActivity,
            DramaApiDetailActivity::class.java
        )
        // The index is raised on the same object held in datas, so tapping that row again raises
        // it again.
        item.index++
        DramaApiDetailActivity.outerDrama = item
        // Both companion fields are assigned before startActivity, so they are already set when
        // the detail screen is created.
        DramaApiDetailActivity.enterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.DRAMA_HISTORY
        intent.putExtra(
            "key_drama_unlock_index",
            5
        )
        intent.putExtra(
            "key_drama_mode",
            "specific"
        )
        intent.putExtra(
            "key_drama_free_set",
            5
        )
        intent.putExtra(
            "key_drama_lock_set",
            3
        )
        intent.putExtra(
            "drama_current_duration",
            0
        )
        intent.putExtra(
            "key_drama_infinite_scroll_enabled",
            false
        )
        intent.putExtra(
            "key_drama_custom_report_enabled",
            false
        )
        intent.putExtra(
            "key_drama_hide_left_top_tips",
            false
        )
        startActivity(intent)
    }

    private fun requestHistory() {
        val retrofit = AlralinApplication.retrofit
        // The value stored under "token" goes with every request, and Retrofit on Android runs the
        // callback on the main thread, where the views and datas are touched.
        retrofit.create(Api::class.java).dramaPlayList(KVUtils.query("token"), page, 10).enqueue(
            object : Callback<ResponseBodyUtil<DramaBody>> {
                override fun onResponse(
                    call: Call<ResponseBodyUtil<DramaBody>>,
                    response: Response<ResponseBodyUtil<DramaBody>>
                ) {
                    // The spinners are stopped before the body is checked, so an HTTP error with a
                    // null body still ends them but leaves page unchanged.
                    findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    // A null body or null data skips this block. Otherwise the new page is
                    // appended to what is already shown.
                    response.body()?.data?.apply {
                        datas.addAll(this.data)
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun onFailure(call: Call<ResponseBodyUtil<DramaBody>>, t: Throwable) {
                    Log.e("dddd", t.message.toString())
                    findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    // The page that failed is asked for again by the next load-more.
                    if (page > 1) page--
                }
            }
        )
    }
}
