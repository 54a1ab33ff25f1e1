/*
 * Shows the user's profile screen: it inflates a layout and, once the content SDK has started,
 * wires each menu entry to an activity and fills the labels from values kept in KVUtils. It
 * listens on the shared Bus, where a successful DPStartEvent runs init and a successful
 * MemberLoginEvent fetches user info through Retrofit. That fetch stores the balances and level,
 * then runs init again so the labels show the new values. The listener is added in onViewCreated
 * and removed in onDestroy.
 */
package com.alralin.business.drama.view.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bytedance.sdk.dp.DPSdk
import com.alralin.AlralinApplication
import com.alralin.R
import com.alralin.body.UserBody
import com.alralin.business.drama.view.AboutUsActivity
import com.alralin.business.drama.view.HbTxActivity
import com.alralin.business.drama.view.HistoryActivity
import com.alralin.business.drama.view.WebActivity
import com.alralin.business.drama.view.XjTxActivity
import com.alralin.common.utility.Utils
import com.alralin.common.utility.bus.Bus
import com.alralin.common.utility.bus.IBusListener
import com.alralin.common.utility.bus.event.DPStartEvent
import com.alralin.event.MemberLoginEvent
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.ResponseBodyUtil
import com.tencent.vasdolly.helper.ChannelReaderUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MineFragment : Fragment() {


    /**
     * Toggle state for the check_re image. It starts false, so the first tap shows icon_44 and the
     * next shows icon_43.
     */
    private var isRe = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        return inflater.inflate(R.layout.frag_main_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the start check so that a DPStartEvent fired later still reaches init.
        Bus.getInstance().addListener(listener)

        // If the SDK has not started yet, the screen stays as inflated until the listener sees a
        // successful DPStartEvent.
        if (DPSdk.isStartSuccess()) {
            init()
        }

    }

    /**
     * May run several times. Running it again does not stack click handlers, because
     * setOnClickListener replaces the previous listener on each view.
     */
    private fun init() {
        // A null channel leaves every entry visible, as does any channel other than "default".
        val channel = ChannelReaderUtil.getChannel(
            context?.applicationContext

        )
        // Hide these entries for the default channel
        if (channel != null) {
            if (channel == "default") {
                view?.findViewById<TextView>(R.id.history_tv)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.mine_cz_ll)?.visibility = View.GONE

            }
        }

        view?.findViewById<TextView>(R.id.xjtx)?.setOnClickListener {
            startActivity(Intent(it.context, XjTxActivity::class.java))
        }

        view?.findViewById<TextView>(R.id.kefu_tv)?.setOnClickListener {

            val intent = Intent(it.context, WebActivity::class.java)
            // The page is passed as the extras "title" and "url", the same two keys used by the
            // agreement and privacy entries below.
            intent.putExtra("title", "联系客服")
            intent.putExtra("url", "https://web.example/shop/p/lianxikefu.html")
            startActivity(intent)
        }
        view?.findViewById<TextView>(R.id.hbtx)?.setOnClickListener {
            startActivity(Intent(it.context, HbTxActivity::class.java))
        }

        view?.findViewById<TextView>(R.id.history_tv)?.setOnClickListener {
            startActivity(
                Intent(it.context, HistoryActivity::class.java)
            )

        }
        view?.findViewById<TextView>(R.id.yhxy_tv)?.setOnClickListener {
            val intent = Intent(it.context, WebActivity::class.java)
            intent.putExtra("title", "用户协议")
            intent.putExtra("url", "https://docs.example/shop/p/duanjuyonghuxieyi.html")
            startActivity(intent)
        }
        view?.findViewById<TextView>(R.id.yszc_tv)?.setOnClickListener {
            val intent = Intent(it.context, WebActivity::class.java)

            intent.putExtra("title", "隐私政策")
            intent.putExtra("url", "https://web.example/shop/p/yinsizhengce_android.html")
            startActivity(intent)
        }

        view?.findViewById<TextView>(R.id.quit)?.setOnClickListener {

            System.exit(0)
        }
        view?.findViewById<ImageView>(R.id.check_re)?.setOnClickListener {
            isRe = !isRe
            if (isRe) {
                view?.findViewById<ImageView>(R.id.check_re)
                    ?.setBackgroundResource(R.mipmap.icon_44)

            } else {
                view?.findViewById<ImageView>(R.id.check_re)
                    ?.setBackgroundResource(R.mipmap.icon_43)

            }
        }

        // If the version lookup throws NameNotFoundException, the label keeps its layout text, and
        // its click listener is still set below.
        try {
            view?.findViewById<TextView>(R.id.about_us_Tv)?.text =
                String.format("当前版本:%s", Utils.getVersionName(context))
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        view?.findViewById<TextView>(R.id.about_us_Tv)?.setOnClickListener {
            startActivity(Intent(it.context, AboutUsActivity::class.java))
        }

        // takeIf makes sure both context and view exist before Glide loads. The icon is
        // center-cropped, then given corners with a radius of 20.
        context?.takeIf { view != null }?.let {
            Glide.with(it).load(R.mipmap.app_icon)
            //设置转换器：圆角
                .transform(CenterCrop(), RoundedCorners(20))
                .into(view?.findViewById<ImageView>(R.id.avatar)!!)
        }

        // cash_money, redpacket_money and play_level are written by getUserInfo, which then calls
        // init so these labels pick up the new values.
        view?.findViewById<TextView>(R.id.username)?.text =
            KVUtils.query("username")

        val userId = KVUtils.query("user_id")
        // For example, a stored user_id of "123" shows as "ID:123".
        view?.findViewById<TextView>(R.id.userid)?.text =
            String.format("ID:%s", userId)

        // A stored play_level of "5" shows as "Lv.5".
        view?.findViewById<TextView>(R.id.level)?.text =
            String.format("Lv.%s", KVUtils.query("play_level"))

        view?.findViewById<TextView>(R.id.cash_amount)?.text =
            KVUtils.query("cash_money")

        view?.findViewById<TextView>(R.id.red_packet_amount)?.text =
            KVUtils.query("redpacket_money")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addListener in onViewCreated, so the Bus stops calling into this fragment
        // once it is destroyed.
        Bus.getInstance().removeListener(listener)
    }

    /**
     * The two type checks are independent. Events whose isSuccess is false are ignored.
     */
    private val listener = IBusListener {
        if (it is DPStartEvent) {
            if (it.isSuccess) {
                init()
            }
        }
        if (it is MemberLoginEvent) {
            if (it.isSuccess) {
                getUserInfo()
            }
        }
    }

    /**
     * Sends the stored token asynchronously. On a reply with data it saves the fields and re-runs
     * init; on failure it only shows a toast.
     */
    private fun getUserInfo() {
        val api = AlralinApplication.retrofit.create(Api::class.java)
        val call = api.userInfo(KVUtils.query("token"))
        call.enqueue(object : Callback<ResponseBodyUtil<UserBody.UserInfo>> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<UserBody.UserInfo>>,
                response: Response<ResponseBodyUtil<UserBody.UserInfo>>,
            ) {
                val info = response.body()
                // A reply without data stores nothing and leaves the labels as they are.
                val body = info?.data ?: return

                // The VIP level is stored as an int under the key "lever", and only when vip_info
                // is present; otherwise the earlier value stays.
                if (body.vip_info != null) {
                    KVUtils.addInt("lever", body.vip_info!!.level)
                }
                KVUtils.add("cash_money", body.cash_money)
                KVUtils.add("redpacket_money", body.redpacket_money)
                // Stored as text because init reads it back with query and formats it as a string.
                KVUtils.add("play_level", body.play_level.toString())
                init()
            }

            override fun onFailure(
                call: Call<ResponseBodyUtil<UserBody.UserInfo>>,
                t: Throwable,
            ) {
                // context is null once the fragment is detached, and then no toast is shown.
                context?.let { Toast.makeText(it, "请求失败！", Toast.LENGTH_LONG).show() }
            }

        })
    }
}
