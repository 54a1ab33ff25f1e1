/*
 * Exercises watching: the home feed's drama tab, the red-packet dialog, the episode player and its
 * episode picker, and the drama SDK's home, feed, card and log screens, all against the backend
 * started in setUp. Play time is simulated by watch, which advances the main looper's clock by
 * whole seconds so the players' per-second ticks run. The episode player takes its drama from the
 * static DramaApiDetailActivity.outerDrama, set by detail here or by the screen that opens it, and
 * tests read that field to see what was opened. Progress is checked through what screens show,
 * what KVUtils holds, and the play history and unlocks the backend reports.
 */
package com.alralin

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alralin.business.drama.DramaServiceImpl
import com.alralin.business.drama.view.DramaActivity
import com.alralin.business.drama.view.DramaApiDetailActivity
import com.alralin.business.drama.view.DramaApiLogActivity
import com.alralin.business.drama.view.DramaCardActivity
import com.alralin.business.drama.view.DramaCardConfigActivity
import com.alralin.business.drama.view.DrawDramaActivity
import com.alralin.business.drama.view.DrawDramaConfigActivity
import com.alralin.business.drama.view.HbTxActivity
import com.alralin.business.drama.view.HistoryActivity
import com.alralin.business.drama.view.VipActivity
import com.alralin.business.drama.view.ZzActivity
import com.alralin.business.drama.view.dialog.KjHbDialog
import com.alralin.business.drama.view.dialog.XjDialog
import com.alralin.business.drama.view.dialog.ZZRBDialog
import com.alralin.business.drama.view.fragment.DramaTabFragment
import com.alralin.business.main.HomeActivity
import com.alralin.business.media.MediaServiceImpl
import com.alralin.common.utility.bus.Bus
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import org.junit.After
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams.DPDramaEnterFrom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Watching: the 首页 feed, red packets, the episode player and picker, the drama SDK screens. */
@RunWith(RobolectricTestRunner::class)
class WatchTest {

    /**
     * A getter, so every use creates a fresh Api from the app's Retrofit.
     */
    private val api get() = AlralinApplication.retrofit.create(Api::class.java)

    @Before
    fun setUp() {
        Robo.backend()
        // Initialised with the application before any test opens its screens; the idle runs what
        // that posted to the main looper.
        MediaServiceImpl.getInstance().init(RuntimeEnvironment.getApplication())
        Robo.idle()
    }

    @After
    fun tearDown() {
        Robo.idle(200) // answers still on their way land in this test
        Robo.clearBus()
    }

    /** Lets the drama SDK's players play [s] seconds (they tick on the main looper). */
    private fun watch(s: Int) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s.toLong()))

    /** The activities [a] started since the last call. */
    private fun started(a: Activity): Set<Class<*>> {
        // Idling first records starts still queued on the looper; the set then drops duplicates
        // and order.
        Robo.idle()
        return generateSequence { shadowOf(a).nextStartedActivity }.map { Class.forName(it.component!!.className) }.toSet()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps the shown view under [root] whose text is [t] (or the row holding it). */
    private fun tap(root: View, t: String) {
        // Depth-first, returns the first shown TextView whose whole text equals [t], or null.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == t && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        Robo.until("\"$t\" shown") { find(root) != null }
        var v = find(root)!!
        // Climbs from the text to the nearest ancestor with a click listener, so a row that takes
        // the click for its text is the one clicked.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        Robo.idle()
    }

    /** The episode player as its openers start it: the drama in outerDrama, from episode [index]. */
    private fun detail(id: Long, index: Int): ActivityController<DramaApiDetailActivity> {
        KVUtils.add("play_time_sign", "10") // as HomeActivity stores it from Api.baseConfig
        // Set before the activity is built, the way the feed, history, card and recommendation
        // screens leave it when they start the player; [index] is the episode to start from.
        DramaApiDetailActivity.outerDrama = DPDrama().also { it.id = id; it.index = index }
        return Robolectric.buildActivity(DramaApiDetailActivity::class.java).setup()
    }

    /**
     * Matches the counter label with two spaces each side of the number: episode 3 needs a text
     * starting "第  3  集".
     */
    private fun playing(a: Activity, ep: Int) = Robo.until("episode $ep playing") { a.text(R.id.xunji).startsWith("第  $ep  集") }

    /** The play history the backend holds: third id to last chapter. */
    private fun history(token: String) = api.dramaPlayList(token, 1, 10).execute().body()!!.data.data
        .associate { it.video.third_id to it.chapter_id }

    @Test
    fun homeTabWatchesToEarnAndReportsThePlay() {
        val token = Robo.login()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tab = (home as FragmentActivity).supportFragmentManager.fragments.first { it is DramaTabFragment }.requireView()
        fun text(id: Int) = tab.findViewById<TextView>(id).text.toString()
        fun bar(id: Int) = tab.findViewById<ProgressBar>(id).progress
        // This text appears once the first video's detail has come back; the idle after it lets
        // the rest of that answer settle.
        Robo.until("the first video's detail") { text(R.id.vipflag) == "本剧还有30个红包待领取" }
        Robo.idle(300)
        assertEquals("30集已完结 | 当前1集", text(R.id.subtitle))
        started(home)

        // Each second of the episode fills the bar, counts a 元 and a second of today's play time.
        watch(1)
        // Baselines taken after one second, so the next nine seconds can be checked as plain
        // differences.
        val sec = KVUtils.queryInt("play_time")
        val bar = bar(R.id.main_home_proB)
        val money = text(R.id.main_home_total).removeSuffix("元").toInt()
        watch(9)
        // Nine seconds add 9 to play_time, to the progress bar and to the 元 total, and the
        // wrapper_lq_pb bar equals play_time itself.
        assertEquals(sec + 9, KVUtils.queryInt("play_time"))
        assertEquals(bar + 9, bar(R.id.main_home_proB))
        assertEquals("${money + 9}元", text(R.id.main_home_total))
        assertEquals(sec + 9, bar(R.id.wrapper_lq_pb))
        assertEquals("签到", text(R.id.wrapper_lq_tv))

        // The red packet row: refused before 90% of the episode, opens KjHbDialog after it.
        tab.findViewById<View>(R.id.wrapper_lq_ll).performClick()
        // A tap this early only shows the toast; the dialog read below is the first start after
        // the drain above, so this tap started nothing.
        assertEquals("观看精彩剧情领红包", ShadowToast.getTextOfLatestToast())
        // Plays on until play_time reaches 28, far enough into the episode for the row to open the
        // dialog.
        watch(28 - KVUtils.queryInt("play_time"))
        tab.findViewById<View>(R.id.wrapper_lq_ll).performClick()
        val dialog = shadowOf(home).nextStartedActivity
        assertEquals(KjHbDialog::class.java.name, dialog.component!!.className)
        // The dialog is told the drama (tid 7001) and the episode (cid 1).
        assertEquals(7001L, dialog.getLongExtra("tid", 0))
        assertEquals(1, dialog.getIntExtra("cid", 0))

        // The end of the episode is reported; the feed goes on with episode 2.
        watch(2)
        Robo.until("the play in the backend's history") { history(token)["7001"] == 1 }
        assertEquals("30集已完结 | 当前2集", text(R.id.subtitle))

        // Enough minutes watched today turn 签到 into 领取.
        KVUtils.addInt("play_time", 598)
        // play_time was set to 598, so two more seconds make 600, ten minutes, in line with the
        // "10" home stored as play_time_sign; the label turns to 领取.
        watch(2)
        assertEquals("领取", text(R.id.wrapper_lq_tv))

        started(home)
        tab.findViewById<View>(R.id.next).performClick()
        // The next button hands the player its drama through outerDrama; the set compare ignores
        // the order of starts.
        assertEquals(setOf(DramaApiDetailActivity::class.java), started(home))
        assertEquals(7001L, DramaApiDetailActivity.outerDrama!!.id)
        assertEquals(1, DramaApiDetailActivity.outerDrama!!.index)
        tab.findViewById<View>(R.id.wrapper_tx_btn).performClick()
        tab.findViewById<View>(R.id.wrapper_lq_rl).performClick()
        assertEquals(setOf(HbTxActivity::class.java, ZzActivity::class.java), started(home))
    }

    /**
     * Builds the red-packet dialog as the feed starts it: drama 7001, episode [cid], with
     * is_finish and play_time extras fixed at 1 and 25.
     */
    private fun redPacket(cid: Int) = Robolectric.buildActivity(KjHbDialog::class.java,
        Intent(RuntimeEnvironment.getApplication(), KjHbDialog::class.java).putExtra("tid", 7001L).putExtra("cid", cid)
            .putExtra("is_finish", 1).putExtra("play_time", 25)).setup().get()

    @Test
    fun redPacketClaimedOncePerEpisodePlainlyOrAfterAVideo() {
        Robo.login()
        val plain = redPacket(1)
        assertEquals("领25元", plain.text(R.id.max_price))
        plain.findViewById<View>(R.id.bbbbb).performClick()
        // bbbbb claims plainly; the first claim on episode 1 pays 0.05, which KVUtils mirrors in
        // redpacket_money.
        Robo.until("the plain claim") { plain.isFinishing && KVUtils.query("redpacket_money") == "0.05" }

        // The same episode again, after a video: refused, the dialog stays and the balance stands.
        val again = redPacket(1)
        assertEquals("0.05元", again.text(R.id.hb_amount))
        again.findViewById<View>(R.id.ccccc).performClick()
        // Half a second for the refusal to come back; the open dialog and the unchanged 0.05 show
        // no second payment for episode 1.
        Robo.idle(500)
        assertFalse(again.isFinishing)
        assertEquals("0.05", KVUtils.query("redpacket_money"))

        val video = redPacket(2)
        video.findViewById<View>(R.id.ccccc).performClick()
        // Episode 2 after a video pays 0.15, taking the balance from 0.05 to 0.20.
        Robo.until("the claim after the video") { video.isFinishing && KVUtils.query("redpacket_money") == "0.20" }
    }

    @Test
    fun episodePlayerEarnsReportsAndKeepsHistory() {
        val token = Robo.login()
        val c = detail(7001, 1)
        val a = c.get()
        playing(a, 1)
        Robo.idle(300)
        val sec = KVUtils.queryInt("play_time")
        val bar = a.findViewById<ProgressBar>(R.id.main_home_layout_proB).progress
        // Three seconds add 3 to play_time and to both bars; home_layout_lq_pb tracks play_time
        // itself.
        watch(3)
        assertEquals(sec + 3, KVUtils.queryInt("play_time"))
        assertEquals(bar + 3, a.findViewById<ProgressBar>(R.id.main_home_layout_proB).progress)
        assertEquals(sec + 3, a.findViewById<ProgressBar>(R.id.home_layout_lq_pb).progress)
        assertTrue(a.findViewById<View>(R.id.ddd).isShown)

        // Plays to a play_time of 30, the end of episode 1, after which the play is reported and
        // episode 2 starts.
        watch(30 - KVUtils.queryInt("play_time"))
        Robo.until("the play in the backend's history") { history(token)["7001"] == 1 }
        playing(a, 2)
        // Pausing writes the current drama into the alralin_demo preferences under drama_history,
        // as JSON with id 7001 and index 2.
        c.pause()
        val saved = a.getSharedPreferences("alralin_demo", 0).getString("drama_history", "")!!
        assertTrue(saved, saved.contains("\"id\":7001") && saved.contains("\"index\":2"))
        c.resume()

        a.findViewById<View>(R.id.xunji).performClick()
        // The picker is started for a result and receives did, total and index as string extras:
        // drama 7001, 30 episodes, current episode 2.
        val picker = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(XjDialog::class.java.name, picker.component!!.className)
        assertEquals(listOf("7001", "30", "2"), listOf("did", "total", "index").map { picker.getStringExtra(it) })
    }

    @Test
    fun historyContinuesAfterTheLastEpisodeWatchedToTheEnd() {
        val token = Robo.login()
        playing(detail(7006, 3).get(), 3)
        watch(30)
        Robo.until("the play in the backend's history") { history(token)["7006"] == 3 }
        val list = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        // The history row's 继续观看 button opens the player on the episode after the last one watched
        // to its end: 3 gives 4, entered from history.
        tap(list.findViewById(R.id.rv), "继续观看")
        Robo.until("the episode player") { shadowOf(list).nextStartedActivity?.component?.className == DramaApiDetailActivity::class.java.name }
        val drama = DramaApiDetailActivity.outerDrama!!
        assertEquals(7006L to 4, drama.id to drama.index)
        assertEquals(DPDramaEnterFrom.DRAMA_HISTORY, DramaApiDetailActivity.enterFrom)
    }

    @Test
    fun lockedEpisodeUnlockedAfterTheRewardedVideo() {
        val token = Robo.login()
        val a = detail(7001, 6).get()
        Robo.until("the VIP offer on episode 6") { a.findViewById<View>(R.id.vip_view).isShown }
        a.findViewById<View>(R.id.to_vip).performClick()
        // to_vip starts VipActivity for a result; close_ll then swaps the VIP offer for the
        // rewarded-video unlock.
        assertEquals(VipActivity::class.java.name, shadowOf(a).nextStartedActivityForResult.intent.component!!.className)
        a.findViewById<View>(R.id.close_ll).performClick()
        assertTrue(a.findViewById<View>(R.id.unlock).isShown)
        // The offer names three episodes starting at the locked one: 6-8.
        assertEquals("看激励视频，即可解锁第6-8集", a.text(R.id.unlock_tv))

        a.findViewById<View>(R.id.unlock).performClick()
        Robo.until("the unlock") { ShadowToast.getTextOfLatestToast() == "解锁成功" }
        playing(a, 6)
        assertFalse(a.findViewById<View>(R.id.block_view).isShown || a.findViewById<View>(R.id.vip_view).isShown)
        // The backend records the unlock as unlock_num 6 for the drama.
        assertEquals(6, api.dramaDetail(token, "7001").execute().body()!!.data.unlock_num)

        // The next episode is locked again, from where the unlock ended.
        watch(30)
        // Thirty seconds end episode 6; episode 7 is locked and its offer reads 7-9.
        Robo.until("the VIP offer on episode 7") { a.findViewById<View>(R.id.vip_view).isShown }
        assertEquals("看激励视频，即可解锁第7-9集", a.text(R.id.unlock_tv))
    }

    @Test
    fun episodeLockedPastTheFreeOnesWhenTheDetailIsAnsweredWithoutData() {
        // An unknown token, so the detail call comes back without data.
        KVUtils.add("token", "expired")
        val a = detail(7001, 6).get()
        Robo.until("the VIP offer on episode 6") { a.findViewById<View>(R.id.vip_view).isShown }
        // Without data, episode 6 is still locked and offered as 6-8, the same as for a logged-in
        // user.
        assertEquals("看激励视频，即可解锁第6-8集", a.text(R.id.unlock_tv))
    }

    @Test
    fun pickerShowsRangesAndLocksAndReturnsTheEpisode() {
        val token = Robo.login()
        // A red-packet claim on drama 7005 before the player opens; afterwards the picker counts
        // 39 of 40 left and episode 2 is the one of the first three without a lock.
        api.drawmoneyRedpacket(token, "redpacket", 0, 7005, 2, 0, 1, "", "", 0).execute()
        val a = detail(7005, 1).get()
        playing(a, 1)
        a.findViewById<View>(R.id.xunji).performClick()
        val xj = Robo.next<XjDialog>(a)
        Robo.until("the picker") { xj.text(R.id.title) == "还有39个红包待领取" }
        Robo.idle()
        assertEquals("40集全", xj.text(R.id.totalTv))
        val rv2 = xj.findViewById<ViewGroup>(R.id.rv2)
        // Finds the bound row whose number is [ep] and tells whether its lock icon shows; first
        // throws if no such row is bound.
        fun locked(ep: String) = (0 until rv2.childCount).map { rv2.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.adapter_xj_tv).text == ep }.findViewById<View>(R.id.adapter_xj_lock_im).isShown
        assertEquals(listOf(true, false, true), listOf("1", "2", "3").map(::locked))
        // Picking the range 31-40 in rv1 fills rv2 with exactly those ten numbers.
        tap(xj.findViewById(R.id.rv1), "31-40")
        assertEquals((31..40).map { "$it" }, Robo.texts(rv2))
        tap(xj.findViewById(R.id.rv1), "1-30")
        // Picking episode 3 closes the picker; its result, handed back to the player, makes it
        // play episode 3.
        tap(rv2, "3")
        assertTrue(xj.isFinishing)
        Robo.result(a, xj)
        playing(a, 3)
    }

    @Test
    fun recommendedDramaOpensItsDetail() {
        val d = Robolectric.buildActivity(ZZRBDialog::class.java).setup().get()
        Robo.until("a recommended drama") { d.text(R.id.title).isNotEmpty() }
        val title = d.text(R.id.title)
        val total = d.text(R.id.hb_num)
        d.findViewById<View>(R.id.dialog_common_ad_ll).performClick()
        assertEquals(DramaApiDetailActivity::class.java.name, shadowOf(d).nextStartedActivity.component!!.className)
        val drama = DramaApiDetailActivity.outerDrama!!
        assertTrue(title in listOf("逆风翻盘", "城中灯火", "风起云州", "回家的路")) // the recommended ones
        // The player gets the shown title, a total equal to the bare number in hb_num, and starts
        // at episode 1.
        assertEquals(listOf(title, total, "1"), listOf(drama.title, "${drama.total}", "${drama.index}"))
        assertTrue(d.isFinishing)
    }

    @Test
    fun dramaHomeOpensTheTappedDrama() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DramaServiceImpl.getInstance().startDramaActivity(host)
        val home = Robo.next<DramaActivity>(host)
        // The SDK home lists each drama with its episode count; tapping one opens the player,
        // whose info line names it and its count.
        tap(home.window.decorView, "甜茶小铺（20集）")
        val detail = Robo.next<DramaApiDetailActivity>(home)
        assertEquals("《甜茶小铺》共20集", detail.text(R.id.tv_info))
    }

    @Test
    fun drawFeedWithChosenOptionsRefreshesThenExitsOnBack() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MediaServiceImpl.getInstance().openVideoActivity(host)
        val config = Robo.next<DrawDramaConfigActivity>(host)
        config.findViewById<View>(R.id.item_btn_channel).performClick()
        // Choosing 推荐 in the channel dialog sets the channel label; the feed then gets
        // CHANNEL_TYPE 1.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_recommend).performClick()
        assertEquals("推荐", config.text(R.id.item_btn_tv_channel_text))
        config.findViewById<CompoundButton>(R.id.item_btn_info_switch).isChecked = true
        // The top drama id typed here reaches the feed as the int extra DRAMA_TOP_ID, 7003.
        config.findViewById<EditText>(R.id.et_drama_top_id).setText("7003")
        config.findViewById<View>(R.id.btn_enter_mixed).performClick()
        val feed = Robo.next<DrawDramaActivity>(config)
        assertEquals(listOf(1, 7003), listOf(DrawDramaActivity.CHANNEL_TYPE, DrawDramaActivity.DRAMA_TOP_ID).map { feed.intent.getIntExtra(it, 0) })
        assertTrue(feed.intent.getBooleanExtra(DrawDramaActivity.HIDE_INFO, false))
        assertTrue(Robo.texts(feed).contains("甜茶小铺\n第1集"))

        // 31 seconds move the feed on to episode 2.
        watch(31)
        assertTrue(Robo.texts(feed).contains("甜茶小铺\n第2集"))
        // The first back returns to episode 1 and keeps the feed open; only the second back
        // finishes it.
        feed.onBackPressed()
        assertFalse(feed.isFinishing)
        assertTrue(Robo.texts(feed).contains("甜茶小铺\n第1集"))
        feed.onBackPressed()
        assertTrue(feed.isFinishing)
    }

    @Test
    fun drawFeedLeavesOnBackBeforeTheSdkStarted() {
        // DPSdk keeps whether it has started in a static field, so it is written with a null
        // receiver; false makes the feed build as if the SDK had not started.
        val started = DPSdk::class.java.getDeclaredField("started").apply { isAccessible = true }
        started.setBoolean(null, false)
        try {
            val feed = Robolectric.buildActivity(DrawDramaActivity::class.java).setup().get()
            feed.onBackPressed()
            assertTrue(feed.isFinishing)
        } finally {
            // Restored in finally, so later tests find the SDK started even when an assert above
            // fails.
            started.setBoolean(null, true)
        }
    }

    @Test
    fun dramaCardWithChosenOptionsEntersTheDrama() {
        val config = Robolectric.buildActivity(DramaCardConfigActivity::class.java).setup().get()
        // Width text that is not a number gives the card the width 100.
        config.findViewById<EditText>(R.id.item_et_view_width).setText("abc")
        config.findViewById<View>(R.id.btn_enter_drama_card).performClick()
        assertEquals(100, Robo.next<DramaCardActivity>(config).intent.getIntExtra("width", 0))
        // Spaces are dropped from the width, so "2 4 0" gives 240.
        config.findViewById<EditText>(R.id.item_et_view_width).setText("2 4 0")
        config.findViewById<Spinner>(R.id.item_sp_click_event).setSelection(2)
        // Idling delivers the spinner's selection before the enter button reads it.
        Robo.idle()
        config.findViewById<View>(R.id.btn_enter_drama_card).performClick()
        val card = Robo.next<DramaCardActivity>(config)
        assertEquals(240, card.intent.getIntExtra("width", 0))
        // Tapping the card's item opens the player flagged IS_FROM_CARD, on drama 7001.
        tap(card.window.decorView, "逆风翻盘 第1集")
        val open = shadowOf(card).nextStartedActivity
        assertEquals(DramaApiDetailActivity::class.java.name, open.component!!.className)
        assertTrue(open.getBooleanExtra(DramaApiDetailActivity.IS_FROM_CARD, false))
        assertEquals(7001L, DramaApiDetailActivity.outerDrama!!.id)
    }

    @Test
    fun eachLogButtonUploadsOneEvent() {
        // The Bus's own listener list, read through reflection; it is the same list object, so its
        // size follows later adds and removes.
        val listeners = Bus::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(Bus.getInstance()) as List<*>
        val before = listeners.size
        val c = Robolectric.buildActivity(DramaApiLogActivity::class.java).setup()
        val a = c.get()
        listOf(R.id.btn_log_drama_home_activate, R.id.btn_log_drama_home_item_show, R.id.btn_log_drama_home_enter,
            R.id.btn_log_drama_home_stay).forEach { a.findViewById<View>(it).performClick() }
        // The four buttons write one log line each under the DPSdk tag, in the order tapped.
        assertEquals(listOf("APP_ACTIVATE", "CLIENT_SHOW 1", "ENTER_CATEGORY", "STAY_CATEGORY").map { "drama home log $it" },
            ShadowLog.getLogsForTag("DPSdk").map { it.msg })
        c.pause().stop().destroy()
        // After the activity is destroyed the list is back to its earlier size, so every listener
        // the screen added has been removed.
        assertEquals(before, listeners.size)
    }
}
