/*
 * Shows a short-drama feed from the DPSdk draw widget, configured from launch extras, and opens a
 * separate detail screen when the user enters a drama. The extras read in onCreate fill the
 * fields, and those fields drive initDrawWidget, which builds the widget and its drama-detail
 * config. The widget is built and attached only once the SDK has started: at once if it already
 * has, or later when a successful DPStartEvent arrives on the Bus. Every SDK listener here only
 * writes debug logs. The Bus listener added in onCreate is removed in onDestroy, which also
 * destroys the widget.
 */
package com.alralin.business.drama.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPAdListener
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPWidget
import com.alralin.R
import com.alralin.common.utility.bus.Bus
import com.alralin.common.utility.bus.BusEvent
import com.alralin.common.utility.bus.IBusListener
import com.alralin.common.utility.bus.event.DPStartEvent
import com.alralin.service_api.utils.KVUtils

/**
 * Runs the feed screen. Its state lives in the fields below, which are filled from the intent
 * before the widget is built.
 */
class DrawDramaActivity : AppCompatActivity() {

    /**
     * Null until initDrawWidget succeeds. Back handling and onDestroy both check it, so the screen
     * still works if the widget was never created.
     */
    private var dpWidget: IDPWidget? = null
    /**
     * Set only after the widget's fragment is committed, so a failed build leaves it false and a
     * later start event can try again.
     */
    private var isInited = false

    private var mIsHideEnter = false
    private var mIsHideInfo = false
    /**
     * Elapsed-realtime time of the last back press that refreshed the feed. It starts at -1, so
     * the first press refreshes.
     */
    private var lastBackTime: Long = -1

    /**
     * Value 1 hides the channel name, and 4 and 5 choose a mixed enter-from mode in
     * initDrawWidget. Any other value uses DEFAULT.
     */
    private var channelType = 1
    private var contentType = 4
    private var detailMode: String = "common"
    private var mDramaFree = 1
    /**
     * Overwritten in initDrawWidget before it reaches the config, so the intent value does not
     * decide the free count.
     */
    private var mDramaDetailFree = FREE_SET
    private var mDramaTopId = -1

    companion object {
        /**
         * Intent extra keys. start writes them and onCreate reads them back with the same defaults
         * as the fields.
         */
        const val CHANNEL_TYPE = "channel_type"
        const val CONTENT_TYPE = "content_type"
        const val DETAIL_MODE = "detail_mode"
        const val HIDE_INFO = "hide_info"
        const val HIDE_ENTER = "hide_enter"
        const val DRAMA_FREE = "drama_free"
        const val DRAMA_TOP_ID = "drama_top_id"
        const val DRAMA_DETAIL_FREE = "drama_detail_free"

        private const val TAG = "DrawDramaActivity"
        private const val FREE_SET = -1
        private const val LOCK_SET = FREE_SET


        /**
         * Packs every option into extras and launches this screen. FLAG_ACTIVITY_NEW_TASK lets the
         * launch happen outside the caller's task.
         */
        fun start(
            activity: Activity,
            channelType: Int,
            contentType: Int,
            detailMode: String,
            hideInfo: Boolean,
            hideEnter: Boolean,
            dramaFree: Int,
            dramaDetailFree: Int,
            dramaTopId: Int
        ) {
            val intent = Intent(activity, DrawDramaActivity::class.java)
            intent.putExtra(CHANNEL_TYPE, channelType)
            intent.putExtra(CONTENT_TYPE, contentType)
            intent.putExtra(DETAIL_MODE, detailMode)
            intent.putExtra(HIDE_INFO, hideInfo)
            intent.putExtra(HIDE_ENTER, hideEnter)
            intent.putExtra(DRAMA_FREE, dramaFree)
            intent.putExtra(DRAMA_DETAIL_FREE, dramaDetailFree)
            intent.putExtra(DRAMA_TOP_ID, dramaTopId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.draw_drama_activity)
        // Any extra that is absent keeps its field default. For example, no CHANNEL_TYPE extra
        // leaves channelType at 1.
        if (intent != null) {
            channelType =
                intent.getIntExtra(CHANNEL_TYPE, 1)
            contentType = intent.getIntExtra(
                CONTENT_TYPE,
                4
            )
            val tempDetailMode = intent.getStringExtra(DETAIL_MODE)
            // A missing detail mode keeps "common", so DPDramaDetailConfig.obtain never receives
            // null.
            if (null != tempDetailMode) {
                detailMode = tempDetailMode
            }
            mIsHideInfo = intent.getBooleanExtra(HIDE_INFO, false)
            mIsHideEnter = intent.getBooleanExtra(HIDE_ENTER, false)
            mDramaFree = intent.getIntExtra(DRAMA_FREE, 1)
            mDramaDetailFree = intent.getIntExtra(DRAMA_DETAIL_FREE, FREE_SET)
            mDramaTopId = intent.getIntExtra(DRAMA_TOP_ID, -1)
        }

        // Registered before the start check, so a start event sent after this point is not missed
        // if the SDK is still starting.
        Bus.getInstance().addListener(listener)

        // If the SDK is not started yet, nothing is built here. The Bus listener calls init when a
        // successful DPStartEvent arrives.
        if (DPSdk.isStartSuccess()) {
            init()
        }
    }

    /**
     * Can be reached from both onCreate and the Bus listener. The isInited guard makes sure only
     * one fragment is added.
     */
    private fun init() {
        if (isInited) {
            return
        }
        initDrawWidget()
        if (null != dpWidget) {
            val fragment = dpWidget?.fragment
            // Puts the widget's fragment into draw_drama_frame. replace clears anything already in
            // that container, and the state-loss variant allows the commit even after state was
            // saved.
            supportFragmentManager.beginTransaction()
                .replace(R.id.draw_drama_frame, fragment!!).commitAllowingStateLoss()
            isInited = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores no fragments under the support library's fragment key, so a recreated activity
        // does not bring back the old widget fragment. init adds a new one.
        outState.putParcelable("android:support:fragments", null)
    }

    /**
     * Turns the fields into a detail config and draw parameters, then asks the SDK factory for the
     * widget. It does not attach the widget; init does that.
     */
    private fun initDrawWidget() {
        var enterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT
        // The enter-from mode travels both into the detail activity through the delegate and,
        // indirectly, into the config.
        if (channelType == 4) {
            enterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.SKIT_MIXED
        } else if (channelType == 5) {
            enterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.VIDEO_SKIT_MIXED
        }

       // The stored int under key "lever" picks the free episode count. Any nonzero value, say 2,
       // gives 1000, and 0 gives 5.
       mDramaDetailFree = if (KVUtils.queryInt("lever") != 0)1000 else 5

        // The enter delegate replaces the SDK's own detail entry. It hands outerDrama and
        // enterFrom over as static fields on DramaApiDetailActivity, and sends unlock index 100
        // and the current playback duration as extras.
        val config = DPDramaDetailConfig
            .obtain(detailMode)
            .setEnterDelegate { context, outerDrama, currentDuration  ->
                DramaApiDetailActivity.outerDrama = outerDrama
                DramaApiDetailActivity.enterFrom = enterFrom
                val intent = Intent(context, DramaApiDetailActivity::class.java)
                // The delegate's context may not be an activity, so the new-task flag is added
                // before startActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("key_drama_unlock_index", 100)
                intent.putExtra("drama_current_duration", currentDuration)
                context.startActivity(intent)
            }
            .freeSet(mDramaDetailFree)
            .lockSet(3)
            .listener(dramaListener)
            .adListener(dramaAdListener)

        // The draw widget gets its own listeners (drawListener and drawAdListener). The detail
        // screen inside it uses dramaListener and dramaAdListener through the config.
        dpWidget = DPSdk.factory().createDraw(
            DPWidgetDrawParams.obtain()
                .adOffset(0)
                .hideClose(false, null)
                .drawContentType(contentType)
                .drawChannelType(channelType)
                .hideChannelName(channelType == 1)
                .hideDramaInfo(mIsHideInfo)
                .hideDramaEnter(mIsHideEnter)
                .dramaFree(mDramaFree)
                .topDramaId(mDramaTopId)
                .dramaDetailConfig(config)
                .listener(drawListener)
                .adListener(drawAdListener)
        )
    }

    /**
     * Drama-detail callbacks. Each one calls the base method and then logs its map; none of them
     * changes the activity's state.
     */
    private var dramaListener: IDPDramaListener = object : IDPDramaListener() {
        override fun onDPSeekTo(position: Int, time: Long) {
            super.onDPSeekTo(position, time)
            log("onDPSeekTo:")
        }

        override fun onDPPageChange(position: Int, map: Map<String, Any>?) {
            super.onDPPageChange(position, map)
            log("onDPPageChange:" + map.toString())
        }

        override fun onDPVideoPlay(map: Map<String, Any>?) {
            super.onDPVideoPlay(map)
            log("onDPVideoPlay:" + map.toString())
        }

        override fun onDPVideoPause(map: Map<String, Any>?) {
            super.onDPVideoPause(map)
            log("onDPVideoPause:" + map.toString())
        }

        override fun onDPVideoContinue(map: Map<String, Any>?) {
            super.onDPVideoContinue(map)
            log("onDPVideoContinue:" + map.toString())
        }

        override fun onDPVideoCompletion(map: Map<String, Any>?) {
            super.onDPVideoCompletion(map)
            log("onDPVideoCompletion:" + map.toString())
        }

        override fun onDPVideoOver(map: Map<String, Any>?) {
            super.onDPVideoOver(map)
            log("onDPVideoOver:" + map.toString())
        }

        override fun onDPClose() {
            super.onDPClose()
            log("onDPClose")
        }

        override fun onDPRequestStart(map: Map<String, Any>?) {
            super.onDPRequestStart(map)
            log("onDPRequestStart:" + map.toString())
        }

        override fun onDPRequestFail(code: Int, msg: String?, map: Map<String, Any>?) {
            super.onDPRequestFail(code, msg, map)
            log("onDPRequestFail:" + map.toString())
        }

        // A null list logs nothing, and each drama in the list gets its own log line.
        override fun onDPRequestSuccess(drama: List<Map<String, Any>>?) {
            super.onDPRequestSuccess(drama)
            drama?.forEach {
                log("onDPRequestSuccess:" + it.toString())
            }
        }

        override fun onDramaSwitch(map:  Map<String, Any>?) {
            super.onDramaSwitch(map)
            log("onDramaSwitch:" + map.toString())
        }
    }
    /**
     * Feed-level callbacks from the draw widget. They only log, including likes, shares and click
     * events.
     */
    private val drawListener: IDPDrawListener = object : IDPDrawListener() {
        override fun onDPRefreshFinish() {
            log("onDPRefreshFinish")
        }

        override fun onDPPageChange(position: Int) {
            log("onDPPageChange: $position")
        }

        override fun onDPVideoPlay(data:  Map<String, *>) {
            log("onDPVideoPlay: $data")
        }

        override fun onDPVideoCompletion(data:  Map<String, *>) {
            log("onDPVideoCompletion: $data")
        }

        override fun onDPVideoOver(data:  Map<String, *>) {
            log("onDPVideoOver: $data")
        }

        override fun onDPClose() {
            log("onDPClose")
        }

        override fun onDPRequestStart(data:  Map<String, *>?) {
            log("onDPRequestStart: $data")
        }

        override fun onDPRequestSuccess(data: List< Map<String, *>>) {
            log("onDPRequestSuccess: $data")
        }

        override fun onDPRequestFail(
            errorCode: Int,
            errorMsg: String,
            data: Map<String, Any?>?
        ) {
            log("onDPRequestFail: code = $errorCode, msg = $errorMsg, map = $data")
        }

        override fun onDPClickAuthorName(data: Map<String, *>) {
            log("onDPClickAuthorName: $data")
        }

        override fun onDPClickAvatar(data: Map<String, *>) {
            log("onDPClickAvatar: $data")
        }

        override fun onDPClickComment(data: Map<String, *>) {
            log("onDPClickComment: $data")
        }

        override fun onDPClickLike(isLike: Boolean, data: Map<String, *>) {
            log("onDPClickLike: isLike = $isLike, map = $data")
        }

        override fun onDPVideoPause(data:  Map<String, *>) {
            log("onDPVideoPause: $data")
        }

        override fun onDPVideoContinue(data: Map<String, *>) {
            log("onDPVideoContinue: $data")
        }

        override fun onDPClickShare(map: Map<String, Any>?) {
            log("onDPClickShare $map")
        }
    }

    /**
     * The Bus delivers every event type here, but only a successful DPStartEvent leads to init. A
     * failed start leaves the screen empty.
     */
    private val listener: IBusListener = IBusListener { event: BusEvent? ->
        if (event is DPStartEvent) {
            if (event.isSuccess) {
                init()
            }
        }
    }


    /**
     * Ad callbacks for the detail screen. They log under the same messages as drawAdListener, so
     * the two cannot be told apart in the log.
     */
    private val dramaAdListener =
        object : IDPAdListener() {
            override fun onDPAdRequest(map: Map<String, Any?>) {
                log("onDPAdRequest map =  $map")
            }

            override fun onDPAdRequestSuccess(map: Map<String, Any?>) {
                log("onDPAdRequestSuccess map = $map")
            }

            override fun onDPAdRequestFail(
                errorCode: Int,
                errorMsg: String?,
                map: Map<String, Any?>
            ) {
                log("onDPAdRequestFail map = $map")
            }

            override fun onDPAdFillFail(map: Map<String, Any?>) {
                log("onDPAdFillFail map = $map")
            }

            override fun onDPAdShow(map: Map<String, Any?>) {
                log("onDPAdShow map = $map")
            }

            override fun onDPAdPlayStart(map: Map<String, Any?>) {
                log("onDPAdPlayStart: map = $map")
            }

            override fun onDPAdPlayPause(map: Map<String, Any?>) {
                log("onDPAdPlayPause map = $map")
            }

            override fun onDPAdPlayContinue(map: Map<String, Any?>) {
                log("onDPAdPlayContinue map = $map")
            }

            override fun onDPAdPlayComplete(map: Map<String, Any?>) {
                log("onDPAdPlayComplete map = $map")
            }

            override fun onDPAdClicked(map: Map<String, Any?>) {
                log("onDPAdClicked map = $map")
            }
        }

    /**
     * Ad callbacks for the feed itself, passed to the draw parameters.
     */
    private val drawAdListener =
        object : IDPAdListener() {
            override fun onDPAdRequest(map: Map<String, Any?>) {
                log("onDPAdRequest map =  $map")
            }

            override fun onDPAdRequestSuccess(map: Map<String, Any?>) {
                log("onDPAdRequestSuccess map = $map")
            }

            override fun onDPAdRequestFail(
                errorCode: Int,
                errorMsg: String?,
                map: Map<String, Any?>
            ) {
                log("onDPAdRequestFail map = $map")
            }

            override fun onDPAdFillFail(map: Map<String, Any?>) {
                log("onDPAdFillFail map = $map")
            }

            override fun onDPAdShow(map: Map<String, Any?>) {
                log("onDPAdShow map = $map")
            }

            override fun onDPAdPlayStart(map: Map<String, Any?>) {
                log("onDPAdPlayStart: map = $map")
            }

            override fun onDPAdPlayPause(map: Map<String, Any?>) {
                log("onDPAdPlayPause map = $map")
            }

            override fun onDPAdPlayContinue(map: Map<String, Any?>) {
                log("onDPAdPlayContinue map = $map")
            }

            override fun onDPAdPlayComplete(map: Map<String, Any?>) {
                log("onDPAdPlayComplete map = $map")
            }

            override fun onDPAdClicked(map: Map<String, Any?>) {
                log("onDPAdClicked map = $map")
            }
        }

    /**
     * All output goes to debug level under TAG.
     */
    private fun log(msg: String) {
        Log.d(TAG, msg)
    }

    override fun onBackPressed() {
        // The widget can veto the back press, for example while it handles one internally. With no
        // widget at all, the press leaves the screen.
        if (dpWidget != null && !dpWidget?.canBackPress()!!) {
            return
        }
        if (dpWidget == null) {
            super.onBackPressed()
            return
        }
        // First press refreshes the feed; a second press within 3 seconds leaves the screen
        val now = SystemClock.elapsedRealtime()
        // Example: a press at 10000 ms refreshes the feed and records 10000. A press at 12000 is
        // 2000 ms later, so it leaves the screen. A press at 14500 instead would be 4500 ms later,
        // so it refreshes again.
        if (now - lastBackTime > 3000) {
            lastBackTime = now
            dpWidget?.backRefresh()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Without removeListener the Bus would keep this activity reachable and could call init on a
     * destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dpWidget != null) {
            dpWidget?.destroy()
        }
        Bus.getInstance().removeListener(listener)
    }
}
