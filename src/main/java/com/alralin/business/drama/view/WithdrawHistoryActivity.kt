/*
 * Shows the withdraw history as a paged list, fetching 10 entries per page with the stored token.
 * Pull-to-refresh resets to page 1 and empties the list, and load-more moves to the next page.
 * Every response appends to the shared list, and both the success and failure paths stop both
 * refresh and load-more indicators.
 */
package com.alralin.business.drama.view

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.alralin.AlralinApplication
import com.alralin.R
import com.alralin.body.WithdrawHistoryBody
import com.alralin.business.drama.view.adapter.WithdrawHistoryAdapter
import com.alralin.common.utility.UIUtil
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.ResponseBodyUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WithdrawHistoryActivity: AppCompatActivity() {

    /**
     * Set in onCreate before the first getData; the listeners that use it only run on later user
     * actions.
     */
    private lateinit var adapter:WithdrawHistoryAdapter
    private var page = 1
    /**
     * The same list instance is given to the adapter and changed in place, so notifyDataSetChanged
     * shows the appends and clears.
     */
    private var datas = ArrayList<WithdrawHistoryBody.History>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_history)

        findViewById<LinearLayout>(R.id.root).setPadding(0,UIUtil.getStatusBarHeight(this),0,0)
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            page=1
            // Cleared before the request is sent, so the list stays empty until page 1 arrives.
            datas.clear()
            adapter.notifyDataSetChanged()
            getData()
        }

        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadMoreListener {
            // Increased before the request; a failure in onFailure steps it back.
            page++
            getData()
        }

        adapter = WithdrawHistoryAdapter(datas)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        getData()
    }

    private fun getData(){

        val api = AlralinApplication.retrofit.create(Api::class.java)

        // Retrofit's Android callback executor runs these callbacks on the main thread, which the
        // adapter and view calls inside depend on.
        api.withdraw_history(KVUtils.query("token"),page,10).enqueue(object :Callback<ResponseBodyUtil<WithdrawHistoryBody>>{
            override fun onResponse(
                call: Call<ResponseBodyUtil<WithdrawHistoryBody>>,
                response: Response<ResponseBodyUtil<WithdrawHistoryBody>>
            ) {
                // A null body or empty envelope appends nothing; non-2xx responses arrive here
                // with a null body, not in onFailure, so page keeps its value.
                response.body()?.data?.data?.let {
                    datas.addAll(it)
                    adapter.notifyDataSetChanged()
                }
                // Both indicators are stopped whichever gesture started the request.
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            }

            // Reached on network or conversion errors. For example, if page 3 fails, page goes
            // back to 2, so the next load-more asks for 3 again; the list keeps the entries it
            // already had.
            override fun onFailure(call: Call<ResponseBodyUtil<WithdrawHistoryBody>>, t: Throwable) {
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                Log.e("dddd","====${t.message}")
                Toast.makeText(this@WithdrawHistoryActivity, "请求失败！", Toast.LENGTH_LONG).show()
                // The page that failed is asked for again by the next load-more.
                if (page > 1) page--
            }

        })
    }
}
