/*
 * Runs the red-packet withdrawal screen: it loads the user's profile, then the list of withdrawal
 * tiers, and lets the user pick one tier and request a payout. Control flows from onCreate to
 * getUserInfo to getData, because the tier texts need the profile. Each successful withdrawal
 * calls getUserInfo again, which reloads both the profile and the tiers. The user field and the
 * hbtxs list are the shared state: the adapter draws hbtxs, item clicks set the select flags in
 * it, and initTXYE and withdraw read whichever tier is selected.
 */
package com.alralin.business.drama.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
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
import com.alralin.body.HbTxBody
import com.alralin.body.MoneyBody
import com.alralin.body.UserBody
import com.alralin.business.drama.view.adapter.HbTxAdapter
import com.alralin.business.drama.view.dialog.TxResultDialog
import com.alralin.common.utility.bus.Bus
import com.alralin.event.MemberLoginEvent
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.Md5Util
import com.alralin.service_api.utils.ResponseBodyUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Date

class HbTxActivity : AppCompatActivity() {
    /**
     * Withdrawal tiers in server order. Every HbTxAdapter gets this same list object, so it is
     * cleared and refilled in place rather than replaced. After a load or a click, at most one
     * entry has select set.
     */
    private val hbtxs = ArrayList<HbTxBody>()
    /**
     * Null until a user-info response carries data. Both initTXYE and withdraw return early while
     * it is null.
     */
    private var user: UserBody.UserInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hbtx)
        //提现规则文字
        findViewById<TextView>(R.id.hbtx_zysx).text = KVUtils.query("withdraw_rule")
        //提现按钮点击事件
        findViewById<LinearLayout>(R.id.hbtx_btn).setOnClickListener { withdraw() }
        //返回按钮
        findViewById<ImageView>(R.id.hbtx_back_btn).setOnClickListener { finish() }
        //提现记录按钮
        findViewById<TextView>(R.id.tx_history).setOnClickListener {
            startActivity(Intent(this, WithdrawHistoryActivity::class.java))
        }
        // Starts the request chain; the tier list is only requested after this call succeeds.
        getUserInfo()
    }
    //获取用户信息
    private fun getUserInfo() {
        val api = AlralinApplication.retrofit.create(Api::class.java)
        val call = api.userInfo(KVUtils.query("token"))
        call.enqueue(object : Callback<ResponseBodyUtil<UserBody.UserInfo?>?> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<UserBody.UserInfo?>?>,
                response: Response<ResponseBodyUtil<UserBody.UserInfo?>?>
            ) {
                // Safe calls keep a missing body or data from throwing; in that case user stays
                // null.
                user = response.body()?.data
                // Copies profile fields into KVUtils under fixed keys, including the key "lever"
                // for the VIP level, so later reads of these keys see the fresh values.
                user?.vip_info?.let { KVUtils.addInt("lever", it.level) }
                KVUtils.add("cash_money", user?.cash_money)
                KVUtils.add("redpacket_money", user?.redpacket_money)
                KVUtils.add("play_level", user?.play_level.toString())
                KVUtils.add("newuser_welf_money", user?.newuser_welf_money)
                //显示剩余看剧多少集升级达到哪个等级
                findViewById<TextView>(R.id.hbtx_next).text = String.format(
                    "追剧等级%s级，再看%s集可升至%s级",
                    user?.play_level, user?.next_play_need_info?.need_num,
                    user?.next_play_need_info?.level
                )
                //显示我的红包多少元
                findViewById<TextView>(R.id.hbtx_myyue).text = String.format(
                    "我的红包：%s元",
                    user?.redpacket_money
                )
                //请求数据
                getData()
            }

            override fun onFailure(call: Call<ResponseBodyUtil<UserBody.UserInfo?>?>, t: Throwable) {
                // On failure getData is never called, so the grid gets no adapter and the amount
                // texts stay unset.
                Toast.makeText(this@HbTxActivity, "请求失败！", Toast.LENGTH_LONG).show()
            }
        })
    }
    //recyclerview的显示
    private fun getData() {
        // This runs after every profile response, so each call builds a new adapter over the
        // shared hbtxs list and reassigns the RecyclerView.
        val adapter = HbTxAdapter(hbtxs)
        //设置item的点击事件
        adapter.setClickListener { position ->
            for (i in hbtxs.indices) {
                hbtxs[i].select = position == i
            }
            //更新提现金额
            initTXYE()
            adapter.notifyDataSetChanged()
        }
        // Tiers are laid out three per row.
        findViewById<RecyclerView>(R.id.hbtx_rv).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.hbtx_rv).adapter = adapter

        val api = AlralinApplication.retrofit.create(Api::class.java)
        val call = api.withdraw_list(KVUtils.query("token"))
        call.enqueue(object : Callback<ResponseBodyUtil<List<HbTxBody>?>?> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<List<HbTxBody>?>?>,
                response: Response<ResponseBodyUtil<List<HbTxBody>?>?>
            ) {
                // The list is cleared even when the response is null or empty, so stale tiers from
                // an earlier load disappear.
                hbtxs.clear()
                if (response.body() != null && response.body()!!.data != null) {
                    hbtxs.addAll(response.body()!!.data!!)
                    for (i in hbtxs.indices) {
                        hbtxs[i].select = i == 0 //默认第一个要选中
                    }
                }
                //更新提现金额
                initTXYE()
                adapter.notifyDataSetChanged()
            }
            override fun onFailure(call: Call<ResponseBodyUtil<List<HbTxBody>?>?>, t: Throwable) {
                Toast.makeText(this@HbTxActivity, "请求失败！", Toast.LENGTH_LONG).show()
            }
        })
    }

    //更新提现金额
    private fun initTXYE() {
        // Nothing to work out until the user info has arrived.
        val user = user ?: return
        // Only the selected tier writes to the views; if none is selected, nothing is updated.
        for (i in hbtxs.indices) {
            if (hbtxs[i].select) {
                // "#.##" keeps up to two decimals and drops trailing zeros. Scale 30 with
                // redpacket_money 12.5 gives 30/100*12.5 = 3.75, shown as "3.75"; scale 50 with 10
                // gives "5".
                val df = DecimalFormat("#.##")
                val txye =
                    df.format(hbtxs[i].scale.toDouble() / 100 * user.redpacket_money.toDouble())
                findViewById<TextView>(R.id.hbtx_txye).text = txye

                //根据选中item的值显示内容
                df.applyPattern("#.#")
                // The same formatter is reused with one decimal for the percentage, so scale 30
                // shows as "30" and 12.5 shows as "12.5".
                val mbbl = df.format(hbtxs[i].scale.toDouble())

                findViewById<TextView>(R.id.hbtx_sb).text =
                    "恭喜达成目标，红包可按" + mbbl + "%全部提现至微信"
                findViewById<TextView>(R.id.hbtx_sb1).text =
                    "【提现条件】：追剧等级达到" + hbtxs[i].play_level + ", 红包可按" + mbbl + "%全部提现至微信"
                findViewById<TextView>(R.id.hbtx_sb2).text =
                    "【当前追剧等级】：" + user.play_level + "级  (再看" + user.next_play_need_info?.need_num + "集剧集,升级到" + user.next_play_need_info?.level + "级)"

                // If the tier's required play level is at or below the user's, only the success
                // text is shown; otherwise the condition line and the current-level line are shown
                // instead.
                if (hbtxs[i].play_level <= user.play_level) {
                    findViewById<TextView>(R.id.hbtx_sb).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.hbtx_sb1).visibility = View.GONE
                    findViewById<TextView>(R.id.hbtx_sb2).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.hbtx_sb).visibility = View.GONE
                    findViewById<TextView>(R.id.hbtx_sb1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.hbtx_sb2).visibility = View.VISIBLE
                }
                // A required level of 0 is handled separately, because the division below would
                // give Infinity, which BigDecimal rejects; the bar is simply drawn full.
                if (hbtxs[i].play_level == 0) {
                    findViewById<ProgressBar>(R.id.hbtx_txsm_proB).max = 1
                    findViewById<ProgressBar>(R.id.hbtx_txsm_proB).progress = 1
                    findViewById<TextView>(R.id.hbtx_txsm_tv).text = "100%"
                } else {
                    // Share of the required level reached, rounded half-up to two places. Level 2
                    // of 3 gives 66.666… → 66.67, shown as "66.67%"; level 3 of 4 gives "75.0%".
                    val jindu =
                        (user.play_level.toDouble() / hbtxs[i].play_level * 100)
                    val bg: BigDecimal = BigDecimal(jindu).setScale(2, RoundingMode.HALF_UP)
                    val jd: Double = bg.toDouble()
                    findViewById<TextView>(R.id.hbtx_txsm_tv).text = jd.toString() + "%"
                    findViewById<ProgressBar>(R.id.hbtx_txsm_proB).max = hbtxs[i].play_level
                    // Reaching or passing the tier caps the bar at its max and replaces a value
                    // like "150.0%" (level 6 of 4) with "100%".
                    if (user.play_level >= hbtxs[i].play_level) {
                        findViewById<ProgressBar>(R.id.hbtx_txsm_proB).progress =
                            hbtxs[i].play_level
                        findViewById<TextView>(R.id.hbtx_txsm_tv).text = "100%"
                    } else {
                        findViewById<ProgressBar>(R.id.hbtx_txsm_proB).progress = user.play_level
                    }
                }
            }
        }
    }

    //开始提现
    private fun withdraw() {
        val user = user ?: return
        // Sends one request per selected tier, which after any load or click is at most one.
        for (i in hbtxs.indices) {
            if (hbtxs[i].select) {
                //提现金额，从选中item获取比例再乘以我的红包
                val txy = hbtxs[i].scale.toDouble() / 100 * user.redpacket_money.toDouble()
                //当前系统13位时间戳
                val unix = Date().time.toString()
                // The signature is an MD5 over user_id, a fixed key string and that timestamp,
                // concatenated in this order.
                val sign = Md5Util.md5(KVUtils.query("user_id") + "YOUR_APP_KEY" + unix)
                val api = AlralinApplication.retrofit.create(Api::class.java)
                // The amount uses the same formula as the displayed text but is sent unrounded and
                // narrowed to Float, along with the source label "redpacket" and the tier id.
                val call = api.withdraw(
                    KVUtils.query("token"), "redpacket", hbtxs[i].id, txy.toFloat(), sign, unix
                )
                call.enqueue(object : Callback<ResponseBodyUtil<MoneyBody?>?> {
                    override fun onResponse(
                        call: Call<ResponseBodyUtil<MoneyBody?>?>,
                        response: Response<ResponseBodyUtil<MoneyBody?>?>
                    ) {
                        // The server message is shown whether or not payout data came back.
                        Toast.makeText(this@HbTxActivity, response.body()?.msg, Toast.LENGTH_SHORT).show()
                        // Only a response with data opens TxResultDialog (started as an activity)
                        // with status and money extras, posts MemberLoginEvent(true) on the Bus,
                        // and refetches the profile. That refetch also reloads the tiers and
                        // resets the selection to the first one.
                        if(response.body()?.data != null) {
                            val intent = Intent(this@HbTxActivity, TxResultDialog::class.java)
                            intent.putExtra("status", response.body()!!.data!!.status)
                            intent.putExtra("money", response.body()?.data!!.money)
                            startActivity(intent)
                            //刷新个人信息
                            Bus.getInstance().sendEvent(MemberLoginEvent(true))
                            getUserInfo()
                        }
                    }
                    override fun onFailure(call: Call<ResponseBodyUtil<MoneyBody?>?>, t: Throwable) {
                        Log.e("dddd", "====" + t.message)
                        Toast.makeText(this@HbTxActivity, "请求失败！", Toast.LENGTH_LONG).show()
                    }
                })
            }
        }
    }
}
