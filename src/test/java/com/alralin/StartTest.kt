/*
 * Drives the app's launch, consent and teen-mode screens, the home screen and its tabs, the
 * new-user packet, the quiz and two utilities under Robolectric, against the backend that setUp
 * starts. Screens hand off by starting activities: Robo.next builds whatever the previous screen
 * started from its recorded intent, and Robo.result returns a finished screen's result to its
 * starter, so each test walks a flow one screen at a time. Checks read what screens show, what
 * KVUtils holds, and what the backend reports through a separate Api client. The Bus listeners and
 * the application's sourceDir are shared state that tearDown resets after every test.
 */
package com.alralin

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alralin.business.drama.view.AboutUsActivity
import com.alralin.business.drama.view.DTActivity
import com.alralin.business.drama.view.DramaActivity
import com.alralin.business.drama.view.DrawDramaConfigActivity
import com.alralin.business.drama.view.QsnModeActivity
import com.alralin.business.drama.view.SplashActivity
import com.alralin.business.drama.view.WebActivity
import com.alralin.business.drama.view.dialog.DtResultDialog
import com.alralin.business.drama.view.dialog.NewUserDialog
import com.alralin.business.drama.view.dialog.YsZcDialog
import com.alralin.business.drama.view.fragment.DramaTabFragment
import com.alralin.business.drama.view.fragment.DtFragment
import com.alralin.business.drama.view.fragment.MineFragment
import com.alralin.business.drama.view.fragment.MyDramaHomeFragment
import com.alralin.business.drama.view.fragment.ZzFragment
import com.alralin.business.main.AllInOneFragment
import com.alralin.business.main.HomeActivity
import com.alralin.business.main.HomePagerAdapter
import com.alralin.common.utility.bus.Bus
import com.alralin.common.utility.bus.BusEvent
import com.alralin.common.utility.bus.IBusListener
import com.alralin.common.utility.bus.event.DPStartEvent
import com.alralin.event.TopJumpFragEvent
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.google.android.material.tabs.TabLayout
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
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Jobs 1, 2, 3, 26, 27: the app's start, home and its tabs by channel, the new-user packet, the quiz. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app = RuntimeEnvironment.getApplication()
    private val api = AlralinApplication.retrofit.create(Api::class.java)
    private val sourceDir = app.applicationInfo.sourceDir

    @Before
    fun setUp() {
        // The backend must be listening before any screen is built, since screens start their
        // Retrofit calls while being set up.
        Robo.backend()
    }

    @After
    fun tearDown() {
        // Puts back the path that the channel test points at a temporary zip, so that change ends
        // with its test.
        app.applicationInfo.sourceDir = sourceDir
        // Listeners that tests and their screens added to the Bus singleton would otherwise keep
        // receiving events in later tests.
        Robo.clearBus()
    }

    /** The class names of the activities started since the last call, oldest first. */
    private fun started(from: Activity) =
        generateSequence { shadowOf(from).nextStartedActivity }.map { it.component!!.className }.toList()

    private fun splash(): SplashActivity {
        // The intent comes from the package's manifest rather than a hand-built Intent, so the
        // test also covers which activity the launcher opens.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        return Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
    }

    /** Home's tab texts and page fragments. */
    private fun tabs(home: HomeActivity): Pair<List<String>, List<Fragment>> {
        val t = home.findViewById<TabLayout>(R.id.tab_layout)
        val a = home.findViewById<ViewPager>(R.id.vp).adapter as HomePagerAdapter
        return (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } to (0 until a.count).map { a.getItem(it) }
    }

    @Test
    fun launchConsentLinksAgreeTeenModeHome() {
        val events = mutableListOf<BusEvent>()
        Bus.getInstance().addListener { e: BusEvent -> events += e }
        val splash = splash()
        val consent = Robo.next<YsZcDialog>(splash)
        val text = consent.findViewById<TextView>(R.id.sfsdf)
        // Spans are sorted by where they start in the text, so the zip below pairs the link nearer
        // the start with 隐私政策.
        val spans = (text.text as Spanned).let { s ->
            s.getSpans(0, s.length, ClickableSpan::class.java).sortedBy { s.getSpanStart(it) }
        }
        assertEquals(2, spans.size)
        for ((span, title) in spans.zip(listOf("隐私政策", "用户协议"))) {
            span.onClick(text)
            val web = Robo.next<WebActivity>(consent)
            assertEquals(title, web.findViewById<TextView>(R.id.title).text.toString())
            // The page the WebView loaded must be the url extra that the consent screen put in the
            // intent.
            assertEquals(web.intent.getStringExtra("url"), shadowOf(web.findViewById<WebView>(R.id.web)).lastLoadedUrl)
        }

        consent.findViewById<View>(R.id.sure).performClick()
        // The consent screen's result reaches the splash only through Robo.result; the splash
        // stores the agreement and moves on from there.
        Robo.result(splash, consent)
        assertEquals(1, KVUtils.queryInt("sure_ys"))
        val teen = Robo.next<QsnModeActivity>(splash)
        // By this point a successful DPStartEvent has gone out on the Bus, caught by the listener
        // added above.
        assertTrue(events.any { it is DPStartEvent && it.isSuccess })
        teen.findViewById<View>(R.id.back).performClick()
        // Going back from teen mode returns its result, after which the splash starts home and
        // finishes itself.
        Robo.result(splash, teen)
        Robo.next<HomeActivity>(splash)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun consentCancelClosesTheApp() {
        val splash = splash()
        val consent = Robo.next<YsZcDialog>(splash)
        consent.findViewById<View>(R.id.cancel).performClick()
        Robo.result(splash, consent)
        assertTrue(consent.isFinishing && splash.isFinishing)
        // KVUtils.queryInt gives 0 for a key never written, as kvAbsentKeysReadEmptyAndZero
        // checks, so 0 here means cancelling stored nothing.
        assertEquals(0, KVUtils.queryInt("sure_ys"))
        Robo.idle(1000)
        assertEquals(listOf<String>(), started(splash))
    }

    @Test
    fun returningUserSkipsConsentAndTeenMode() {
        KVUtils.addInt("sure_ys", 1)
        KVUtils.addInt("qsn_mode", 2)
        val splash = splash()
        val seen = mutableListOf<String>()
        // started drains the shadow's queue on each call, so seen gathers every start until the
        // first one shows up; the next line then checks that home was the only one.
        Robo.until("home") { seen += started(splash); seen.isNotEmpty() }
        assertEquals(listOf(HomeActivity::class.java.name), seen)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun homeRegistersStoresConfigFourTabsIconsSwapAndJumps() {
        // No login first: home registers a user by itself and stores it, together with the backend
        // config, in KVUtils.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // KVUtils.query gives "" for an unwritten key, so both values being non-empty means
        // registration and config have both landed.
        Robo.until("user and config") { KVUtils.query("cash_money").isNotEmpty() && KVUtils.query("play_time_sign").isNotEmpty() }
        val me = api.userInfo(KVUtils.query("token")).execute().body()!!.data
        assertEquals(me.username, KVUtils.query("username"))
        assertEquals(me.user_id.toString(), KVUtils.query("user_id"))
        assertEquals("1,2,5,10,20,50", KVUtils.query("withdraw_lists"))
        assertEquals("10", KVUtils.query("play_time_sign"))

        val (titles, pages) = tabs(home)
        assertEquals(listOf("首页", "剧场", "赚钱", "提现"), titles)
        assertEquals(listOf(DramaTabFragment::class, MyDramaHomeFragment::class, ZzFragment::class, MineFragment::class),
            pages.map { it::class })
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout).let { t -> titles.indices.map { t.getTabAt(it)!! } }
        // Robolectric's shadow records which resource a Drawable was made from, which identifies
        // each tab's icon.
        val icon = { i: Int -> shadowOf(tabs[i].icon).createdFromResId }
        assertEquals(listOf(R.mipmap.icon_8, R.mipmap.icon_6, R.mipmap.icon_9, R.mipmap.icon_10), tabs.indices.map(icon))
        // Selecting tab 3 swaps the icons of tabs 0 and 3 (icon_8 to icon_11, icon_10 to icon_14)
        // and leaves tabs 1 and 2 as they were.
        tabs[3].select()
        assertEquals(listOf(R.mipmap.icon_11, R.mipmap.icon_6, R.mipmap.icon_9, R.mipmap.icon_14), tabs.indices.map(icon))
        val vp = home.findViewById<ViewPager>(R.id.vp)
        assertEquals(3, vp.currentItem)
        // A TopJumpFragEvent sent on the Bus switches the pager at once; no idling is needed
        // before the check.
        Bus.getInstance().sendEvent(TopJumpFragEvent(2))
        assertEquals(2, vp.currentItem)
    }

    @Test
    fun channelDefaultHasQuizAndMineTabsWithoutHistoryOrNewUserDialog() {
        val apk = File.createTempFile("channel", ".apk").apply { deleteOnExit() }
        // A zip holding one empty entry "a" and the archive comment "default"; with sourceDir
        // pointing at it, home builds the two tabs asserted below.
        ZipOutputStream(apk.outputStream()).use { it.putNextEntry(ZipEntry("a")); it.closeEntry(); it.setComment("default") }
        app.applicationInfo.sourceDir = apk.path
        // Logging in first gives home a token; the check further down confirms home kept it rather
        // than registering anew.
        val token = Robo.login()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val (titles, pages) = tabs(home)
        assertEquals(listOf("首页", "我的"), titles)
        val (quiz, mine) = pages
        assertEquals(DtFragment::class to MineFragment::class, quiz::class to mine::class)
        Robo.until("first question") {
            // While quiz.view is null, ?.text.toString() yields the string "null", so the
            // condition stays false until the view exists and the first question has landed.
            quiz.view?.findViewById<TextView>(R.id.dt_title_tv)?.text.toString() == "一年有几个季节？"
        }
        Robo.until("profile") { KVUtils.query("cash_money").isNotEmpty() }
        assertEquals(token, KVUtils.query("token"))
        assertEquals(View.GONE, mine.requireView().findViewById<View>(R.id.history_tv).visibility)
        assertEquals(View.GONE, mine.requireView().findViewById<View>(R.id.mine_cz_ll).visibility)
        assertFalse(NewUserDialog::class.java.name in started(home))
    }

    @Test
    fun newUserDialogClaimsThePacketOnce() {
        // Without a login, home registers a fresh user, which is offered the new-user packet.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val dialog = Robo.next<NewUserDialog>(home)
        dialog.findViewById<View>(R.id.root).performClick()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.part2).visibility)
        assertEquals("+1.00", dialog.findViewById<TextView>(R.id.price).text.toString())
        dialog.findViewById<View>(R.id.root2).performClick()
        Robo.until("claimed") { dialog.isFinishing }
        val token = KVUtils.query("token")
        // The backend now shows the packet as paid: 1.00 in redpacket_money and newuser_welf set
        // to 1.
        api.userInfo(token).execute().body()!!.data.let {
            assertEquals("1.00", it.redpacket_money)
            assertEquals(1, it.newuser_welf)
        }

        val again = Robolectric.buildActivity(NewUserDialog::class.java, Intent(home, NewUserDialog::class.java)).setup().get()
        again.findViewById<View>(R.id.root2).performClick()
        // Enough time for the backend's answer to come back; the dialog staying open and the
        // balance staying at 1.00 show the second claim was refused.
        Robo.idle(1500)
        assertFalse(again.isFinishing)
        assertEquals("1.00", api.userInfo(token).execute().body()!!.data.redpacket_money)
    }

    @Test
    fun quizAnswersRightOrWrongThenNextPageAndWraps() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val quiz = Robolectric.buildActivity(DTActivity::class.java, Intent(app, DTActivity::class.java)).setup().get()
        val title = quiz.findViewById<TextView>(R.id.dt_title_tv)
        Robo.until("first question") { title.text.toString() == "一年有几个季节？" }
        val rv = quiz.findViewById<RecyclerView>(R.id.rv)
        // Answers the current question with [option]: waits until that row is bound, ticks its
        // checkbox, reads the verdict from the DtResultDialog that opens, closes it and hands its
        // result back, then returns the verdict text.
        val answer = { option: Int ->
            Robo.until("options") { rv.findViewHolderForAdapterPosition(option) != null }
            rv.findViewHolderForAdapterPosition(option)!!.itemView.findViewById<CheckBox>(R.id.amser).performClick()
            val result = Robo.next<DtResultDialog>(quiz)
            val said = result.findViewById<TextView>(R.id.money).text.toString()
            result.findViewById<View>(R.id.root).performClick()
            Robo.result(quiz, result)
            said
        }
        assertEquals("答对啦！", answer(2))
        assertEquals("太阳从哪个方向升起？", title.text.toString())
        assertEquals("答错啦！", answer(1))
        // Every answer, right or wrong, moves on: after 11 answers the twelfth question shows, and
        // one more wraps to the first, so the questions go round in a cycle of twelve.
        repeat(9) { answer(0) }
        assertEquals("中秋节吃什么？", title.text.toString())
        answer(0)
        assertEquals("一年有几个季节？", title.text.toString())
    }

    @Test
    fun quizHomeLeftBeforeItsQuestionsArrive() {
        Robo.login()
        val c = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        Robo.host(c.get(), DtFragment())
        // Torn down at once, before the answer with the questions arrives.
        c.pause().stop().destroy()
        // The test passes if delivering that late answer to the destroyed fragment throws nothing.
        Robo.idle(1000) // the questions land after the screen is gone
    }

    @Test
    fun allInOneOpensScreensAndShowsVersionsAndDeviceId() {
        // Initialising AppLog gives it a device id, which the fragment shows and the last checks
        // compare.
        AppLog.init(app, InitConfig("0", "test"))
        val host = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val fragment = AllInOneFragment()
        Robo.host(host, fragment)
        val root = fragment.requireView()
        // Finds the one view whose text is [label] (single throws on none or several), clicks its
        // parent row, and returns the activities that click started.
        val tap = { label: String ->
            val found = arrayListOf<View>()
            root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT)
            (found.single().parent as View).performClick()
            started(host)
        }
        root.findViewById<View>(R.id.btn_media).performClick()
        assertEquals(listOf(DrawDramaConfigActivity::class.java.name), started(host))
        assertEquals(listOf(DramaActivity::class.java.name), tap("短剧"))
        assertEquals(listOf(DTActivity::class.java.name), tap("答题"))
        val texts = Robo.texts(root)
        assertTrue(texts.containsAll(listOf("drama_sdk:stand-in", "ad_sdk:stand-in", "applog:stand-in")))
        assertTrue(AppLog.getDid().isNotEmpty())
        assertTrue("tob_did:" + AppLog.getDid() in texts)
    }

    @Test
    fun kvAbsentKeysReadEmptyAndZero() {
        assertEquals("", KVUtils.query("absent"))
        assertEquals(0, KVUtils.queryInt("absent"))
        // Writing null over a stored key makes it read back as "", the same as a key never
        // written.
        KVUtils.add("token", "t")
        KVUtils.add("token", null)
        assertEquals("", KVUtils.query("token"))
    }

    @Test
    fun busRemovesTheListenersItAdded() {
        val got = mutableListOf<String>()
        // Kept in a val so the very same function object goes to addListener and removeListener; a
        // second lambda literal would be a different object.
        val lambda: (BusEvent) -> Unit = { got += "lambda" }
        val listener = IBusListener { got += "listener" }
        Bus.getInstance().addListener(lambda)
        Bus.getInstance().addListener(listener)
        Bus.getInstance().sendEvent(BusEvent())
        Bus.getInstance().removeListener(lambda)
        Bus.getInstance().removeListener(listener)
        Bus.getInstance().sendEvent(BusEvent())
        // Each listener heard the first event exactly once and neither heard the second, so both
        // removals took effect.
        assertEquals(listOf("lambda", "listener"), got)
    }
}
