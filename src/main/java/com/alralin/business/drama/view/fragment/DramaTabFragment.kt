/*
 * Hosts a third-party short-drama feed inside a Fragment and lays a reward overlay over it, driven
 * by the feed's playback callbacks. onViewCreated registers a bus listener and runs init if the
 * SDK has already started; otherwise a successful DPStartEvent runs it later. init wires the
 * overlay buttons and calls initDrawWidget, which polls until the media service reports the SDK
 * ready and then commits the widget's fragment into fl_container. drawListener then sets tid, cid
 * and totalDuration on each play, counts whole seconds into on-screen progress and a daily KVUtils
 * counter, and calls getDetail. getDetail fetches the drama's claim state, may open KjHbDialog and
 * resets the per-episode counters.
 */
package com.alralin.business.drama.view.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPWidget
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.google.gson.Gson
import com.alralin.AlralinApplication
import com.alralin.R
import com.alralin.body.DramaBody
import com.alralin.body.UserBody
import com.alralin.business.drama.view.DramaApiDetailActivity
import com.alralin.business.drama.view.HbTxActivity
import com.alralin.business.drama.view.ZzActivity
import com.alralin.business.drama.view.dialog.KjHbDialog
import com.alralin.business.media.MediaServiceImpl
import com.alralin.common.utility.UIUtil
import com.alralin.common.utility.bus.Bus
import com.alralin.common.utility.bus.BusEvent
import com.alralin.common.utility.bus.event.DPStartEvent
import com.alralin.event.MemberLoginEvent
import com.alralin.service_api.Api
import com.alralin.service_api.utils.DateUtils
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.ResponseBodyUtil

import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DramaTabFragment : Fragment() {

    /**
     * Null until initDrawWidget creates it; the pause, hidden and visibility overrides pass those
     * events on to its fragment only when it exists.
     */
    private var dpWidget: IDPWidget? = null
    /**
     * The most recent server detail for tid. It stays null before the first response and after a
     * response with no body; user_draw_lists holds the episode indices already claimed.
     */
    private var detailData: DramaBody.DramaData.Video? = null
    /**
     * Reset to false on every new play and set to true once playback passes 90 percent of
     * totalDuration.
     */
    private var hasLinkHb = false
    /**
     * Set to 0 on every new play and to 3 once playback passes 90 percent. Both getDetail and the
     * claim button require the value 3 before they open KjHbDialog.
     */
    private var linkindex = 0
    /**
     * Taken from video_duration. It is compared against whole seconds, so it serves as the
     * denominator of the progress ratio and as the max of main_home_proB.
     */
    private var totalDuration = 0
    /**
     * The last whole second seen, so the per-second work runs once per second even if the SDK
     * reports the duration more often.
     */
    private var durationIndex = 0
    /**
     * Counts the ticked seconds since the last successful getDetail. It is sent as the play_time
     * extra and reset to 0 in onResponse.
     */
    private var totalyuan = 0
    private var tid = 0L
    private var cid = 0
    /**
     * True from the moment a detail request is sent until its response or failure arrives.
     */
    private var isLoadDetail = false
    /**
     * Makes init run at most once, even though the SDK start event, detail responses and
     * onViewCreated all call it.
     */
    private var isInited = false

    /**
     * A start event covers the case where the SDK was not ready in onViewCreated. After a login,
     * the user info and the current episode's claim state are fetched again under the new token.
     */
    private val listener: (busEvent: BusEvent) -> Unit = {
        if (it is DPStartEvent) {
            if (it.isSuccess) {
                init()
            }
        }
        if (it is MemberLoginEvent) {
            if (it.isSuccess) {
                getUserInfo()
                getDetail(tid, cid, totalyuan, linkindex)
            }
        }
    }

    /**
     * Passed only to the drama detail config. Every override calls super and then logs, so this
     * listener changes no state in the fragment.
     */
    private var dramaListener: IDPDramaListener = object : IDPDramaListener() {
        override fun onDPSeekTo(p0: Int, p1: Long) {
            super.onDPSeekTo(p0, p1)
            Log.d(TAG, "onDPSeekTo:")
        }

        override fun onDPPageChange(p0: Int, p1: Map<String, Any>?) {
            super.onDPPageChange(p0, p1)
            Log.d(TAG, "onDPPageChange:$p1")
        }

        override fun onDPVideoPlay(p0: Map<String, Any>?) {
            super.onDPVideoPlay(p0)
            Log.d(TAG, "onDPVideoPlay:$p0")
        }

        override fun onDPVideoPause(p0: Map<String, Any>?) {
            super.onDPVideoPause(p0)
            Log.d(TAG, "onDPVideoPause:$p0")
        }

        override fun onDPVideoContinue(p0: Map<String, Any>?) {
            super.onDPVideoContinue(p0)
            Log.d(TAG, "onDPVideoContinue:$p0")
        }


        override fun onDPVideoCompletion(p0: Map<String, Any>?) {
            super.onDPVideoCompletion(p0)
            Log.d(TAG, "onDPVideoCompletion:$p0")
        }

        override fun onDPVideoOver(p0: Map<String, Any>?) {
            super.onDPVideoOver(p0)
            Log.d(TAG, "onDPVideoOver:$p0")
        }

        override fun onDPClose() {
            super.onDPClose()
            Log.d(TAG, "onDPClose")
        }

        override fun onDPRequestStart(p0: Map<String, Any>?) {
            super.onDPRequestStart(p0)
            Log.d(TAG, "onDPRequestStart:$p0")
        }

        override fun onDPRequestFail(p0: Int, p1: String?, p2: Map<String, Any>?) {
            super.onDPRequestFail(p0, p1, p2)
            Log.d(TAG, "onDPRequestFail:$p2")
        }

        override fun onDPRequestSuccess(p0: MutableList<Map<String, Any>>?) {
            super.onDPRequestSuccess(p0)
            p0?.forEach {
                Log.d(TAG, "onDPRequestSuccess:$it")
            }
        }

        override fun onDramaSwitch(p0: Map<String, Any>?) {
            super.onDramaSwitch(p0)
            Log.d(TAG, "onDramaSwitch:$p0")
        }

    }


    /**
     * Drives the overlay from the feed: play events set the current episode, duration ticks update
     * the counters, and completion reports a finished play.
     */
    private val drawListener: IDPDrawListener = object : IDPDrawListener() {
        override fun onDurationChange(p0: Long) {

            // Converts milliseconds to whole seconds; for example, 12345 becomes 12.
            val index = p0.toInt() / 1000
            // With totalDuration 60 and index 55, the ratio is about 0.917. If totalDuration is
            // still 0, Kotlin double division gives Infinity, or NaN when index is also 0.
            val progressRatio = index.toDouble() / totalDuration.toDouble()
            // The daily play counter starts over when the last recorded time is not today
            var today_flag = false
            // system_time is empty until the first tick stores it at the end of this callback. An
            // empty value leaves today_flag false, which resets the counter.
            if (KVUtils.query("system_time").isNotEmpty()) {
                val lastTickDate = DateUtils.getDateFormat().format(Date(KVUtils.query("system_time").toLong()))
                today_flag = DateUtils.isToday(lastTickDate)
            }
            if (!today_flag) {
                KVUtils.addInt("play_time", 0)
            }
            // A repeated report within the same second skips the counters and only refreshes
            // system_time.
            if (index != durationIndex) {

                // play_time counts playing seconds for the current day across all episodes, unlike
                // totalyuan, which counts per detail request.
                val time = KVUtils.queryInt("play_time")
                KVUtils.addInt("play_time", time + 1)

                // The bar advances one step per second toward the episode length. getDetail sets
                // it back to 0.
                view!!.findViewById<ProgressBar>(R.id.main_home_proB).max = totalDuration
                view!!.findViewById<ProgressBar>(R.id.main_home_proB).progress =
                    view!!.findViewById<ProgressBar>(R.id.main_home_proB).progress + 1
                // Fades score_mm in over 500 ms on every ticked second.
                val alphaAnimation = AlphaAnimation(0f, 1f)
                alphaAnimation.duration = 500
                view!!.findViewById<TextView>(R.id.score_mm).startAnimation(alphaAnimation)
                view!!.findViewById<TextView>(R.id.main_home_total).text = "${totalyuan++}元"

                // Past 90 percent the episode counts as watched. linkindex becomes 3, which lets
                // getDetail or the claim button open KjHbDialog, and diandian3 switches to the
                // reached icon.
                if (progressRatio > 0.9) {
                    linkindex = 3
                    hasLinkHb = true
                    view!!.findViewById<ImageView>(R.id.diandian3)
                        .setBackgroundResource(R.mipmap.icon_63)
                } else {
                    view!!.findViewById<ImageView>(R.id.diandian3)
                        .setBackgroundResource(R.mipmap.icon_62)
                }

                val tplay_time = KVUtils.queryInt("play_time")
                val tminute = KVUtils.query("play_time_sign")
                // play_time_sign holds minutes, so a value of 3 needs 180 counted seconds before
                // prepare becomes true and the label switches from the check-in text to the claim
                // text.
                val prepare = tplay_time >= tminute.toInt() * 60


                // The second bar shows today's counter against the same minutes-times-60 target.
                view?.findViewById<ProgressBar>(R.id.wrapper_lq_pb)?.let {
                    it.max = KVUtils.query("play_time_sign").toInt() * 60
                }
                view?.findViewById<ProgressBar>(R.id.wrapper_lq_pb)?.let {
                    it.progress = KVUtils.queryInt("play_time")
                }
                view?.findViewById<TextView>(R.id.wrapper_lq_tv)?.let {
                    if (prepare) {
                        it.text = "领取"
                    } else {
                        it.text = "签到"
                    }
                }
            }
            // Stored on every callback, including the repeated ones, so the next day check
            // compares against the most recent tick.
            KVUtils.add("system_time", System.currentTimeMillis().toString())
            durationIndex = index
        }


        // Uses the field values as they stand, which belong to the episode that last reported
        // onDPVideoPlay. When that episode passed 90 percent, this request can open KjHbDialog for
        // it.
        override fun onDPPageChange(p0: Int) {
            Log.d(TAG, "onDPPageChange: $p0")
            getDetail(tid, cid, totalyuan, linkindex)


        }


        // Clears the 90 percent state and reads drama_id as a Long and index as an Int. A missing
        // map or a key of another type throws here.
        override fun onDPVideoPlay(p0: Map<String, Any>?) {
            Log.d(TAG, "onDPVideoPlay: $p0")
            linkindex = 0
            hasLinkHb = false
            tid = (p0!!["drama_id"] as Long)

            cid = (p0["index"] as Int)

            view?.findViewById<TextView>(R.id.title)?.let {
                it.text = p0["title"].toString()
            }
            view?.findViewById<ExpandableTextView>(R.id.ep_01)?.let {
                it.setContent(p0["desc"].toString())
            }

            // The safe cast followed by !! still throws a NullPointerException when video_duration
            // is absent or not an Int.
            totalDuration = (p0["video_duration"] as? Int)!!

            view?.findViewById<TextView>(R.id.subtitle)?.let {
                it.text = "${p0["total"].toString()}集已完结 | 当前${p0["index"].toString()}集"
            }
            // linkindex is 0 at this point, so this request never opens the dialog. It does reset
            // totalyuan and the progress bar once it returns.
            getDetail(tid, cid, totalyuan, linkindex)

            val next = view?.findViewById<TextView>(R.id.next)
            // A new click listener replaces the old one on each play, so the button always opens
            // the drama that played most recently.
            next?.setOnClickListener {


                val list: MutableList<Long> = ArrayList()
                list.add(p0["drama_id"] as Long)


                DPSdk.factory().requestDrama(list, object : IDPWidgetFactory.DramaCallback {
                    override fun onSuccess(p0: MutableList<out DPDrama>?, p1: MutableMap<String, Any>?) {
                        val sourceDrama: DPDrama? = p0?.get(0)

                        sourceDrama?.also {
                            // Sets index to 1 so the detail screen starts at the first episode.
                            // The drama is passed through static fields on DramaApiDetailActivity
                            // rather than intent extras.
                            it.index = 1
                            DramaApiDetailActivity.outerDrama = it
                            DramaApiDetailActivity.enterFrom =
                                DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT
                            val intent = Intent(context, DramaApiDetailActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context?.startActivity(intent)
                        }
                    }

                    override fun onError(p0: Int, p1: String?) {
                        Log.e(TAG, "code${p0}msg${p1}")
                    }

                })

            }


        }

        // Reports the completed episode to the server as a play event with is_finish set to 1.
        override fun onDPVideoCompletion(p0: Map<String, Any>) {
            super.onDPVideoCompletion(p0)
            cid = p0["index"] as Int
            tid = p0["drama_id"] as Long
            play(tid, cid, 1)
        }


    }


    /**
     * The totalyuan and linkindex parameters shadow the fields, so the callback uses the values
     * captured when the request was sent, not values changed by later ticks.
     */
    private fun getDetail(tid: Long, cid: Int, totalyuan: Int, linkindex: Int) {
        val api = AlralinApplication.retrofit.create(Api::class.java)
        isLoadDetail = true;
        val call = api.dramaDetail(KVUtils.query("token"), tid.toString())
        call.enqueue(object : Callback<ResponseBodyUtil<DramaBody.DramaData.Video>> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<DramaBody.DramaData.Video>>,
                response: Response<ResponseBodyUtil<DramaBody.DramaData.Video>>
            ) {
                detailData = response.body()?.data
                // Has no effect after the first successful init, because of isInited.
                init()
                view?.findViewById<LinearLayout>(R.id.wrapper_lq_ll)?.let {
                    // Hides the claim box once the current episode is in the claimed list. A null
                    // detail or list leaves it visible.
                    it.visibility = if (detailData?.user_draw_lists?.contains(cid) == true) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }

                view?.findViewById<TextView>(R.id.vipflag)?.let {
                    // For example, a total of 20 with 5 already claimed shows 15 remaining.
                    it.text =
                        "本剧还有${detailData?.let { it.total?.toInt()?.minus(it.user_draw_num) }}个红包待领取"
                }

                // The dialog needs a non-null list that lacks cid, plus a linkindex of 3 captured
                // at call time. A null list gives null, not false, so it never opens the dialog.
                if (detailData?.user_draw_lists?.contains(cid) == false && linkindex == 3) {
                    val intent = Intent(context, KjHbDialog::class.java)
                    intent.putExtra("tid", tid)
                    intent.putExtra("cid", cid)
                    intent.putExtra("is_finish", 1)
                    intent.putExtra("play_time", totalyuan)
                    context?.startActivity(intent)
                }
                // The field has to be named through this@DramaTabFragment because the parameter
                // shadows it. The counters start again after every response, whether or not a
                // dialog opened.
                this@DramaTabFragment.totalyuan = 0
                view?.findViewById<ProgressBar>(R.id.main_home_proB)?.progress = 0
                isLoadDetail = false;
            }

            // On failure, totalyuan and the progress bar keep counting from where they were.
            override fun onFailure(call: Call<ResponseBodyUtil<DramaBody.DramaData.Video>>, t: Throwable) {
                t.message?.let {
                    Log.e("dddd", it)
                }
                isLoadDetail = false;
            }
        })
    }

    /**
     * Caches the user's money values and VIP level in KVUtils. The level under "lever" is read
     * only when initDrawWidget chooses FREE_SET, so it affects only a widget created after it is
     * stored.
     */
    private fun getUserInfo() {
        val api = AlralinApplication.retrofit.create(Api::class.java)
        val call = api.userInfo(KVUtils.query("token"))
        call.enqueue(object : Callback<ResponseBodyUtil<UserBody.UserInfo>> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<UserBody.UserInfo>>,
                response: Response<ResponseBodyUtil<UserBody.UserInfo>>
            ) {
                val userInfo = response.body()?.data
                // The level is stored only when vip_info is present, so an earlier stored level
                // remains in place otherwise.
                userInfo?.vip_info?.also {
                    KVUtils.addInt("lever", it.level)
                }
                KVUtils.add("cash_money", userInfo?.cash_money)
                KVUtils.add("redpacket_money", userInfo?.redpacket_money)
                KVUtils.add("play_level", userInfo?.play_level.toString())
                view?.findViewById<View>(R.id.cash_amount)?.let {
                    it.findViewById<TextView>(R.id.cash_amount).text =
                        "${KVUtils.query("cash_money")}元"
                }
                view?.findViewById<View>(R.id.red_packet_amount)?.let {
                    it.findViewById<TextView>(R.id.red_packet_amount).text =
                        "${KVUtils.query("redpacket_money")}元"
                }

            }

            override fun onFailure(call: Call<ResponseBodyUtil<UserBody.UserInfo>>, t: Throwable) {
                context?.let { Toast.makeText(it, "请求失败！", Toast.LENGTH_LONG).show() }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates without a parent, so the root layout's params do not come from container.
        return LayoutInflater.from(context).inflate(R.layout.drama_home_frag_wrapper, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bus = Bus.getInstance()
        bus.addListener(listener)
        // Top padding equal to the status bar height and a fixed 120 px at the bottom.
        view.findViewById<RelativeLayout>(R.id.drama_home_root)
            .setPadding(0, UIUtil.getStatusBarHeight(context), 0, 120)

        // The empty listener makes bottom_info clickable, so taps on it are consumed and do not
        // pass through to the feed behind it.
        view.findViewById<ConstraintLayout>(R.id.bottom_info).setOnClickListener {

        }
        // If the SDK has not started yet, the DPStartEvent handler in listener runs init later.
        if (DPSdk.isStartSuccess()) {
            init()
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        val bus = Bus.getInstance()
        bus.removeListener(listener)
    }

    private fun init() {
        // Also returns early on later calls from getDetail responses.
        if (isInited) {
            return
        }
        view?.findViewById<TextView>(R.id.wrapper_tx_btn)?.setOnClickListener {
            context?.startActivity(Intent(context, HbTxActivity::class.java))
        }
        view?.findViewById<RelativeLayout>(R.id.wrapper_lq_rl)?.setOnClickListener { v ->
            startActivity(Intent(v.context, ZzActivity::class.java))
        }

        // Uses the same condition as getDetail, with the live linkindex field, so the user can
        // claim by hand after passing 90 percent.
        view?.findViewById<LinearLayout>(R.id.wrapper_lq_ll)?.setOnClickListener {
            if (detailData?.user_draw_lists?.contains(cid) == false && linkindex == 3) {
                val intent = Intent(context, KjHbDialog::class.java)
                intent.putExtra("tid", tid)
                intent.putExtra("cid", cid)
                intent.putExtra("is_finish", 1)
                intent.putExtra("play_time", totalyuan)
                context?.startActivity(intent)
            } else {
                Toast.makeText(context, "观看精彩剧情领红包", Toast.LENGTH_SHORT).show()
            }

        }
        // isInited is set after the widget is requested, even when initDrawWidget is still waiting
        // on its polling retry.
        initDrawWidget()

        isInited = true
    }

    /**
     * Checks every 100 ms until the media service reports the SDK ready. If the view is gone,
     * postDelayed is not reached and the retry stops.
     */
    private fun initDrawWidget() {
        // Retry until the DP SDK has finished initializing
        if (!MediaServiceImpl.getInstance().isDPInited) {
            view?.postDelayed({ initDrawWidget() }, 100)
            return
        }
        // A stored level of 0, or no stored level, sets FREE_SET to 5; any other level sets it to
        // 1000. The value is kept in the companion object, so it is shared by all instances.
        FREE_SET = if (KVUtils.queryInt("lever") == 0) 5 else 1000
        val config: DPDramaDetailConfig = DPDramaDetailConfig.obtain("specific")
            .setEnterDelegate { enterContext, sourceDrama, currentDuration ->
                sourceDrama.index = 1
                DramaApiDetailActivity.outerDrama = sourceDrama
                DramaApiDetailActivity.enterFrom =
                    DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT
                val intent = Intent(enterContext, DramaApiDetailActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The delegate opens the detail screen at episode 1, with unlock index 0 and
                    // the position currentDuration passed on.
                    putExtra("key_drama_unlock_index", 0)
                    putExtra("drama_current_duration", currentDuration)
                }
                enterContext.startActivity(intent)
            }
            .freeSet(FREE_SET)
            .lockSet(LOCK_SET)
            .hideMore(false)
            .hideLeftTopTips(false, null)
            .listener(dramaListener)

        val builder = DPWidgetDrawParams.obtain()
            .adOffset(0)
            .drawContentType(4)
            .drawChannelType(1)
            .hideClose(true, null)
            .hideChannelName(true)
            .hideDramaInfo(true)
            .bottomOffset(66)
            .hideDramaEnter(true)
            .dramaDetailConfig(config)
            .listener(drawListener)
        // The visibility hint is copied through a safe call before the null check, so a null
        // widget skips it.
        dpWidget = DPSdk.factory().createDraw(builder)
        dpWidget?.fragment?.userVisibleHint = userVisibleHint
        if (dpWidget == null) {
            return
        }
        // Skips the commit if the fragment was detached while initDrawWidget was still polling.
        if (isAdded.not()) {
            return
        }
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_container, dpWidget!!.fragment)
        // Commits at once and allows state loss, so the commit does not throw if it runs after the
        // state was saved.
        transaction.commitNowAllowingStateLoss()
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause")
        dpWidget?.fragment?.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        dpWidget?.fragment?.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        dpWidget?.fragment?.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Looks up the drama by id and posts a "play" event with the drama serialized to JSON, the
     * chapter and is_finish. The response is ignored, and a failure is only logged.
     */
    private fun play(t_id: Long, chapter_id: Int, is_finish: Int) {
        val list: MutableList<Long> = ArrayList()
        list.add(t_id)
        DPSdk.factory().requestDrama(list, object : IDPWidgetFactory.DramaCallback {
            override fun onSuccess(p0: MutableList<out DPDrama>?, p1: MutableMap<String, Any>?) {
                // If the SDK returns a null list, the event is not sent.
                p0?.get(0)?.also { drama ->

                    val api = AlralinApplication.retrofit.create(Api::class.java)
                    val call = api.dramaEvent(
                        KVUtils.query("token"),
                        "play",
                        drama.id.toString(),
                        Gson().toJson(drama),
                        chapter_id,
                        is_finish
                    )

                    call.enqueue(object : Callback<ResponseBodyUtil<Any>> {
                        override fun onResponse(
                            call: Call<ResponseBodyUtil<Any>>,
                            response: Response<ResponseBodyUtil<Any>>
                        ) {
                        }

                        override fun onFailure(call: Call<ResponseBodyUtil<Any>>, t: Throwable) {
                            Log.e("dddd", t.message.toString())
                        }
                    })
                }


            }

            override fun onError(p0: Int, p1: String?) {
                Log.e(TAG, "code${p0}msg${p1}")
            }

        })

    }

    companion object {

        private const val TAG = "DramaTabFragment"


        /**
         * Reassigned by initDrawWidget from the stored VIP level before each widget is built; 5 is
         * the starting value.
         */
        private var FREE_SET = 5
        private const val LOCK_SET = 3
    }
}
