/*
 * Shows two three-column drama grids: a fixed list fetched once when the view is ready, and a
 * results list replaced by each non-empty SearchEvent posted on the Bus. onViewCreated registers
 * the bus listener and calls init only when DPSdk reports a successful start. init wires each
 * RecyclerView to its own adapter and backing list, then starts the first fetch. Network callbacks
 * fill datas2 or replace datas1 and then notify the matching adapter. A tap in either grid goes
 * through jump, which hands the drama to DramaApiDetailActivity through static fields and intent
 * extras.
 */
package com.alralin.business.drama.view.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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
import com.alralin.business.drama.view.adapter.Search1Fragment1Adapter
import com.alralin.common.utility.bus.Bus
import com.alralin.common.utility.bus.IBusListener
import com.alralin.event.SearchEvent
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.ResponseBodyUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Search2Fragment : Fragment() {
    /**
     * Backing list for rv1 that holds search results, replaced as a whole by each successful
     * search response.
     */
    private val datas1 = ArrayList<DramaBody2.DramaData>()
    private lateinit var adapter: Search1Fragment1Adapter
    /**
     * Backing list for rv2, filled by getDataD.
     */
    private val datas2 = ArrayList<DramaBody2.DramaData>()
    private lateinit var adapter2: Search1Fragment1Adapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so root layout params that depend on the container are not
        // applied.
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_search_2, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener property is one instance, so the object added here is the same one removed
        // in onDestroy.
        Bus.getInstance().addListener(listener)
        if (DPSdk.isStartSuccess()) {
            init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().removeListener(listener)
    }

    /**
     * Must run after onViewCreated, because every lookup uses requireView(). The lateinit adapters
     * exist only after this runs, and the network callbacks notify them later. Both grids send
     * clicks to jump.
     */
    fun init() {
        requireView().findViewById<RecyclerView>(R.id.rv1).layoutManager =
            GridLayoutManager(context, 3)
        adapter = Search1Fragment1Adapter(datas1)
        requireView().findViewById<RecyclerView>(R.id.rv1).adapter = adapter
        adapter.setClickItemListener {
            jump(it)
        }
        requireView().findViewById<RecyclerView>(R.id.rv2).layoutManager =
            GridLayoutManager(context, 3)
        adapter2 = Search1Fragment1Adapter(datas2)
        requireView().findViewById<RecyclerView>(R.id.rv2).adapter = adapter2
        adapter2.setClickItemListener {
            jump(it)
        }
        // The fixed list asks for a single page of 10 items.
        getDataD(10)
    }

    /**
     * An empty keyword is ignored, so the previous results stay on screen. Events of any other
     * type are ignored too.
     */
    private val listener = IBusListener {
        if (it is SearchEvent) {
            if (it.keyword.length > 0) {
                getSearchData(it.keyword, 10)
            }
        }
    }

    /**
     * The drama object gets index 1 and is stored in DramaApiDetailActivity's static fields before
     * the start. The activity therefore reaches the drama through those fields, and only the
     * settings below travel as extras.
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
        startActivity(intent)
    }

    private fun getDataD(size: Int) {
        // A new Api proxy is created from the shared Retrofit instance on each call. The token is
        // read from KVUtils at request time.
        val createApi: Api = AlralinApplication.retrofit.create(Api::class.java)
        // Uses the same dramaList call as getSearchData, with "top" and an empty string in the
        // slot where getSearchData passes the keyword, asking for page 1 of size items.
        val call =
            createApi.dramaList(
                KVUtils.query("token"),
                "top",
                "csj",
                "",
                1,
                size
            )
        // The request runs asynchronously. Retrofit on Android delivers these callbacks on the
        // main thread, so the adapter can be notified directly.
        call.enqueue(object : Callback<ResponseBodyUtil<DramaBody2?>?> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<DramaBody2?>?>,
                response: Response<ResponseBodyUtil<DramaBody2?>?>
            ) {

                response.body()?.data?.let {
                    // Appends without clearing first. A missing body or missing data skips this
                    // block and leaves the grid unchanged.
                    datas2.addAll(it.data)
                    adapter2.notifyDataSetChanged()
                }

            }

            override fun onFailure(call: Call<ResponseBodyUtil<DramaBody2?>?>, t: Throwable) {
                // Failures are only logged, and rv2 keeps whatever it already shows.
                Log.e("dddd", t.message.toString())
            }

        })
    }

    /**
     * Asks for page 1 of size results for keyword, with an empty string where getDataD passes
     * "top".
     */
    private fun getSearchData(keyword: String, size: Int) {
        val createApi: Api = AlralinApplication.retrofit.create(Api::class.java)
        val call =
            createApi.dramaList(
                KVUtils.query("token"),
                "",
                "csj",
                keyword,
                1,
                size
            )
        call.enqueue(object : Callback<ResponseBodyUtil<DramaBody2?>?> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<DramaBody2?>?>,
                response: Response<ResponseBodyUtil<DramaBody2?>?>
            ) {

                response.body()?.data?.let {
                    // datas1 is cleared only once a body with data arrives. A failed call or a
                    // null body keeps the previous results visible.
                    datas1.clear()
                    datas1.addAll(it.data)
                    // Example: 0 results hides rv1 and shows the empty layout, while 3 results
                    // shows rv1 and hides it. The view?. calls skip the swap if the fragment's
                    // view is already gone.
                    if (datas1.isNotEmpty()) {
                        view?.findViewById<RecyclerView>(R.id.rv1)?.visibility = View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.empty)?.visibility = View.GONE
                    } else {
                        view?.findViewById<RecyclerView>(R.id.rv1)?.visibility = View.GONE
                        view?.findViewById<LinearLayout>(R.id.empty)?.visibility =
                            View.VISIBLE
                    }
                    adapter.notifyDataSetChanged()
                }

            }

            override fun onFailure(call: Call<ResponseBodyUtil<DramaBody2?>?>, t: Throwable) {
                Log.e("dddd", t.message.toString())
            }

        })
    }
}
