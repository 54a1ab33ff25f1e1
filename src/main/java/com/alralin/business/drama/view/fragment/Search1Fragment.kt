/*
 * Shows hot dramas from the backend in a three-column grid and opens DramaApiDetailActivity for
 * the tapped item. Setup runs from onViewCreated only if DPSdk has already started. init attaches
 * the grid and an adapter over datas1, then requests up to 20 items. The response appends to that
 * same list and refreshes the adapter. A tap hands the DPDrama to the detail screen through its
 * static fields and sets playback options as intent extras.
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
import com.alralin.business.drama.view.adapter.Search1FragmentAdapter
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.ResponseBodyUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Search1Fragment : Fragment() {
    /**
     * A val, so every request asks for page 1.
     */
    private val page = 1
    private lateinit var adapter: Search1FragmentAdapter
    /**
     * The adapter is built over this list, so items appended in the response callback appear once
     * notifyDataSetChanged runs.
     */
    private  var datas1 = ArrayList<DramaBody2.DramaData>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the root's layout params come from the view the fragment
        // manager attaches it to.
        return LayoutInflater.from(context).inflate(R.layout.fragment_search_1, null, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // init runs only from this call, so the grid is set up only if the SDK has started by the
        // time the view exists.
        if (DPSdk.isStartSuccess()) {//判断是否初始化成功
            init()
        }
    }
    fun init() {

        val layoutManager = GridLayoutManager(context, 3)
        // The !! requires init to run after onCreateView has returned a view; otherwise it throws.
        view?.findViewById<RecyclerView>(R.id.rv1)!!.layoutManager = layoutManager

        adapter =  Search1FragmentAdapter(datas1)
        view?.findViewById<RecyclerView>(R.id.rv1)!!.adapter =adapter
        adapter.setClickItemListener{
            jump(it)
        }
        getDataD(20)
    }
    private fun jump(drama: DPDrama) {
        val intent = Intent(context, DramaApiDetailActivity::class.java)
        // Mutates the tapped DPDrama so the detail screen starts from index 1.
        drama.index = 1
        // The drama travels through static fields rather than the intent, so they must be set
        // before startActivity.
        DramaApiDetailActivity.outerDrama = drama
        DramaApiDetailActivity.enterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT
        intent.putExtra("key_drama_unlock_index", 1)
        intent.putExtra("key_drama_mode", "common")
        intent.putExtra("key_drama_free_set", 5)
        intent.putExtra("key_drama_lock_set", 3)
        intent.putExtra("drama_current_duration", 0)
        intent.putExtra("key_drama_infinite_scroll_enabled", false)
        intent.putExtra("key_drama_custom_report_enabled", false)
        intent.putExtra("key_drama_hide_left_top_tips", false)
        startActivity(intent)
    }
    private fun getDataD( limit: Int) {
        val api = AlralinApplication.retrofit.create(
            Api::class.java
        )
        // With page fixed at 1 and limit 20, this asks for the first 20 hot items.
        val call = api.dramaList(KVUtils.query("token"),"hot","csj","",page,limit)
        call.enqueue(object : Callback<ResponseBodyUtil<DramaBody2?>> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<DramaBody2?>>,
                response: Response<ResponseBodyUtil<DramaBody2?>>
            ) {
                val body = response.body()?.data
                body?.apply {
                    // Appends rather than replaces, so each response adds to the grid, and the
                    // whole grid is redrawn.
                    datas1.addAll(body.data)
                    adapter.notifyDataSetChanged()
                }

            }

            override fun onFailure(call: Call<ResponseBodyUtil<DramaBody2?>>, t: Throwable) {
                // Failures are only logged; the grid stays as it was.
                Log.e("dddd",t.message.toString())
            }
        }
        )
    }
}
