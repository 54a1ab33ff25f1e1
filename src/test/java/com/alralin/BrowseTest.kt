/*
 * Exercises the browsing screens under Robolectric, against the backend that Robo.backend starts
 * in setUp. Before each test the media service is initialised and the drama SDK has reported a
 * successful start. Most tests build an activity or host a fragment, then poll with Robo.until
 * until a list or text arrives, and assert only after that wait. Robo.reroute wraps one backend
 * path for the length of a block, so a test can record requests or replace the answer. Robo.late
 * wraps blocks in which the screen is torn down around that path's answer. The bus is cleared
 * after every test.
 */
package com.alralin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alralin.business.drama.VipServiceImpl
import com.alralin.business.drama.view.DramaApiDetailActivity
import com.alralin.business.drama.view.HistoryActivity
import com.alralin.business.drama.view.SearchActivity
import com.alralin.business.drama.view.TmActivity
import com.alralin.business.drama.view.VipActivity
import com.alralin.business.drama.view.ZzActivity
import com.alralin.business.drama.view.dialog.LuckyDialog
import com.alralin.business.drama.view.dialog.PaySceessDialog
import com.alralin.business.drama.view.dialog.Vip2Dialog
import com.alralin.business.drama.view.fragment.HomeOtherFragment
import com.alralin.business.drama.view.fragment.JxFragment2
import com.alralin.business.drama.view.fragment.MyDramaHomeFragment
import com.alralin.business.main.HomeActivity
import com.alralin.common.utility.bus.Bus
import com.alralin.event.MemberLoginEvent
import com.alralin.business.media.MediaServiceImpl
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.bytedance.sdk.dp.DPSdk
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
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

/** Browsing: the 剧场 tab, search, history, the VIP dramas and order, the offer dialogs, TmActivity and ZzActivity. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {

    @Before
    fun setUp() {
        Robo.backend()
        // Initialisation comes first so that the following wait on DPSdk.isStartSuccess can be
        // met, and every test then starts with the SDK up.
        MediaServiceImpl.getInstance().init(RuntimeEnvironment.getApplication())
        Robo.until("the drama SDK") { DPSdk.isStartSuccess() }
    }

    @After
    fun tearDown() = Robo.clearBus()

    @Test
    fun theaterTabShowsCategoriesBalancesAndOpensDramas() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Selecting home tab 1 brings up the theater page, whose own category TabLayout fills in
        // later; that is why it is polled to five entries, not read at once.
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        val tl = home.findViewById<TabLayout>(R.id.tl)
        Robo.until("the category tabs") { tl.tabCount == 5 }
        assertEquals(listOf("推荐", "都市", "古装", "甜宠", "悬疑"), (0 until 5).map { tl.getTabAt(it)!!.text.toString() })
        // Only the red-packet balance is waited for. The other balance is asserted right after
        // with no wait of its own.
        Robo.until("the balances") { home.findViewById<TextView>(R.id.main_top_hb).text == "0.00元" }
        assertEquals("0.00元", home.findViewById<TextView>(R.id.main_top_wx).text)

        val grid = home.findViewById<RecyclerView>(R.id.rv4)
        Robo.until("the recommended grid") { grid.adapter!!.itemCount == 4 && Robo.texts(grid).containsAll(listOf("逆风翻盘", "城中灯火")) }
        // Tapping grid position 0 must open drama 7001. This is checked through the static
        // outerDrama on DramaApiDetailActivity, not through the intent.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        opened(home, DramaApiDetailActivity::class.java)
        assertEquals(7001L, DramaApiDetailActivity.outerDrama!!.id)

        tl.getTabAt(2)!!.select()
        val theater = home.supportFragmentManager.fragments.first { it is MyDramaHomeFragment }
        // The child fragment is found by its category argument rather than by pager position, so
        // the lookup does not depend on which pages the pager has created.
        val rv = theater.childFragmentManager.fragments.first { it.arguments?.getString("category") == "古装" }.requireView().findViewById<RecyclerView>(R.id.rv)
        Robo.until("the 古装 grid") { rv.adapter!!.itemCount == 2 && Robo.texts(rv).containsAll(listOf("锦绣长街", "风起云州")) }

        home.findViewById<View>(R.id.main_top_search).performClick()
        opened(home, SearchActivity::class.java)
    }

    @Test
    fun theaterRefreshReplacesRowsAndLoadMoreAsksTheNextPage() {
        val pages = mutableListOf<String>()
        // Each request to the list path records its page parameter and is then passed to the
        // previous handler. The answers stay the real ones while the order of pages is kept.
        Robo.reroute("api/video/list", { q, old -> pages += q.s("page"); old.handle(q) }) {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            Robo.host(host, JxFragment2())
            val srl = host.findViewById<SmartRefreshLayout>(R.id.srl)
            val rows = { host.findViewById<RecyclerView>(R.id.rv4).adapter!!.itemCount }
            Robo.until("the first page") { rows() == 4 }
            srl.autoLoadMore()
            // Waiting for the state to return to None, as well as for the second request, makes
            // load-more finish before refresh starts. The three requests are therefore sequential.
            Robo.until("load-more") { pages.size == 2 && srl.state == RefreshState.None }
            srl.autoRefresh()
            Robo.until("refresh") { pages.size == 3 }
            Robo.idle(300)
            // The first load asks for page 1, load-more for page 2, and refresh goes back to page
            // 1. A count of 4 afterwards shows that the refresh replaced the rows instead of
            // adding to them.
            assertEquals(listOf("1", "2", "1"), pages)
            assertEquals(4, rows())
        }
    }

    @Test
    fun theaterFailuresEndTheRefreshAndOutliveTheScreen() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        Robo.host(host, JxFragment2())
        val rv4 = host.findViewById<RecyclerView>(R.id.rv4)
        Robo.until("the recommended rows") { rv4.childCount == 4 }
        Robo.failedRefresh("api/video/list", host.findViewById(R.id.srl), rv4)

        val other = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // HomeOtherFragment gets its category and category_id from arguments. Here 古装 with id 2
        // gives the two rows waited for below.
        Robo.host(other, HomeOtherFragment().apply { arguments = Bundle().apply { putString("category", "古装"); putString("category_id", "2") } })
        val rv = other.findViewById<RecyclerView>(R.id.rv)
        Robo.until("the 古装 rows") { rv.childCount == 2 }
        Robo.failedRefresh("api/video/list", other.findViewById(R.id.srl), rv)

        // the categories fail after the 剧场 screen is gone
        Robo.late("api/video/category", fail = true) {
            val c = Robolectric.buildActivity(FragmentActivity::class.java).setup()
            Robo.host(c.get(), MyDramaHomeFragment())
            // The activity is paused, stopped and destroyed before the idle, so the failing
            // categories answer reaches a fragment whose screen is gone. The test passes as long
            // as nothing throws.
            c.pause().stop().destroy()
            Robo.idle(1000)
        }
    }

    @Test
    fun searchShowsHotAndTopListsAndKeywordResults() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val normal = search.findViewById<FrameLayout>(R.id.normal_search_fl)
        val results = search.findViewById<FrameLayout>(R.id.search_fl)
        Robo.until("the hot grid") { Robo.texts(normal).containsAll(listOf("逆风翻盘", "甜茶小铺", "夏日晚风", "雾中来信")) }

        search.findViewById<EditText>(R.id.home_et).setText("古装")
        search.findViewById<View>(R.id.btn_search).performClick()
        // The normal panel is hidden as part of the click, before any result arrives, so this
        // check needs no wait.
        assertEquals(View.GONE, normal.visibility)
        val rv1 = results.findViewById<RecyclerView>(R.id.rv1)
        Robo.until("the results") { rv1.adapter!!.itemCount == 2 && Robo.texts(rv1).containsAll(listOf("锦绣长街", "风起云州")) }
        Robo.until("the top list") { results.findViewById<RecyclerView>(R.id.rv2).adapter!!.itemCount == 4 }
        // Result position 1 opens drama 7005; position 0 is not used here.
        rv1.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        opened(search, DramaApiDetailActivity::class.java)
        assertEquals(7005L, DramaApiDetailActivity.outerDrama!!.id)
    }

    @Test
    fun searchEmptyKeywordShowsToastAndNoMatchShowsEmpty() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val normal = search.findViewById<FrameLayout>(R.id.normal_search_fl)
        val results = search.findViewById<FrameLayout>(R.id.search_fl)
        val et = search.findViewById<EditText>(R.id.home_et)
        et.setText("不存在的剧")
        search.findViewById<View>(R.id.btn_search).performClick()
        // A keyword with no match shows the empty placeholder, and the results list itself is
        // hidden.
        Robo.until("the empty placeholder") { results.findViewById<View>(R.id.empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, results.findViewById<View>(R.id.rv1).visibility)

        et.setText("")
        search.findViewById<View>(R.id.btn_search).performClick()
        // With an empty keyword the click only toasts. It also brings back the normal panel and
        // hides the results panel, even though the previous search had filled it.
        assertEquals("未输入内容", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, normal.visibility)
        assertEquals(View.GONE, results.visibility)

        // the answer lands after the search screen is gone
        val left = Robolectric.buildActivity(SearchActivity::class.java).setup()
        left.get().findViewById<EditText>(R.id.home_et).setText("古装")
        Robo.late("api/video/list") {
            // The search is sent inside the block and the activity destroyed right after, so the
            // list answer lands on a destroyed screen.
            left.get().findViewById<View>(R.id.btn_search).performClick()
            left.pause().stop().destroy()
            Robo.idle(1000)
        }
    }

    @Test
    fun historyListsPlayedDramasNewestFirst() {
        val token = Robo.login()
        val api = AlralinApplication.retrofit.create(Api::class.java)
        // Two play events, 7002 then 7006, are posted straight through the Retrofit Api with the
        // login token. Each must answer code 1 before the history screen is built.
        for (id in listOf("7002", "7006")) assertEquals(1, api.dramaEvent(token, "play", id, "", 3).execute().body()!!.code)
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val rv = history.findViewById<RecyclerView>(R.id.rv)
        // Asking for more than two texts as well as two items makes sure the rows have bound their
        // views, not just that the adapter holds data.
        Robo.until("the history rows") { rv.adapter!!.itemCount == 2 && Robo.texts(rv).size > 2 }
        val names = Robo.texts(rv)
        // The first name must appear before the second. A missing first name gives -1, which lies
        // outside the range, so that fails too.
        assertTrue(names.indexOf("夏日晚风") in 0 until names.indexOf("锦绣长街"))
    }

    @Test
    fun historyRefreshEndsWhenItFailsOrIsRefused() {
        val token = Robo.login()
        AlralinApplication.retrofit.create(Api::class.java).dramaEvent(token, "play", "7002", "", 3).execute()
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val rv = history.findViewById<RecyclerView>(R.id.rv)
        val srl = history.findViewById<SmartRefreshLayout>(R.id.srl)
        Robo.until("the history row") { rv.childCount == 1 }
        Robo.failedRefresh("api/user/video_play_list", srl, rv)
        // After a failed load-more the next attempt still asks for page 2, so a failure does not
        // advance the page counter.
        assertEquals("2", Robo.pageAfterAFailedLoadMore("api/user/video_play_list", srl))
        KVUtils.add("token", "expired") // answered with no data
        var calls = 0
        // The call counter keeps the wait from passing on the layout's None state before the
        // refused refresh has even been sent.
        Robo.reroute("api/user/video_play_list", { q, old -> calls++; old.handle(q) }) {
            srl.autoRefresh()
            Robo.until("the refused refresh ends") { calls > 0 && srl.state == RefreshState.None }
        }
    }

    @Test
    fun vipDramasOpenVipActivityAtLevelZeroElseTheDrama() {
        Robo.login()
        // The stored lever value decides what a VIP drama tap does. At 0 it opens VipActivity;
        // after it is set to 1 below, the same tap opens the drama itself.
        KVUtils.addInt("lever", 0)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        Robo.host(host, VipServiceImpl.getInstance().getVipTabFragment())
        val rv = host.findViewById<RecyclerView>(R.id.fragment_vip_rv)
        Robo.until("the VIP dramas") { rv.adapter?.itemCount == 2 && Robo.texts(rv).containsAll(listOf("风起云州", "雾中来信")) }
        // a member login loads the list afresh, each drama once
        Bus.getInstance().sendEvent(MemberLoginEvent(true))
        // The idle gives the reload time to start, so the following check is not met by the list
        // from before the event. A count still at 2 shows the reload did not append.
        Robo.idle(500)
        Robo.until("the VIP dramas once") { rv.adapter?.itemCount == 2 && Robo.texts(rv).containsAll(listOf("风起云州", "雾中来信")) }
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        opened(host, VipActivity::class.java)

        KVUtils.addInt("lever", 1)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        opened(host, DramaApiDetailActivity::class.java)
        assertEquals(7008L, DramaApiDetailActivity.outerDrama!!.id)

        val srl = host.findViewById<SmartRefreshLayout>(R.id.fragment_vip_srl)
        Robo.failedRefresh("api/video/list", srl, rv)
        assertEquals("2", Robo.pageAfterAFailedLoadMore("api/video/list", srl))
    }

    @Test
    fun vipOrderOfTheCheckedTierStaysUnpaid() {
        Robo.login()
        val sent = mutableListOf<Map<String, String>>()
        // Every submitted form is recorded, and the previous handler still answers, so the order
        // comes back unpaid.
        Robo.reroute("addons/vip/api.order/submit", { q, old -> sent += q.form; old.handle(q) }) {
            val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
            val rv = vip.findViewById<RecyclerView>(R.id.vip_rv)
            Robo.until("the tiers") { Robo.texts(rv).containsAll(listOf("周卡会员", "月卡会员", "年卡会员", "¥9.9", "已选")) }
            rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.root).performClick()
            Robo.idle()
            // Tapping the second tier's root moves its check mark from row 0 to row 1. The adapter
            // is expected to rebind both rows.
            assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ccc).visibility)
            assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ccc).visibility)
            vip.findViewById<View>(R.id.vip_pay).performClick()
            Robo.until("the unpaid message") { ShadowToast.getTextOfLatestToast() == "支付未完成，会员未开通" }
            // The form sent for the second tier carries level 2 and days 30.
            assertEquals(listOf("2", "30"), listOf(sent[0]["level"], sent[0]["days"]))
            assertFalse(vip.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(vip).resultCode)
            // An unpaid order leaves VipActivity open with RESULT_CANCELED and starts no further
            // activity.
            assertEquals(null, shadowOf(vip).nextStartedActivity)
        }
    }

    @Test
    fun vipOrderPaidShowsSuccessThenReturnsOk() {
        Robo.login()
        // The submit answer is replaced with an order_id, which the screen takes as a paid order,
        // so the success dialog opens.
        Robo.reroute("addons/vip/api.order/submit", { _, _ -> mapOf("order_id" to 1) }) {
            val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
            Robo.until("the tiers") { vip.findViewById<RecyclerView>(R.id.vip_rv).adapter!!.itemCount == 3 }
            vip.findViewById<View>(R.id.vip_pay).performClick()
            val done = Robo.next<PaySceessDialog>(vip)
            done.findViewById<View>(R.id.btn).performClick()
            assertTrue(done.isFinishing)
            // The finished dialog's result is handed back to VipActivity, which then sets
            // RESULT_OK and finishes too.
            Robo.result(vip, done)
            assertEquals(Activity.RESULT_OK, shadowOf(vip).resultCode)
            assertTrue(vip.isFinishing)
        }
    }

    @Test
    fun offerDialogsReturnTheChoice() {
        val app = RuntimeEnvironment.getApplication()
        // Each triple is a dialog class, the button to tap and the expected TYPE extra. close
        // returns 0 and the offer button returns 1, and in all four cases the dialog finishes with
        // RESULT_OK.
        for ((cls, button, type) in listOf(Triple(LuckyDialog::class.java, R.id.close, 0), Triple(LuckyDialog::class.java, R.id.luky_btn, 1),
                Triple(Vip2Dialog::class.java, R.id.close, 0), Triple(Vip2Dialog::class.java, R.id.pay, 1))) {
            val d = Robolectric.buildActivity(cls, Intent(app, cls).putExtra("price", "9.9").putExtra("subtext", "19.9")).setup().get()
            // Only LuckyDialog is checked for texts. Its price extra shows as-is, and its subtext
            // shows inside 原价…元.
            if (d is LuckyDialog) assertTrue(Robo.texts(d).containsAll(listOf("9.9", "原价19.9元")))
            d.findViewById<View>(button).performClick()
            assertTrue(d.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(d).resultCode)
            assertEquals(type, shadowOf(d).resultIntent.getIntExtra("TYPE", -1))
        }
    }

    @Test
    fun tmClosesOnSecondTapAndZzPageGoesBack() {
        val tm = Robolectric.buildActivity(TmActivity::class.java).setup().get()
        tm.findViewById<View>(R.id.root).performClick()
        // TmActivity stays open after the first tap on its root and finishes on the second.
        assertFalse(tm.isFinishing)
        tm.findViewById<View>(R.id.root).performClick()
        assertTrue(tm.isFinishing)

        Robo.login()
        val zz = Robolectric.buildActivity(ZzActivity::class.java).setup().get()
        Robo.until("the earn page") { Robo.texts(zz).contains("观看5集短剧") }
        zz.findViewById<View>(R.id.back).performClick()
        assertTrue(zz.isFinishing)
        val zz2 = Robolectric.buildActivity(ZzActivity::class.java).setup().get()
        // On a fresh ZzActivity, btn_qkj finishes it just as back does.
        zz2.findViewById<View>(R.id.btn_qkj).performClick()
        assertTrue(zz2.isFinishing)
    }

    @Test
    fun zzPageAnswersWithoutDataOrAfterLeavingAreDropped() {
        KVUtils.add("token", "expired") // the profit list is answered with no data
        Robolectric.buildActivity(ZzActivity::class.java).setup()
        Robo.idle(1000) // each answer, landing on an open or a closed page, is dropped without a crash
        Robo.login()
        Robo.late("api/signin/profit_lists") {
            Robolectric.buildActivity(ZzActivity::class.java).setup().pause().stop().destroy()
            Robo.idle(1000)
        }
    }

    /** Waits until [from] (or anything) started an activity of [cls]; earlier starts are passed over. */
    private fun opened(from: Activity, cls: Class<*>) {
        // Once a match is found, seen stays true, because nextStartedActivity removes each intent
        // it returns. generateSequence drains the queue until null, and any stops at the first
        // match, so starts queued after the match remain for later calls.
        var seen = false
        Robo.until("${cls.simpleName} started") {
            seen = seen || generateSequence { shadowOf(from).nextStartedActivity }.any { it.component?.className == cls.name }
            seen
        }
    }
}
