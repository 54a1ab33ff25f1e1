/*
 * Robolectric tests of the account screens: the mine tab inside HomeActivity, settings, about us
 * and teen mode. Each test drives real activities through clicks. It then checks the texts shown,
 * the activities started, their extras and the values left in KVUtils.
 */
package com.alralin

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alralin.business.drama.view.AboutUsActivity
import com.alralin.business.drama.view.HbTxActivity
import com.alralin.business.drama.view.HistoryActivity
import com.alralin.business.drama.view.QsnModeActivity
import com.alralin.business.drama.view.SysSetActivity
import com.alralin.business.drama.view.WebActivity
import com.alralin.business.drama.view.XjTxActivity
import com.alralin.business.drama.view.dialog.NewUserDialog
import com.alralin.business.drama.view.fragment.MineFragment
import com.alralin.business.main.HomeActivity
import com.alralin.common.utility.bus.Bus
import com.alralin.event.MemberLoginEvent
import com.alralin.service_api.Api
import com.alralin.service_api.utils.GetDramaAllOrRecommend
import com.alralin.service_api.utils.KVUtils
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 19, 23, 24, 25: the 提现 tab (MineFragment), settings, about us and web pages, teen mode. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun setUp() {
        Robo.backend()
    }

    /**
     * Bus keeps its listeners in one static instance that outlives each test's activities.
     */
    @After
    fun tearDown() = Robo.clearBus()

    /**
     * setup runs the activity through create, start and resume, so its views are ready when it is
     * returned.
     */
    private fun <T : Activity> start(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    @Test
    fun mineShowsProfileAndBalancesAndOpensItsLinks() {
        val home = start(HomeActivity::class.java)
        // Index 3 is the tab that hosts MineFragment, which the next line finds by its type.
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
        val mine = home.supportFragmentManager.fragments.single { it is MineFragment }.requireView()
        val text = { id: Int -> mine.findViewById<TextView>(id).text.toString() }
        Robo.until("profile") { text(R.id.username).isNotEmpty() && text(R.id.cash_amount).isNotEmpty() }
        val seen = mutableListOf<String?>()
        // Every started activity is drained into seen, so the dialog is found even when other
        // screens were started before it.
        Robo.until("new-user dialog") {
            seen += shadowOf(home).nextStartedActivity?.component?.className
            NewUserDialog::class.java.name in seen
        }
        // Fetches the same user directly, so the expected name and ID come from the backend rather
        // than being written into the test.
        val me = AlralinApplication.retrofit.create(Api::class.java).userInfo(KVUtils.query("token")).execute().body()!!.data
        // For this user the level reads Lv.0 and both balances read 0.00.
        assertEquals(listOf(me.username, "ID:${me.user_id}", "Lv.0", "0.00", "0.00"),
            listOf(R.id.username, R.id.userid, R.id.level, R.id.cash_amount, R.id.red_packet_amount).map(text))
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.history_tv).visibility)

        val links = listOf(R.id.xjtx to XjTxActivity::class.java, R.id.hbtx to HbTxActivity::class.java,
            R.id.history_tv to HistoryActivity::class.java, R.id.kefu_tv to WebActivity::class.java,
            R.id.yhxy_tv to WebActivity::class.java, R.id.yszc_tv to WebActivity::class.java,
            R.id.about_us_Tv to AboutUsActivity::class.java)
        // nextStartedActivity takes one intent per click, so each click is checked against the
        // activity it started.
        for ((id, cls) in links) {
            mine.findViewById<View>(id).performClick()
            val intent = shadowOf(home).nextStartedActivity
            assertEquals(cls.name, intent.component!!.className)
            // Web links must pass their own visible text as the page title.
            if (cls == WebActivity::class.java) assertEquals(text(id), intent.getStringExtra("title"))
        }
    }

    @Test
    fun mineLeftWhileItsUserInfoFails() {
        Robo.login()
        val c = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        Robo.host(c.get(), MineFragment())
        // There is no assertion: the test passes when the failing user-info request, answered
        // after the activity is destroyed, throws nothing.
        Robo.late("api/user/info", fail = true) {
            Bus.getInstance().sendEvent(MemberLoginEvent(true))
            c.pause().stop().destroy()
            Robo.idle(1000) // the failure lands after the screen is gone
        }
    }

    private fun firstDramas(): List<Long> {
        var first = listOf<Long>()
        // Errors are ignored, which leaves first empty for the wait below.
        GetDramaAllOrRecommend().getDrama(1, 3, object : IDPWidgetFactory.DramaCallback {
            override fun onError(code: Int, msg: String?) {}
            override fun onSuccess(list: List<DPDrama>, map: Map<String, Any>?) {
                first = list.map { it.id }
            }
        })
        Robo.until("dramas") { first.isNotEmpty() }
        return first
    }

    @Test
    fun settingsRecommendSwitchPicksTheOrderAndLogOutClearsTheUser() {
        Robo.login()
        val set = start(SysSetActivity::class.java)
        val switch = set.findViewById<Switch>(R.id.myswitch)
        assertTrue(switch.isChecked)
        assertEquals(listOf(7001L, 7004L, 7005L), firstDramas())
        // The switch starts on; flipping it stores 1 under Is_Recommend and changes which dramas
        // follow 7001.
        switch.performClick()
        assertEquals(1, KVUtils.queryInt("Is_Recommend"))
        assertEquals(listOf(7001L, 7002L, 7003L), firstDramas())

        set.findViewById<View>(R.id.zx).performClick()
        // KVUtils.query also gives an empty string for a missing key, so this check cannot tell a
        // deleted token from an emptied one.
        assertEquals(listOf("", ""), listOf(KVUtils.query("token"), KVUtils.query("user_id")))
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast())
        assertTrue(set.isFinishing)
    }

    @Test
    fun aboutUsLinksOpenTitledWebPages() {
        val about = start(AboutUsActivity::class.java)
        for ((id, title) in listOf(R.id.xy to "用户协议", R.id.zc to "隐私政策")) {
            about.findViewById<View>(id).performClick()
            // Each click must start the web page for its own link, and the back button must then
            // close that page.
            val web = Robo.next<WebActivity>(about)
            assertEquals(title, web.findViewById<TextView>(R.id.title).text.toString())
            // Only the scheme is checked, so the page addresses may change freely.
            assertTrue(shadowOf(web.findViewById<WebView>(R.id.web)).lastLoadedUrl.startsWith("https://"))
            web.findViewById<View>(R.id.back).performClick()
            assertTrue(web.isFinishing)
        }
    }

    @Test
    fun teenModeTogglesAndReturnsOk() {
        val teen = start(QsnModeActivity::class.java)
        val shown = { listOf(R.id.status, R.id.btn).map { teen.findViewById<TextView>(it).text.toString() } }
        assertEquals(listOf("青少年模式未开启", "打开青少年模式"), shown())
        // qsn_mode holds 2 while teen mode is off and 1 while it is on; a second click goes back
        // to 2.
        assertEquals(2, KVUtils.queryInt("qsn_mode"))
        teen.findViewById<View>(R.id.btn).performClick()
        assertEquals(listOf("青少年模式已开启", "关闭青少年模式"), shown())
        assertEquals(1, KVUtils.queryInt("qsn_mode"))
        teen.findViewById<View>(R.id.btn).performClick()
        assertEquals(2, KVUtils.queryInt("qsn_mode"))
        teen.onBackPressed()
        // Leaving by back after two toggles still reports RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(teen).resultCode)
        assertTrue(teen.isFinishing)
    }
}
