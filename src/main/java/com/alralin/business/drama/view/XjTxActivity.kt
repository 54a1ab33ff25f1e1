/*
 * Shows a withdrawal screen. initRv fills a three-column grid with the preset amounts read from
 * the stored "withdraw_lists" value, preselects the first, and keeps the chosen amount in
 * selectYs. getUserInfo fetches the profile, caches several balances in KVUtils, and redraws the
 * balance, the progress bar and the percentage against selectYs. It runs at start, after each tap
 * on an amount, and after a withdrawal returns data. withdraw sends a signed request for the
 * selected amount, then opens TxResultDialog, posts a MemberLoginEvent and reloads the profile.
 */
package com.alralin.business.drama.view

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alralin.AlralinApplication
import com.alralin.R
import com.alralin.body.MoneyBody
import com.alralin.body.UserBody
import com.alralin.body.XjTxBody
import com.alralin.business.drama.view.adapter.XjTxAdapter
import com.alralin.business.drama.view.dialog.TxResultDialog
import com.alralin.common.utility.bus.Bus
import com.alralin.event.MemberLoginEvent
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.Md5Util
import com.alralin.service_api.utils.ResponseBodyUtil
import java.math.BigDecimal
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class XjTxActivity : AppCompatActivity() {

    /**
     * Profile from the last userInfo response. It is null until one arrives, and then the progress
     * falls back to 0.
     */
    private var user: UserBody.UserInfo? = null
    /**
     * Width of the progress bar in pixels, captured once by the global layout listener in initRv.
     */
    private var xjtx_txsm_prob_width = 0
    /**
     * Items backing the grid adapter. Their select flags mark the chosen amount, which withdraw
     * reads.
     */
    private val withdraws = ArrayList<XjTxBody>()
    /**
     * Text of the chosen amount. For "10,50,100" initRv starts it at "10".
     */
    private var selectYs = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xjtx)

        // initRv sets selectYs first, because the profile response uses it as the progress maximum
        // and as the divisor for the percentage.
        initRv()
        getUserInfo()
        findViewById<TextView>(R.id.zysx).text = KVUtils.query("withdraw_rule")

        val backBtn = findViewById<ImageView>(R.id.back_btn)
        val history = findViewById<TextView>(R.id.tx_history)
        backBtn.setOnClickListener {
            finish()
        }

        history.setOnClickListener {
            startActivity(Intent(this, WithdrawHistoryActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.tx_btn).setOnClickListener {
            withdraw()
        }
    }

    private fun initRv() {
        val withdraw_lists = KVUtils.query("withdraw_lists")
        // Each comma-separated token becomes one item as written, so "10,50,100" gives three
        // items.
        val withdraw_lists_list = withdraw_lists.split(",")
        for ((i, money) in withdraw_lists_list.withIndex()) {
            val xjTxBody = XjTxBody()
            xjTxBody.money = money
            if (i == 0) {
                xjTxBody.select = true
                selectYs = money
            } else {
                xjTxBody.select = false
            }
            withdraws.add(xjTxBody)
        }

        val xjTxAdapter = XjTxAdapter(withdraws)
        // Three columns, so every row holds up to three amounts.
        findViewById<RecyclerView>(R.id.xjtx_rv).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.xjtx_rv).adapter = xjTxAdapter

        xjTxAdapter.setClickListener { position ->
            for ((idx, item) in withdraws.withIndex()) {
                item.select = position == idx
            }

            selectYs = withdraws[position].money
            // Redraws the text and bar at once from the cached profile, before the fresh one
            // arrives.
            findViewById<TextView>(R.id.xjtx_txsm).text =
                String.format("余额满足%s元时即可提现，当前余额%s元", selectYs, user?.cash_money)
            findViewById<ProgressBar>(R.id.xjtx_txsm_proB).max = selectYs.toInt()
            // The balance is parsed as a decimal and truncated, so "12.80" gives progress 12
            // against a maximum such as 50.
            findViewById<ProgressBar>(R.id.xjtx_txsm_proB).progress =
                user?.cash_money?.toDouble()?.toInt() ?: 0

            // Refreshes the whole list because any item's flag may have changed.
            xjTxAdapter.notifyDataSetChanged()
            // The percentage label is only computed in the profile response, so a new request is
            // needed for it to follow the new amount.
            getUserInfo()
        }

        findViewById<ProgressBar>(R.id.xjtx_txsm_proB).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself on its first call, so the width is read once,
                    // after layout has sized the bar.
                    findViewById<ProgressBar>(R.id.xjtx_txsm_proB).viewTreeObserver.removeGlobalOnLayoutListener(
                        this
                    )
                    xjtx_txsm_prob_width = findViewById<ProgressBar>(R.id.xjtx_txsm_proB).width
                }
            })
    }

    private fun getUserInfo() {
        val retService = AlralinApplication.retrofit.create(Api::class.java)
        retService.userInfo(KVUtils.query("token")).enqueue(object : Callback<ResponseBodyUtil<UserBody.UserInfo>> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<UserBody.UserInfo>>,
                response: Response<ResponseBodyUtil<UserBody.UserInfo>>
            ) {
                // A missing body or data leaves user null.
                user = response.body()?.data
                // The VIP level is cached under the key "lever".
                user?.vip_info?.let { KVUtils.addInt("lever", it.level) }

                KVUtils.add("cash_money", user?.cash_money)
                KVUtils.add("redpacket_money", user?.redpacket_money)
                // Unlike the other values, this one goes through toString, so a missing user
                // becomes the text "null".
                KVUtils.add("play_level", user?.play_level.toString())
                KVUtils.add("newuser_welf_money", user?.newuser_welf_money)
                findViewById<TextView>(R.id.yue).text = user?.cash_money

                findViewById<TextView>(R.id.xjtx_txsm).text =
                    String.format("余额满足%s元时即可提现，当前余额%s元", selectYs, user?.cash_money)
                findViewById<ProgressBar>(R.id.xjtx_txsm_proB).max = selectYs.toInt()
                findViewById<ProgressBar>(R.id.xjtx_txsm_proB).progress =
                    user?.cash_money?.toDouble()?.toInt() ?: 0

                // Balance as a share of the chosen amount, for example 12.5 against 50 gives 25.0.
                val percent = user?.cash_money?.let { it.toDouble() / selectYs.toDouble() * 100 }
                // Rounds half up to two decimals, so 1/3 of the amount, 33.333…, becomes 33.33.
                val bigDecimal = percent?.let { BigDecimal(it) }?.setScale(2, BigDecimal.ROUND_HALF_UP)
                // Going back through Double drops trailing zeros, so 25.00 shows as "25.0%".
                findViewById<TextView>(R.id.xjtx_txsm_tv).text =
                    bigDecimal?.toDouble().toString() + "%"

            }

            override fun onFailure(call: Call<ResponseBodyUtil<UserBody.UserInfo>>, t: Throwable) {
                // On failure the earlier values stay on screen.
                Toast.makeText(this@XjTxActivity, "请求失败！", Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun withdraw() {
        // Sends one request per selected item. The click listener keeps only one selected.
        for ((idx, item) in withdraws.withIndex()) {
            if (item.select) {
                // Milliseconds since the epoch, used both in the signature and as a request field.
                val time = Date().time
                val timestamp = time.toString()

                // Request signature: md5(user id + secret + timestamp)
                val userId = KVUtils.query("user_id")
                val sign = userId + "YOUR_WITHDRAW_SECRET" + timestamp

                // The signature and the request share this single timestamp string, so both must
                // come from it.
                val md5 = Md5Util.md5(sign)

                val retService = AlralinApplication.retrofit.create(Api::class.java)
                // The amount text is parsed to Float, so "10" is sent as 10.0.
                retService.withdraw(KVUtils.query("token"), "cashmoney", 0, withdraws[idx].money.toFloat(), md5, timestamp)
                    .enqueue(object : Callback<ResponseBodyUtil<MoneyBody>> {
                        override fun onResponse(
                            call: Call<ResponseBodyUtil<MoneyBody>>,
                            response: Response<ResponseBodyUtil<MoneyBody>>
                        ) {
                            // Shows the server message whether or not data came back.
                            Toast.makeText(this@XjTxActivity, response.body()?.msg, Toast.LENGTH_SHORT)
                                .show()
                            val withdrawBody = response.body()?.data
                            // Only a response with data opens the result screen, notifies
                            // listeners and refreshes the balance.
                            if (null != withdrawBody) {
                                val intent = Intent(this@XjTxActivity, TxResultDialog::class.java)

                                intent.putExtra("status", withdrawBody.status)
                                intent.putExtra("money", withdrawBody.money)

                                startActivity(intent)
                                // Posts a MemberLoginEvent(true) through Bus to its subscribers.
                                Bus.getInstance().sendEvent(MemberLoginEvent(true))
                                getUserInfo()
                            }
                        }

                        override fun onFailure(call: Call<ResponseBodyUtil<MoneyBody>>, t: Throwable) {
                            // The error message is logged under the tag "dddd" before the toast.
                            Log.e("dddd", "====" + t.message)
                            Toast.makeText(this@XjTxActivity, "请求失败！", Toast.LENGTH_LONG).show()
                        }
                    })
            }
        }
    }

}
