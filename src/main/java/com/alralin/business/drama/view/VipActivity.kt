/*
 * Membership purchase screen. getData fills vips from Api.vipTab, and a grid of three columns
 * shows them. The item listener and getData both leave exactly one entry's isCheck true whenever
 * the list is non-empty. submit sends the checked entry to Api.submit, and the PaySceessDialog
 * opened on success reports back through launcherPay.
 */
package com.alralin.business.drama.view

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alralin.AlralinApplication
import com.alralin.R
import com.alralin.body.VipTabBody
import com.alralin.business.drama.view.adapter.Vip2Adapter
import com.alralin.business.drama.view.dialog.PaySceessDialog
import com.alralin.common.utility.UIUtil
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.ResponseBodyUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * VIP tiers (Api.vipTab) and the order of the chosen one (Api.submit). Only a paid answer (data
 * set) shows PaySceessDialog and then returns RESULT_OK; nothing is granted here.
 */
class VipActivity : AppCompatActivity() {

    /**
     * Changed in place and never reassigned; every change is followed by notifyDataSetChanged so
     * the grid redraws.
     */
    private val vips = ArrayList<VipTabBody.Vip>()
    private val adapter = Vip2Adapter(vips)

    // Whatever closes the success dialog, the order is paid, so the caller is told to refresh.
    private val launcherPay = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        setResult(RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip)
        findViewById<LinearLayout>(R.id.root).setPadding(0, UIUtil.getStatusBarHeight(this), 0, 0)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        // A tap checks that tier alone.
        adapter.setClickItemListener { position ->
            for (i in vips.indices) {
                // For a tap on position 2 of three tiers, the flags become false, false, true.
                vips[i].isCheck = i == position
            }
            adapter.notifyDataSetChanged()
        }
        val rv = findViewById<RecyclerView>(R.id.vip_rv)
        rv.layoutManager = GridLayoutManager(this, 3)
        rv.adapter = adapter
        findViewById<TextView>(R.id.vip_pay).setOnClickListener { submit() }
        // Runs after the adapter is attached, so the answer's notifyDataSetChanged reaches the
        // grid.
        getData()
    }

    private fun getData() {
        val api = AlralinApplication.retrofit.create(Api::class.java)
        // An absent token is sent as the empty string, since KVUtils.query never returns null.
        api.vipTab(KVUtils.query("token")).enqueue(object : Callback<ResponseBodyUtil<VipTabBody?>?> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<VipTabBody?>?>,
                response: Response<ResponseBodyUtil<VipTabBody?>?>
            ) {
                // Clearing first keeps a repeated load from doubling the list; a null body or
                // vipList leaves it empty.
                vips.clear()
                response.body()?.data?.vipList?.let { vips.addAll(it) }
                // The first tier starts checked.
                for (i in vips.indices) {
                    // With an empty list nothing is checked, and submit then returns at once.
                    vips[i].isCheck = i == 0
                }
                adapter.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<ResponseBodyUtil<VipTabBody?>?>, t: Throwable) {
                // The list shown before the failure stays as it was.
                Toast.makeText(this@VipActivity, "请求失败！", Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun submit() {
        // When no tier is checked, as before the first answer or after an empty one, nothing is
        // sent.
        val vip = vips.firstOrNull { it.isCheck } ?: return
        val api = AlralinApplication.retrofit.create(Api::class.java)
        // The tier's first price decides the days, as the card shows that price.
        api.submit(KVUtils.query("token"), "wechat", vip.level.toString(), vip.pricedata?.firstOrNull()?.days, "app")
            .enqueue(object : Callback<ResponseBodyUtil<Any?>?> {
                override fun onResponse(
                    call: Call<ResponseBodyUtil<Any?>?>,
                    response: Response<ResponseBodyUtil<Any?>?>
                ) {
                    // An unpaid order comes back without data and only its message is shown.
                    if (response.body()?.data == null) {
                        Toast.makeText(this@VipActivity, response.body()?.msg, Toast.LENGTH_SHORT).show()
                    } else {
                        // The dialog runs as an activity; closing it in any way reaches
                        // launcherPay.
                        launcherPay.launch(Intent(this@VipActivity, PaySceessDialog::class.java))
                    }
                }

                override fun onFailure(call: Call<ResponseBodyUtil<Any?>?>, t: Throwable) {
                    // The tier stays checked, so another tap on the pay button retries.
                    Toast.makeText(this@VipActivity, "请求失败！", Toast.LENGTH_LONG).show()
                }
            })
    }
}
