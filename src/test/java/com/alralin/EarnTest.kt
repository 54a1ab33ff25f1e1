/*
 * Covers the earn tab, its claim dialogs, sign-in and both kinds of withdrawal under Robolectric,
 * against the backend that Robo.backend returns. Tests move that backend's clock to set the time
 * of day or the date, and end restores it. Most tests call home, which builds HomeActivity and
 * waits until the user and config values reach KVUtils. tab then selects a home page and returns
 * its resumed view. Activities the app starts are picked up with open, and balances are checked
 * directly through user as well as on screen.
 */
package com.alralin

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Backend
import com.alralin.business.drama.view.HbTxActivity
import com.alralin.business.drama.view.WithdrawHistoryActivity
import com.alralin.business.drama.view.XjTxActivity
import com.alralin.business.drama.view.ZzActivity
import com.alralin.business.drama.view.dialog.CommonDialog
import com.alralin.business.drama.view.dialog.DtResultDialog
import com.alralin.business.drama.view.dialog.MoneyResultDialog
import com.alralin.business.drama.view.dialog.NewUserDialog
import com.alralin.business.drama.view.dialog.QdDialog
import com.alralin.business.drama.view.dialog.TxResultDialog
import com.alralin.business.main.HomeActivity
import com.alralin.business.media.MediaServiceImpl
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Clock
import java.time.Duration
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

/** The 赚钱 tab, its claim dialogs, sign-in, withdrawals and their results (jobs 15-18, 20-22). */
@RunWith(RobolectricTestRunner::class)
class EarnTest {

    private lateinit var be: Backend
    private lateinit var home: FragmentActivity

    @Before
    fun start() {
        be = Robo.backend()
    }

    @After
    fun end() {
        // This reset matters because at and the seven-day test leave the clock fixed or offset.
        // The bus is cleared afterwards as in the other test classes.
        be.clock = Clock.systemDefaultZone()
        Robo.clearBus()
    }

    /** Sets the backend's time of day (today), e.g. inside the lunch window. */
    private fun at(h: Int) {
        // Clock.fixed pins today's date at h:00 in the default zone, and the time stays frozen
        // until end. For example, at(12) puts lunch in reach, and the lunch row then shows 领取.
        be.clock = Clock.fixed(ZonedDateTime.now().with(LocalTime.of(h, 0)).toInstant(), ZoneId.systemDefault())
    }

    /** HomeActivity as the splash opens it, the drama SDK started: it registers a user and stores the config. */
    private fun home() {
        MediaServiceImpl.getInstance().init(RuntimeEnvironment.getApplication())
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Both keys are filled after answers arrive. Non-empty values are the signal that home is
        // ready.
        Robo.until("user and config") { KVUtils.query("cash_money").isNotEmpty() && KVUtils.query("withdraw_lists").isNotEmpty() }
    }

    /** Selects home tab [i] (0 首页, 2 赚钱, 3 提现) and returns its page. */
    private fun tab(i: Int): View {
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)!!.select()
        Robo.idle(300)
        // After the 300 ms idle, the selected tab's fragment is taken as the only resumed one;
        // first throws if none is.
        return home.supportFragmentManager.fragments.first { it.isResumed }.requireView()
    }

    /** Watches the 首页 feed for [s] seconds of player time. */
    private fun watch(s: Long) {
        tab(0)
        // idleFor advances the main looper by s seconds, so player time runs on without real
        // waiting. For example, watch(155) is enough for the first task to show 领取.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))
        Robo.idle(300)
    }

    /** The next started activity of class T, built and resumed; others started before it are passed over. */
    private inline fun <reified T : Activity> open(): T {
        var i: Intent? = null
        Robo.until(T::class.java.simpleName) {
            // The first matching intent is kept across polls, because each read removes an entry.
            // Non-matching entries before it are dropped. The intent is then passed to
            // buildActivity, so its extras reach the built activity.
            i = i ?: generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component!!.className == T::class.java.name }
            i != null
        }
        return Robolectric.buildActivity(T::class.java, i).setup().get()
    }

    /**
     * Reads userInfo synchronously with the stored token, bypassing the screens; the !! fails the
     * test if the body or data is missing.
     */
    private fun user() = AlralinApplication.retrofit.create(Api::class.java).userInfo(KVUtils.query("token")).execute().body()!!.data

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** The action text of meal row [i] on the 赚钱 page. */
    private fun meal(page: View, i: Int) =
        (page.findViewById<LinearLayout>(R.id.frag_main_zz_pro_ll).getChildAt(i) as LinearLayout).getChildAt(2) as TextView

    /**
     * Returns the button of task row i. A row that is not laid out has no view holder, and !!
     * turns that into a test failure.
     */
    private fun task(page: View, i: Int): TextView =
        page.findViewById<RecyclerView>(R.id.zz_rv).findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.adapter_rw_btn)

    @Test
    fun earnTabShowsBalancesTasksMealsAndSignIn() {
        at(12)
        home()
        val page = tab(2)
        Robo.until("tasks") { page.findViewById<RecyclerView>(R.id.zz_rv).adapter!!.itemCount == 4 }
        Robo.idle(300)
        assertEquals("0.00元", text(page, R.id.main_top_wx))
        assertEquals("当前看剧等级0级", text(page, R.id.lever_title))
        assertEquals("再看5集升至追剧1级(0/5)", text(page, R.id.need_play))
        // At 12:00 the first meal row is past its window, lunch can be claimed, and the last two
        // rows show their time ranges.
        assertEquals(listOf("已超时", "领取", "17:00-19:00", "21:00-23:59"), (0..3).map { meal(page, it).text.toString() })
        assertEquals("今日签到可领0.10红包", text(page, R.id.sdfsdc))
        assertEquals(listOf("去完成", "去完成", "去完成", "去完成"), (0..3).map { task(page, it).text.toString() })
        task(page, 0).performClick() // 观看5集短剧: to the 剧场 page
        Robo.idle()
        // Pager item 1 is the theater page, so this task switches the home pager rather than
        // starting an activity.
        assertEquals(1, home.findViewById<ViewPager>(R.id.vp).currentItem)
        // tab(2) is fetched again because the previous click moved the pager away from the earn
        // page.
        task(tab(2), 3).performClick() // 红包提现1次
        open<HbTxActivity>()
    }

    @Test
    fun goWatchSwitchesHomePageButClosesZzActivity() {
        home()
        tab(0).findViewById<View>(R.id.wrapper_lq_rl).performClick()
        val zz = open<ZzActivity>()
        Robo.until("earn page") { text(zz.window.decorView, R.id.lever_title) == "当前看剧等级0级" }
        zz.findViewById<View>(R.id.btn_qkj).performClick()
        assertTrue(zz.isFinishing)
        // In ZzActivity btn_qkj only finishes the screen, while the same id on the home earn tab
        // moves the pager to item 1.
        tab(2).findViewById<View>(R.id.btn_qkj).performClick()
        Robo.idle()
        assertEquals(1, home.findViewById<ViewPager>(R.id.vp).currentItem)
    }

    /** Taps 领取 on the lunch row of the 赚钱 tab (backend clock at 12:00) and returns the CommonDialog it opens. */
    private fun lunch(): CommonDialog {
        val page = tab(2)
        Robo.until("lunch row") { meal(page, 1).text == "领取" }
        meal(page, 1).performClick()
        return open()
    }

    @Test
    fun mealClaimedAfterRewardedVideoShowsResultAndRefreshes() {
        at(12)
        home()
        val dialog = lunch()
        assertEquals(listOf("午餐福利", "1.0"), listOf(text(dialog.window.decorView, R.id.title_tv), text(dialog.window.decorView, R.id.priceTv)))
        // Claiming through this option credits the full 1.00. That is checked through user() and
        // then on the refreshed tab, where the lunch row turns 已领取.
        dialog.findViewById<View>(R.id.dialog_common_ad_ll).performClick()
        Robo.until("claimed") { dialog.isFinishing }
        val result = open<MoneyResultDialog>()
        assertEquals(listOf("每日福利", "+1.00元"), Robo.texts(result))
        assertEquals("1.00", user().cash_money)
        val page = tab(2)
        Robo.until("refreshed") { text(page, R.id.main_top_wx) == "1.00元" && meal(page, 1).text == "已领取" }
        Robo.until("result closes itself") { result.isFinishing }
    }

    @Test
    fun repeatedTaskClaimRefused() {
        home()
        watch(155)
        val page = tab(2)
        Robo.until("task done") { task(page, 0).text == "领取" }
        task(page, 0).performClick()
        task(page, 0).performClick() // a double tap opens the dialog twice
        val first = open<CommonDialog>()
        val second = open<CommonDialog>()
        assertEquals(listOf("任务奖励", "0.3"), listOf(text(first.window.decorView, R.id.title_tv), text(first.window.decorView, R.id.priceTv)))
        // The 只领取0.10元 option text is read only after the looper has run for three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("只领取0.10元", text(first.window.decorView, R.id.dialog_common_ql))
        first.findViewById<View>(R.id.dialog_common_ql).performClick()
        Robo.until("claimed") { first.isFinishing }
        second.findViewById<View>(R.id.dialog_common_ql).performClick()
        Robo.idle(1000)
        // The second dialog's claim for the same task is refused. It stays open, and the balance
        // shows 0.10, credited only once.
        assertFalse(second.isFinishing)
        assertEquals("0.10", user().cash_money)
        Robo.until("row claimed") { task(page, 0).text == "已领取" }
    }

    /** Opens QdDialog from the 赚钱 tab's 签到 and waits for its list. */
    private fun signDialog(): QdDialog {
        tab(2).findViewById<View>(R.id.sign_ll).performClick()
        val d = open<QdDialog>()
        Robo.until("sign list") { text(d.window.decorView, R.id.tishi).isNotEmpty() }
        return d
    }

    @Test
    fun signInRefusedBelowWatchedMinutes() {
        home()
        watch(540)
        tab(2).findViewById<View>(R.id.sign_ll).performClick()
        var d = open<QdDialog>()
        val btn = d.findViewById<TextView>(R.id.btn)
        btn.performClick() // a tap before the list answers, while the button is still enabled
        assertEquals("请先段看10分钟短剧", ShadowToast.getTextOfLatestToast())
        // With 540 watched seconds, under ten minutes, the answered list disables the button and
        // shows a countdown ending in 后可领取.
        Robo.until("sign list") { btn.text.endsWith("后可领取") }
        assertEquals("看剧10分钟,立即领红包", text(d.window.decorView, R.id.tishi))
        assertFalse(btn.isEnabled)
        assertEquals("0.00", user().redpacket_money)
        d.finish()
        // Another 70 seconds brings the total to 610, past 600, so the next dialog offers 立即签到.
        watch(70)
        d = signDialog()
        assertEquals("立即签到", text(d.window.decorView, R.id.btn))
        d.findViewById<View>(R.id.btn).performClick()
        Robo.until("signed") { d.isFinishing }
        assertEquals(listOf("签到奖励", "+0.10元"), Robo.texts(open<MoneyResultDialog>()))
        assertEquals("0.10", user().redpacket_money)
        val page = tab(2)
        Robo.until("streak shown") { text(page, R.id.lxqd) == "1" }
        assertEquals("明天签到可领0.20红包", text(page, R.id.sdfsdc)) // day 2 pays s2, as QdDialog's 第2天 shows
    }

    @Test
    fun sevenDayStreakShowsEveryDaySigned() {
        home()
        watch(610)
        for (day in -6..0) {
            // Clock.offset shifts the backend date by day days, from six days ago up to today. The
            // seven sign-ins therefore land on consecutive dates and build a streak of 7.
            be.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(day.toLong()))
            val d = signDialog()
            d.findViewById<View>(R.id.btn).performClick()
            Robo.until("signed day $day") { d.isFinishing }
        }
        val d = signDialog()
        assertEquals("明天再来", text(d.window.decorView, R.id.btn))
        assertEquals((1..6).map { "已签到" }, listOf(R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5, R.id.ll6)
            .map { (d.findViewById<LinearLayout>(it).getChildAt(2) as TextView).text.toString() }) // isfillup "0"
        assertEquals("7", text(tab(2), R.id.lxqd))
    }

    private fun cell(rv: View, i: Int) = (rv as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun cashWithdrawalAboveBalanceRefusedWithItsMessage() {
        at(12)
        home()
        lunch().findViewById<View>(R.id.dialog_common_ad_ll).performClick()
        Robo.until("earned") { KVUtils.query("cash_money") == "1.00" }
        tab(3).findViewById<View>(R.id.xjtx).performClick()
        val tx = open<XjTxActivity>()
        val v = tx.window.decorView
        Robo.until("balance") { text(v, R.id.yue) == "1.00" }
        // Six amounts, each followed by its unit. With a balance of 1.00 and amount 1 chosen by
        // default, the progress text is 1.00/1 = 100.0%.
        assertEquals(listOf("1", "元", "2", "元", "5", "元", "10", "元", "20", "元", "50", "元"), Robo.texts(tx.findViewById(R.id.xjtx_rv)))
        assertEquals("100.0%", text(v, R.id.xjtx_txsm_tv))
        cell(tx.findViewById(R.id.xjtx_rv), 1).performClick()
        // Choosing amount 2 gives 1.00/2 = 50.0%, and the threshold text follows the chosen
        // amount.
        Robo.until("2 chosen") { text(v, R.id.xjtx_txsm_tv) == "50.0%" }
        assertEquals("余额满足2元时即可提现，当前余额1.00元", text(v, R.id.xjtx_txsm))
        tx.findViewById<View>(R.id.tx_btn).performClick()
        Robo.until("refused") { ShadowToast.getTextOfLatestToast() == "余额不足，无法提现" }
        // The refusal leaves the server balance at 1.00, so nothing was deducted.
        assertEquals("1.00", user().cash_money)
        cell(tx.findViewById(R.id.xjtx_rv), 0).performClick()
        tx.findViewById<View>(R.id.tx_btn).performClick()
        val result = open<TxResultDialog>()
        assertEquals(listOf("关闭", "审核中", "¥1.00", "确定"), Robo.texts(result))
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast())
        // Withdrawing 1 of 1.00 opens the result dialog in review and refreshes the balance to
        // 0.00.
        Robo.until("refreshed") { text(v, R.id.yue) == "0.00" }
        result.findViewById<View>(R.id.btn).performClick()
        assertTrue(result.isFinishing)
    }

    @Test
    fun withdrawalScreensWithoutUserInfoStillListTheAmounts() {
        KVUtils.add("withdraw_lists", "1,2,5") // as HomeActivity stores it; no user logged in
        val hb = Robolectric.buildActivity(HbTxActivity::class.java).setup().get()
        val rv = hb.findViewById<View>(R.id.hbtx_rv)
        Robo.until("tiers") { Robo.texts(rv).size == 8 }
        hb.findViewById<View>(R.id.hbtx_btn).performClick()
        Robo.idle()
        assertFalse(hb.isFinishing)
        val tx = Robolectric.buildActivity(XjTxActivity::class.java).setup().get()
        // With no user stored, the balance part of the text renders as null. The threshold still
        // follows the chosen amount: 1 at first, 2 after cell 1. Progress stays 0.
        Robo.until("no balance") { text(tx.window.decorView, R.id.xjtx_txsm) == "余额满足1元时即可提现，当前余额null元" }
        cell(tx.findViewById(R.id.xjtx_rv), 1).performClick()
        Robo.until("2 chosen") { text(tx.window.decorView, R.id.xjtx_txsm) == "余额满足2元时即可提现，当前余额null元" }
        assertEquals(0, tx.findViewById<ProgressBar>(R.id.xjtx_txsm_proB).progress)
    }

    @Test
    fun redPacketWithdrawalByLevelTierAndPagedHistory() {
        home()
        // NewUserDialog opens by itself after home. Tapping root and then root2 claims the
        // new-user red packet.
        val welcome = open<NewUserDialog>()
        welcome.findViewById<View>(R.id.root).performClick()
        welcome.findViewById<View>(R.id.root2).performClick()
        Robo.until("new-user red packet") { welcome.isFinishing }
        tab(3).findViewById<View>(R.id.hbtx).performClick()
        val hb = open<HbTxActivity>()
        val v = hb.window.decorView
        val rv = hb.findViewById<View>(R.id.hbtx_rv)
        // With 1.00 in red packets and the 10% tier selected by default, the withdrawable amount
        // is 1.00 × 10% = 0.1.
        Robo.until("tiers") { text(v, R.id.hbtx_txye) == "0.1" }
        assertEquals("我的红包：1.00元", text(v, R.id.hbtx_myyue))
        assertEquals(listOf("10%", "无提现门槛", "30%", "追剧等级2级", "50%", "追剧等级5级", "100%", "追剧等级10级"), Robo.texts(rv))
        cell(rv, 1).performClick()
        Robo.idle()
        assertEquals("【提现条件】：追剧等级达到2, 红包可按30%全部提现至微信", text(v, R.id.hbtx_sb1))
        hb.findViewById<View>(R.id.hbtx_btn).performClick()
        // Tier 1 needs level 2, and this user has watched nothing, so the server refuses with its
        // message.
        Robo.until("refused") { ShadowToast.getTextOfLatestToast() == "追剧等级不足，无法提现" }
        cell(rv, 0).performClick()
        hb.findViewById<View>(R.id.hbtx_btn).performClick()
        assertEquals(listOf("关闭", "提现到账", "¥0.10", "确定"), Robo.texts(open<TxResultDialog>()))
        Robo.until("refreshed") { text(v, R.id.hbtx_myyue) == "我的红包：0.90元" }
        repeat(10) { // ten more at 10% of what is left: eleven records, two pages
            val before = text(v, R.id.hbtx_myyue)
            hb.findViewById<View>(R.id.hbtx_btn).performClick()
            // Each click waits for the balance text to change before the next one, so no two
            // withdrawals overlap.
            Robo.until("withdrawal $it") { text(v, R.id.hbtx_myyue) != before }
        }
        hb.findViewById<View>(R.id.tx_history).performClick()
        val history = open<WithdrawHistoryActivity>()
        val list = history.findViewById<RecyclerView>(R.id.rv)
        Robo.until("first page") { list.adapter!!.itemCount == 10 }
        history.findViewById<SmartRefreshLayout>(R.id.srl).autoLoadMore()
        // History loads ten records per page, so the eleven withdrawals show as 10 rows and then
        // 11 after load-more.
        Robo.until("second page") { list.adapter!!.itemCount == 11 }
        // Scrolling to the last row lays it out, so that position 10 has a view holder to read.
        list.scrollToPosition(10)
        Robo.idle()
        val oldest = Robo.texts(cell(list, 10))
        assertEquals(listOf("红包提现", "¥0.10"), oldest.take(2))
        assertEquals(3, oldest.size) // with its time; paid, so no status text
        Robo.failedRefresh("api/user/withdraw_list", history.findViewById(R.id.srl), list)
    }

    @Test
    fun quizResultShowsAndClosesItself() {
        val d = Robolectric.buildActivity(DtResultDialog::class.java, Intent().putExtra("money", "答对啦！")).setup().get()
        assertEquals(listOf("答对啦！"), Robo.texts(d))
        // The money extra is the dialog's only text, and it finishes without any tap.
        Robo.until("closed") { d.isFinishing }
    }
}
