/*
 * Plays a short drama inside a widget built by DPSdk and adds watch rewards, episode unlocking and
 * VIP prompts around it. Startup goes onCreate, then init once the SDK has started, then
 * getUserInfo, whose response calls getDetail. The first detail response calls refresh, which
 * builds the widget and mounts its fragment. While an episode plays, dramaListener callbacks
 * update shared state (linkindex, totalyuan, durationIndex, totalDuration, tid, cid) and call
 * getDetail, whose response resets part of that state. A locked episode shows vipView; a valid
 * rewarded ad sends UnlockEvent on the Bus, and the listener turns it into an unlock request
 * followed by another detail reload.
 */
package com.alralin.business.drama.view

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.IDPAdListener
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.IDPWidget
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.google.gson.Gson
import com.alralin.AlralinApplication
import com.alralin.R
import com.alralin.body.DramaBody
import com.alralin.body.UserBody
import com.alralin.business.drama.view.dialog.KjHbDialog
import com.alralin.business.drama.view.dialog.XjDialog
import com.alralin.common.utility.BaseApplication
import com.alralin.common.utility.UIUtil
import com.alralin.common.utility.bus.Bus
import com.alralin.common.utility.bus.IBusListener
import com.alralin.event.MemberLoginEvent
import com.alralin.event.UnlockEvent
import com.alralin.service_api.Api
import com.alralin.service_api.utils.DateUtils
import com.alralin.service_api.utils.KVUtils
import com.alralin.service_api.utils.ResponseBodyUtil
import java.util.Date
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Expects outerDrama, and optionally enterFrom, to be set before launch. If outerDrama is null,
 * drama stays null, initWidget creates no widget, and initW mounts nothing.
 */
class DramaApiDetailActivity : AppCompatActivity() {

    /**
     * Companion vars are shared by every instance, so a value set for one launch stays until a
     * caller overwrites it.
     */
    companion object {
        /**
         * 进入短剧场景值
         */
        var enterFrom: DPWidgetDramaDetailParams.DPDramaEnterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT

        /**
         * 外层剧集信息
         */
        var outerDrama: DPDrama? = null

        private const val TAG = "DramaApiDetailActivity"
        /**
         * Intent extra keys, read lazily by fromGid and isFromCard.
         */
        const val FROM_GID = "from_gid"
        const val IS_FROM_CARD = "is_from_card"

    }

    /**
     * Playback stage from 0 to 3 within the current episode, set by onDurationChange. Stage 3 is
     * what lets the claim row in init and the getDetail response open KjHbDialog.
     */
    private var linkindex=0
    private var link1Added=false
    private var link2Added=false
    private var hasLinkHb=false
    /**
     * Lazy, so the intent is read on first access rather than at construction.
     */
    private val isFromCard by lazy {
        intent?.getBooleanExtra(IS_FROM_CARD, false) ?: false
    }

    /**
     * Gives -1 when the extra is missing; initWidget passes it to the widget as a string.
     */
    private val fromGid by lazy {
        intent?.getLongExtra(FROM_GID, -1)
    }

    /**
     * 短剧信息
     */
    private var drama: DPDrama? = null

    /**
     * 总集数
     */
    private var total = 0

    /**
     * 当前播放进度
     */
    private var currentDuration = 0

    /**
     * 短剧视图
     */
    private var dpWidget: IDPWidget? = null

    /**
     * 短剧集数回调监听器
     */
    private var dramaListener: IDPDramaListener = object : IDPDramaListener() {

        override fun onDPVideoCompletion(map: Map<String, Any>?) {
            super.onDPVideoCompletion(map)
            // Stores the finished episode index in cid and reports it through play with is_finish
            // 1.
            this@DramaApiDetailActivity.cid=map!!["index"] as Int
            play(cid,1)
        }
        override fun onDurationChange(current: Long) {
            super.onDurationChange(current)
            // current is in milliseconds, so this is whole seconds, and each threshold compares it
            // with totalDuration as a fraction. With totalDuration 100, stage 1 starts at 4 s
            // (0.04 > 0.03), stage 2 at 34 s and stage 3 at 91 s.
            var currI= current.toInt()/1000
            if((currI.toDouble()/totalDuration)>0.03){
                linkindex=1
                findViewById<TextView>(R.id.ddd1)?.visibility=View.GONE
                findViewById<TextView>(R.id.ddd)?.visibility=View.VISIBLE
                // link1Added and link2Added make each stage add its 8 to totalyuan only once per
                // episode. onDPVideoPlay clears both flags.
                if (!link1Added){
                    totalyuan+=8
                }
                link1Added=true
            }

            // Stage 2 hides both ddd labels, which stage 1 had switched from ddd1 to ddd.
            if((currI.toDouble()/totalDuration)>0.33){
                linkindex=2
                findViewById<TextView>(R.id.ddd1)?.visibility=View.GONE
                findViewById<TextView>(R.id.ddd)?.visibility=View.GONE
                if (!link2Added){
                    totalyuan+=8
                }
                link2Added=true
            }
            // Past 90% the stage becomes 3, which enables the claim row click in init and the
            // KjHbDialog launch in getDetail.
            if((currI.toDouble()/totalDuration)>0.9){
                linkindex=3
                hasLinkHb=true
            }
            // Each tick repaints all three dots: icon_63 for reached stages and icon_62 for the
            // rest.
            if(linkindex>=1){
                findViewById<ImageView>(R.id.diandian1).setBackgroundResource(R.mipmap.icon_63)
            }else{
                findViewById<ImageView>(R.id.diandian1).setBackgroundResource(R.mipmap.icon_62)
            }
            if(linkindex>=2){
                findViewById<ImageView>(R.id.diandian2).setBackgroundResource(R.mipmap.icon_63)
            }else{
                findViewById<ImageView>(R.id.diandian2).setBackgroundResource(R.mipmap.icon_62)
            }
            if(linkindex>=3){
                findViewById<ImageView>(R.id.diandian3).setBackgroundResource(R.mipmap.icon_63)
            }else{
                findViewById<ImageView>(R.id.diandian3).setBackgroundResource(R.mipmap.icon_62)
            }
            // system_time holds the millis of the previous tick, written further down. If it is
            // missing or from another day, play_time starts again at 0, so play_time counts
            // seconds per day.
            val isToday=if (KVUtils.query("system_time").isEmpty()) false else DateUtils.isToday(DateUtils.getDateFormat().format(Date(KVUtils.query("system_time").toLong())))

            if(!isToday){
                KVUtils.addInt("play_time",0)
            }
            // Counts only when the whole-second value differs from the previous tick's, so several
            // callbacks within one second count once.
            if(currI!=durationIndex){
                KVUtils.addInt("play_time", KVUtils.queryInt("play_time")+1)
                val mProgressBar: ProgressBar = findViewById(R.id.main_home_layout_proB)
                mProgressBar.max=totalDuration
                // One step per counted second, up to totalDuration. Each getDetail response sets
                // this bar back to 0.
                mProgressBar.progress= mProgressBar.progress + 1
                val mAlphaAnimation =
                    AlphaAnimation(0f, 1f)
                mAlphaAnimation.duration = 500
                findViewById<TextView>(R.id.home_layout_score_mm).startAnimation(mAlphaAnimation)
                // Shows totalyuan and then adds 1, so besides the two stage bonuses the figure
                // grows by one for each counted second. Stage 1's +8 at 10 shows 18 on that tick
                // and stores 19.
                findViewById<TextView>(R.id.main_home_layout_total).setText(String.format("%s元", totalyuan++))
                // play_time_sign is multiplied by 60 and compared with the daily seconds count.
                // With "5", the label changes to 领取 after 300 counted seconds; below that it reads
                // 签到.
                var isOK=KVUtils.queryInt("play_time")>=KVUtils.query("play_time_sign").toInt()*60
                val mProgressBar2: ProgressBar = findViewById(R.id.home_layout_lq_pb)
                mProgressBar2.max=KVUtils.query("play_time_sign").toInt()*60
                findViewById<ProgressBar>(R.id.home_layout_lq_pb).setProgress(KVUtils.queryInt("play_time"))
                if(isOK){
                    findViewById<TextView>(R.id.home_layout_lq_tv).setText("领取")
                }else{
                    findViewById<TextView>(R.id.home_layout_lq_tv).setText("签到")
                }
            }
            // Written on every tick, including ticks in the same second, so the day check above
            // uses the latest time.
            KVUtils.add("system_time",System.currentTimeMillis().toString())
            durationIndex=currI
            // Reloads detail once the last episode has played to its end: lastIndex has reached
            // total and the seconds count has reached totalDuration.
            if(lastIndex>= total && durationIndex>=totalDuration){
                //刷新
                getDetail(tid,cid,totalyuan,linkindex)
            }
        }

        override fun onDPPageChange(position: Int, extraInfo: MutableMap<String, Any>?) {
            super.onDPPageChange(position, extraInfo)
            // Every page change reloads detail, and the response resets linkindex, totalyuan and
            // the progress bar.
            getDetail(tid,cid,totalyuan,linkindex)
        }

        override fun onDPVideoPlay(map: MutableMap<String, Any>) {
            super.onDPVideoPlay(map)
            Log.d(TAG, "onDPVideoPlay:$map")
            // Runs at each episode start. It takes ids and counts from the SDK map, clears the
            // stage and both bonus flags, and takes totalDuration from video_duration, which
            // onDurationChange compares with whole seconds.
            tid=map["drama_id"] as Long
            this@DramaApiDetailActivity.cid=map["index"] as Int
            total =map["total"] as Int
            lastIndex=map["index"] as? Int ?: lastIndex
            link1Added=false
            link2Added=false
            totalDuration=(map["video_duration"] as? Int)!!
            linkindex=0
            findViewById<TextView>(R.id.ddd1)?.visibility=View.VISIBLE
            findViewById<TextView>(R.id.ddd)?.visibility=View.GONE
            // linkindex was just set to 0, so this reload never opens KjHbDialog.
            getDetail(tid,cid,totalyuan,linkindex)


            findViewById<TextView>(R.id.title).text=map["title"].toString()
            // Status "0" maps to 已完结 and any other value to 更新中; the text is passed to XjDialog.
            val isOver= if (map["status"].toString()=="0") "已完结" else "更新中"
            findViewById<TextView>(R.id.back).setOnClickListener {
                finish()
            }
            findViewById<TextView>(R.id.xunji).text="第  "+map["index"].toString()+"  集    选集  "
            // All extras are sent as strings, and the chosen episode comes back through
            // launcherXj.
            findViewById<TextView>(R.id.xunji).setOnClickListener {
                val intent = Intent(it.context, XjDialog::class.java).apply {
                    putExtra("did",map["drama_id"].toString())
                    putExtra("total",map["total"].toString())
                    putExtra("title",map["title"].toString())
                    putExtra("status",isOver)
                    putExtra("index",map["index"].toString())
                }
                launcherXj.launch(intent)
            }
        }

        override fun onDPRequestSuccess(result: MutableList<MutableMap<String, Any>>?) {
            super.onDPRequestSuccess(result)
            result?.forEach {
                Log.d(TAG, "onDPRequestSuccess:$it")
            }
        }

        // Decides whether episode index is locked and also rewrites the unlock prompt. With free
        // 5, unlock_num 0, mIndex 6 and total 20, the text is 看激励视频，即可解锁第6-8集 and the method
        // returns true because 6 > 5.
        override fun isNeedBlock(drama: DPDrama?, index: Int, map: MutableMap<String, Any>?): Boolean {
            if (drama == null) return false
            // Until the detail has loaded, the widget's own free count stands in for free_num.
            val free = detailData?.free_num ?: freeSet
            this@DramaApiDetailActivity.mIndex = index

            val ss = SpannableStringBuilder()
            ss.append("看激励视频，即可解锁第")

            // The first unlocked episode follows the free ones, or follows unlock_num once that is
            // positive. For example, free_num 5 and unlock_num 0 gives 6, while unlock_num 8 gives 9.
            var start = free + 1

            if ((detailData?.unlock_num ?: 0)>0){
                start = detailData!!.unlock_num + 1
            }
            ss.append(start.toString())

            // Near the end the range stops at total: mIndex 19 of 20 gives "-20", and mIndex 20
            // gives no range at all.
            if (drama.total - mIndex >= 1) {
                ss.append("-")
                if (mIndex + 2 < drama.total) {
                    if (mIndex + 1 < drama.total) {
                        start += 2
                        ss.append(start.toString())
                    } else {
                        ss.append(drama.total.toString())
                    }
                } else {
                    ss.append(drama.total.toString())
                }
            }
            ss.append("集")

            // The prefix 看激励视频，即可解锁第 is 11 characters, so the color covers the episode numbers and
            // stops before the closing 集.
            ss.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_5548FF)),
                11,
                ss.length - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            unlock_tv?.text = ss

            // Blocks only when index is past free_num and, once unlock_num is positive, also
            // past unlock_num.
            return if (detailData == null || detailData!!.unlock_num == 0){
                return index > free
            }else{
                return index > free && index > detailData?.unlock_num!!
            }
        }

        // Keeps the SDK callback so that adListener can report the reward later, then shows the
        // VIP/unlock overlay.
        override fun showAdIfNeeded(drama: DPDrama?, callback: IDPDramaListener.Callback?, extraInfo: MutableMap<String, Any>?) {
            super.showAdIfNeeded(drama, callback, extraInfo)
            if (drama == null) return
            this@DramaApiDetailActivity.adCallback = callback
            vipView?.visibility = View.VISIBLE
        }

        override fun onDramaSwitch(map: MutableMap<String, Any>?) {
            super.onDramaSwitch(map)
            Log.d(TAG, "onDramaSwitch:${map?.toString()}")
            val title = map?.get("title") as? String
            val total = map?.get("total") as? Int
            // If title or total is missing from the map, the header prints null in its place.
            findViewById<TextView>(R.id.tv_info).text = String.format("《%s》共%d集", title, total)
        }
    }

    /**
     * Holds drama_history, which onPause writes.
     */
    private var sp: SharedPreferences = BaseApplication.instance.getSharedPreferences("alralin_demo", MODE_PRIVATE)

    private var red_packet_amount: TextView? = null
    private var cash_amount:TextView? = null
    /**
     * Starts at 1, follows the index from onDPVideoPlay, and is saved as "index" in onPause.
     */
    private var lastIndex = 1
    private var home_layout_lq: ImageView? = null
    private var home_layout_tx:TextView? = null
    private var closeLl: LinearLayout? = null
    private var vipBtn: TextView? = null
    private var vipClose: ImageView? = null
    private var unlockBtn: TextView? = null
    private var unlock_tv: TextView? = null
    private var leaveBtn: LinearLayout? = null
    private var to_vip: TextView? = null
    private var vipView: View? = null
    private var blockView: View? = null

    /**
     * 是否自动滚动到最后一次观看集数 默认自动滚动
     */
    private var enableInfiniteScroll = true

    /**
     * 是否允许自定义上报
     */
    private var enableCustomReport = false

    // 是否隐藏左上角当前剧集是否更新提示
    private var hideLeftTopTips = false

    /**
     * 免费剧集
     */
    private var freeSet = 5

    /**
     * 锁定剧集
     */
    private var lockSet = 3

    /**
     * 解锁索引
     */
    private var mIndex = 1

    /**
     * 初始化所在的剧集
     */
    private var mInitUnlockIndex = 0

    /**
     * 解锁短剧信息
     */
    private var mUnlockIndexMap = mutableMapOf<Long, Int>()

    /**
     * 激励视频广告
     */
    private var ttRewardVideoAd: TTRewardVideoAd? = null

    /**
     * 详情数据相关接口
     */
    private var detailData: DramaBody.DramaData.Video? = null

    /**
     * 追剧状态
     */
    private var isChasing:Int? = null

    /**
     * 记录当前播放秒数
     */
    private var durationIndex: Int = 0

    /**
     * 记录当前短剧总时长
     */
    private var totalDuration: Int = 0

    /**
     * 头部总收益
     */
    private var totalyuan: Int = 0
    private var mode = "specific"

    /**
     * Episode number string from the XjDialog result.
     */
    private var selectJ: String? = null

    //详情请求中
    private var isLoadDetail = false



    /**
     * Set in showAdIfNeeded and called in onRewardArrived once the reward is valid.
     */
    private var adCallback: IDPDramaListener.Callback? = null

    //内容id
    private var tid: Long =0

    //集数
    private var cid: Int=0

    /**
     * 是否已经初始化
     */
    private var isInited = false


    /**
     * Registered in onCreate and removed in onDestroy. UnlockEvent leads to addUnlock.
     * MemberLoginEvent redraws both balances from KVUtils and reloads detail.
     */
    private val  listener:IBusListener = IBusListener { event ->
        if (event is UnlockEvent) {
            addUnlock(event.dpDrama)
        }
        if (event is MemberLoginEvent) {
            cash_amount?.setText(String.format("%s元", KVUtils.query("cash_money")))
            red_packet_amount?.setText(String.format("%s元", KVUtils.query("redpacket_money")))
            getDetail(tid,cid,totalyuan,linkindex)
        }
    }


    /**
     * 选集Launcher
     */
    private val launcherXj = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()){it ->
        if (it.resultCode == RESULT_OK){
            val data = it.data
            selectJ = data?.getStringExtra("select")
            // The chosen number becomes drama.index, which initWidget passes to the widget, so the
            // rebuilt widget opens on that episode.
            drama?.index = selectJ?.toInt()!!
            //移除之前的ui
            this.refresh()
        }
    }

    /**
     * Drops the widget reference and builds a new one through initW, whose replace on fl_container
     * puts the new fragment in place of the old one.
     */
    private fun refresh() {
        if (dpWidget != null) {
            supportFragmentManager.beginTransaction().remove(dpWidget!!.fragment)
        }
        dpWidget = null
        //重新创建剧集信息
        this.initW()
    }
    /**
     * After a VIP result, rebuilding runs initWidget again, which reads "lever" again and so can
     * change freeSet.
     */
    private val launcherVip = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        if(it.resultCode == RESULT_OK){
            this.refresh()
        }
    }

    /**
     * 短剧广告相关回调
     */
    private val dramaAdListener: IDPAdListener = object : IDPAdListener() {
        // Every ad callback here only logs its map.
        override fun onDPAdRequest(map: Map<String, Any>) {
            Log.d(TAG, "onDPAdRequest map =  $map")
        }

        override fun onDPAdRequestSuccess(map: Map<String, Any>) {
            Log.d(TAG, "onDPAdRequestSuccess map = $map")
        }

        override fun onDPAdRequestFail(code: Int, msg: String?, map: Map<String, Any>) {
            Log.d(TAG, "onDPAdRequestFail map = $map")
        }

        override fun onDPAdFillFail(map: Map<String, Any>) {
            Log.d(TAG, "onDPAdFillFail map = $map")
        }

        override fun onDPAdShow(map: Map<String, Any>) {
            Log.d(TAG, "onDPAdShow map = $map")
        }

        override fun onDPAdPlayStart(map: Map<String, Any>) {
            Log.d(TAG, "onDPAdPlayStart: map = $map")

        }

        override fun onDPAdPlayPause(map: Map<String, Any>) {
            Log.d(TAG, "onDPAdPlayPause map = $map")

        }

        override fun onDPAdPlayContinue(map: Map<String, Any>) {
            Log.d(TAG, "onDPAdPlayContinue map = $map")

        }

        override fun onDPAdPlayComplete(map: Map<String, Any>) {
            Log.d(TAG, "onDPAdPlayComplete map = $map")

        }

        override fun onDPAdClicked(map: Map<String, Any>) {
            Log.d(TAG, "onDPAdClicked map = $map")

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are looked up before anything else, because the listeners and the init chain write
        // to them.
        setContentView(R.layout.drama_activity_api_detail)

        // Pads the root by the status bar height so that content starts below it.
        findViewById<RelativeLayout>(R.id.api_detail_root).setPadding(0, UIUtil.getStatusBarHeight(this), 0, 0)

        blockView = findViewById(R.id.block_view)
        vipView = findViewById(R.id.vip_view)
        // A clickable overlay takes the touches itself, so the player underneath receives none
        // while the overlay is visible.
        blockView?.isClickable = true;

        home_layout_lq = findViewById(R.id.home_layout_lq)
        home_layout_tx = findViewById(R.id.home_layout_tx)
        unlockBtn = findViewById(R.id.unlock)
        to_vip = findViewById(R.id.to_vip)
        unlock_tv = findViewById(R.id.unlock_tv)
        leaveBtn = findViewById(R.id.leave)
        vipBtn = findViewById(R.id.vip_btn)
        closeLl = findViewById(R.id.close_ll)
        vipClose = findViewById(R.id.close)
        cash_amount = findViewById(R.id.cash_amount_home_layout)
        red_packet_amount = findViewById(R.id.red_packet_amount_home_layout)
        blockView?.visibility = View.GONE
        vipView?.visibility = View.GONE

        drama = outerDrama

        drama?.let {
            // Defaults to 1 and is stored under the drama id in mUnlockIndexMap.
            mInitUnlockIndex = intent.getIntExtra("key_drama_unlock_index", 1)
            mUnlockIndexMap[it.id] = mInitUnlockIndex;
            findViewById<TextView>(R.id.tv_info).text = String.format(
                "《%s》共%d集",
                it.title,
                it.total)
        }

        currentDuration = intent.getIntExtra("drama_current_duration", 0)

        // 是否自动滚动到上次观看集数
        enableInfiniteScroll =
            intent.getBooleanExtra("key_drama_infinite_scroll_enabled", true)

        // 是否允许自定义上报
        enableCustomReport = intent.getBooleanExtra("key_drama_custom_report_enabled", false)

        // 详情页 mode
        mode = intent.getStringExtra("key_drama_mode") ?: "specific"

        // 隐藏左上角当前剧集是否更新提示
        hideLeftTopTips = intent.getBooleanExtra("key_drama_hide_left_top_tips", false)

        // 免费剧集
         freeSet = intent.getIntExtra("key_drama_free_set", -1)

        // 锁定剧集
         lockSet = intent.getIntExtra("key_drama_lock_set", -1)

        // Registered before init so that the MemberLoginEvent sent from getUserInfo's response can
        // reach this listener.
        Bus.getInstance().addListener(listener);
        // init runs only if the SDK has already started; otherwise nothing here loads data or
        // builds the widget.
        if(DPSdk.isStartSuccess()){
            this.init()
        }
    }

    private fun play(chapter_id:Int,is_finish:Int){
        // Reports a "play" event with the token, the drama id and drama as Gson JSON. The response
        // is ignored and a failure is only logged.
        val api = AlralinApplication.retrofit.create(Api::class.java)
        val call = api.dramaEvent(KVUtils.query("token"),"play",drama?.id.toString(), Gson().toJson(drama),chapter_id,is_finish)
        call.enqueue(object : Callback<ResponseBodyUtil<Any?>?> {
            override fun onFailure(call: Call<ResponseBodyUtil<Any?>?>, t: Throwable) {
                Log.e("dddd", t.message.toString())
            }
            override fun onResponse(
                call: Call<ResponseBodyUtil<Any?>?>,
                response: Response<ResponseBodyUtil<Any?>?>
            ) {

            }
        })
    }
    private fun init() {
        // isInited is set by the first getDetail response, so once detail has loaded, later calls
        // return here.
        if (isInited) {
            return
        }

        findViewById<RelativeLayout>(R.id.home_layout_lq_rl)?.setOnClickListener {
            startActivity(Intent(it.context, ZzActivity::class.java))
        }
        home_layout_tx?.setOnClickListener {
            startActivity(Intent(this, HbTxActivity::class.java))
        }


        findViewById<LinearLayout>(R.id.home_layout_lq_ll)?.setOnClickListener {
            // The claim needs stage 3 and a cid that is not in user_draw_lists. If detailData or
            // the list is null, contains gives null rather than false, and the toast is shown.
            if(linkindex==3){
                if(detailData?.user_draw_lists?.contains(cid) == false){
                    val intent = Intent(this, KjHbDialog::class.java)
                    intent.putExtra("tid", tid)
                    intent.putExtra("cid", cid)
                    intent.putExtra("is_finish", 1)
                    intent.putExtra("play_time", totalyuan)
                    startActivity(intent)
                    return@setOnClickListener
                }
            }
            Toast.makeText(this@DramaApiDetailActivity, "观看精彩剧情领取红包", Toast.LENGTH_SHORT).show()
        }
        // Starts the loading chain: user info, then detail, then the widget build.
        getUserInfo()
    }

    /**
     * The arguments are values captured at call time and are used only for the KjHbDialog extras;
     * the request itself sends only the token and drama id.
     */
    private fun getDetail(tid:Long,cid:Int,totalyuan:Int,linkIndex:Int) {
        isLoadDetail = true
        val api = AlralinApplication.retrofit.create(Api::class.java)
        val call = api.dramaDetail(KVUtils.query("token"),drama?.id.toString())
        call.enqueue(object : Callback<ResponseBodyUtil<DramaBody.DramaData.Video?>?> {
            override fun onResponse(call: Call<ResponseBodyUtil<DramaBody.DramaData.Video?>?>, response: Response<ResponseBodyUtil<DramaBody.DramaData.Video?>?>) {
                val body = response.body()
                val data = body?.data
                isChasing = data?.is_chasing
                // Overwritten even with null, after which isNeedBlock falls back to freeSet and
                // unlock_num is treated as 0.
                detailData = body?.data

                // 单次数据刷新
                if(!isInited){
                    this@DramaApiDetailActivity.refresh();
                }
                isInited = true

                if(detailData != null) {
                    // When cid has already been claimed, the claim row and bottom_info are hidden.
                    if (detailData?.user_draw_lists?.contains(cid) == true){
                        findViewById<LinearLayout>(R.id.home_layout_lq_ll)?.visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.bottom_info)?.visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.home_layout_lq_ll)?.visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.bottom_info)?.visibility = View.VISIBLE
                        // This fires only when the caller passed stage 3, such as the end-of-drama
                        // reload in onDurationChange.
                        if(linkIndex==3){
                            val intent = Intent(this@DramaApiDetailActivity, KjHbDialog::class.java)
                            intent.putExtra("tid", tid)
                            intent.putExtra("cid", cid)
                            intent.putExtra("is_finish", 1)
                            intent.putExtra("play_time", totalyuan)
                            startActivity(intent)
                        }
                    }
                }
                // Runs after every response, even with null data. The next ticks raise linkindex
                // again, but link1Added and link2Added stay set, so the +8 bonuses are not added
                // again until onDPVideoPlay.
                linkindex=0
                this@DramaApiDetailActivity.totalyuan = 0
                findViewById<ProgressBar>(R.id.main_home_layout_proB).setProgress(0)
                isLoadDetail = false
            }
            override fun onFailure(call: Call<ResponseBodyUtil<DramaBody.DramaData.Video?>?>, t: Throwable) {
                // On failure, detailData and the progress state keep their earlier values.
                isLoadDetail = false
                Log.e("dddd", t.message.toString())
            }
        })
    }

    private fun initWidget() {
        // Replaces the value onCreate read from the intent: 5 when "lever" is 0, otherwise 1000.
        // The widget gets this value, with lockSet fixed at 3.
        freeSet = if(KVUtils.queryInt("lever") == 0) 5 else 1000
        vipView?.visibility = View.GONE
        blockView?.visibility = View.GONE
        // A click listener that does nothing still takes taps on bottom_info, so they do not reach
        // the player.
        findViewById<ConstraintLayout>(R.id.bottom_info).setOnClickListener {
            return@setOnClickListener
        }
        //创建
        drama?.let {
            // The widget starts at drama.index and currentDuration and reports to dramaListener
            // and dramaAdListener.
            dpWidget = DPSdk.factory().createDramaDetail(
                DPWidgetDramaDetailParams.obtain()
                    .detailConfig(
                        DPDramaDetailConfig.obtain("specific")
                            // 设置剧集列表距离底部距离
                            .bottomOffset(36)
                            // 是否滚动到上次观看
                            .infiniteScrollEnabled(enableInfiniteScroll)
                            // 剧情提示文案距离顶部距离
                            .scriptTipsTopMargin(-1)
                            // 左上角是否隐藏提示文案
                            .hideLeftTopTips(true, null)
                            .showCellularToast(false)
                            // 隐藏更多按钮
                            .hideMore(true)
                            .freeSet(freeSet)
                            .lockSet(3)
                            .listener(dramaListener)
                            .adListener(dramaAdListener)
                    )
                    .id(it.id)
                    .index(it.index)
                    .currentDuration(currentDuration)
                    .fromGid(fromGid.toString())
                    .from(enterFrom)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the widget and unregisters the Bus listener, so events stop reaching this
        // activity.
        dpWidget?.destroy()
        Bus.getInstance().removeListener(listener)
    }

    override fun onPause() {
        super.onPause()
        if (drama != null) {
            // Saves the current drama with lastIndex as "index" under drama_history, overwriting
            // the previous entry each time the activity pauses.
            val obj = JSONObject()
            obj.put("id", drama?.id)
            obj.put("status", drama?.status)
            obj.put("total", drama?.total)
            obj.put("title", drama?.title)
            obj.put("cover_image", drama?.coverImage)
            obj.put("index", lastIndex)
            obj.put("class", drama?.type)
            obj.put("desc", drama?.desc)
            sp.edit().putString("drama_history", obj.toString()).apply()
        }
    }

    private fun addUnlock(data: DPDrama){

        var ids = 6
        // Defaults to 6. Once unlock_num is positive, the value becomes unlock_num +
        // ad_unlock_num, so 8 and 3 give 11. Without detail data it stays 6.
        if((detailData?.unlock_num ?: 0)>0){
            ids = detailData!!.unlock_num + detailData!!.ad_unlock_num
        }
        val api = AlralinApplication.retrofit.create(Api::class.java)
        // The unlock count is sent together with drama as Gson JSON.
        val call = api.dramaEvent(KVUtils.query("token"),"unlock",data.id.toString(), Gson().toJson(data),ids)
        call.enqueue(object : Callback<ResponseBodyUtil<Any?>?> {
            override fun onResponse(call: Call<ResponseBodyUtil<Any?>?>, response: Response<ResponseBodyUtil<Any?>?>) {
                // Reloads details after any response, including error statuses, so the unlock
                // count comes back from the server. Success is told only when the server recorded it.
                getDetail(tid,cid,totalyuan,linkindex)
                Toast.makeText(this@DramaApiDetailActivity, if (response.body()?.data != null) "解锁成功" else response.body()?.msg, Toast.LENGTH_SHORT).show()
            }
            override fun onFailure(call: Call<ResponseBodyUtil<Any?>?>, t: Throwable) {
                Log.e("dddd", t.message.toString())
            }
        })

    }
    private fun startAd() {
        // Loads a reward video and shows it as soon as it is cached. A load error finishes the
        // whole activity.
        val adSlot = AdSlot.Builder()
            .setCodeId("YOUR_AD_CODE_ID")
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(this)
        mTTAdNative.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                Log.e("dddd", "onError" + code.toString())
                Toast.makeText(
                    this@DramaApiDetailActivity,
                    "广告请求错误，稍后重试或请联系开发人员",
                    Toast.LENGTH_SHORT
                ).show()
                blockView?.visibility = View.GONE
                finish()
            }
            override fun onRewardVideoAdLoad(rewardVideoAd: TTRewardVideoAd?) {

            }
            override fun onRewardVideoCached() {

            }
            override fun onRewardVideoCached(rewardVideoAd: TTRewardVideoAd?) {
                ttRewardVideoAd = rewardVideoAd
                // Shows the ad first, then attaches the interaction listener through adListener.
                ttRewardVideoAd?.showRewardVideoAd(this@DramaApiDetailActivity)
                adListener()
            }
        })
    }
    private fun adListener() {

        // Only onRewardArrived acts; the other callbacks are empty.
        ttRewardVideoAd?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener{
            override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle) {
                // blockView is hidden even when the reward is invalid, but then nothing is
                // unlocked.
                blockView?.visibility = View.GONE
                if (!isRewardValid) {
                    return
                }
                //增加解锁集数
                adCallback?.onDramaRewardArrived()
                // The listener field picks this up and calls addUnlock, which reports the unlock
                // and reloads detail.
                Bus.getInstance().sendEvent(UnlockEvent(drama))

            }
            override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String, errorCode: Int, errorMsg: String) {

            }
            override fun onAdShow() {
            }
            override fun onAdVideoBarClick() {
            }
            override fun onAdClose() {
            }
            override fun onVideoComplete() {
            }
            override fun onVideoError() {
            }
            override fun onSkippedVideo() {
            }
        })
    }

    private fun getUserInfo() {
        val api = AlralinApplication.retrofit.create(Api::class.java)
        val call = api.userInfo(KVUtils.query("token"))
        call.enqueue(object : Callback<ResponseBodyUtil<UserBody.UserInfo?>?> {
            override fun onResponse(
                call: Call<ResponseBodyUtil<UserBody.UserInfo?>?>,
                response: Response<ResponseBodyUtil<UserBody.UserInfo?>?>
            ) {
                val body = response.body()
                val myInfo = body?.data
                // Both balances are read from KVUtils, not from this response.
                cash_amount?.setText(String.format("%s元",  KVUtils.query("cash_money")))
                red_packet_amount?.setText(String.format("%s元", KVUtils.query("redpacket_money")))
                //vip
                myInfo?.vip_info?.let {
                    // Stores the VIP level under "lever", which initWidget reads to pick freeSet.
                    KVUtils.addInt("lever", it.level)
                }
                Bus.getInstance().sendEvent(MemberLoginEvent(true))
                // The MemberLoginEvent above also makes the listener field call getDetail.
                getDetail(tid,cid,totalyuan,linkindex)
            }

            override fun onFailure(call: Call<ResponseBodyUtil<UserBody.UserInfo?>?>, t: Throwable) {
                Toast.makeText(this@DramaApiDetailActivity, "请求失败！", Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun initW(){
        // The click handlers are wired only when a widget was created, that is, when drama is
        // non-null.
        initWidget()
        dpWidget?.let {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_container, it.fragment)
                    .commit()
            leaveBtn?.setOnClickListener{
                finish()
            }
            unlockBtn?.setOnClickListener {
                // The ad outcome flows through startAd, adListener and the Bus to addUnlock.
                startAd()
            }
            to_vip?.setOnClickListener {
                // 开通vip
                val intent= Intent(it.context,VipActivity::class.java);
                launcherVip.launch(intent)
            }
            vipBtn?.setOnClickListener {
                // 开通vip
                val intent= Intent(it.context,VipActivity::class.java);
                launcherVip.launch(intent)
            }
            closeLl?.setOnClickListener {
                // Closing the VIP prompt shows the clickable blockView, so the locked episode
                // stays covered.
                vipView?.visibility = View.GONE
                blockView?.visibility = View.VISIBLE
            }
        }
    }

}
