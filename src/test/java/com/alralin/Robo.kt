package com.alralin

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.alralin.common.utility.bus.Bus
import com.alralin.service_api.Api
import com.alralin.service_api.utils.KVUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Test helpers: the backend stand-in on this machine, the main looper, what a screen shows. */
object Robo {

    fun backend(): Backend = Backend.start(18765)

    /** Registers a new user with the backend and stores it as HomeActivity does; returns the token. */
    fun login(): String {
        val user = AlralinApplication.retrofit.create(Api::class.java)
            .randRegister("android", "android", "test").execute().body()!!.data.userinfo
        KVUtils.add("token", user.token)
        KVUtils.add("user_id", user.user_id.toString())
        return user.token
    }

    /** Runs [block] with [path] answered by [h] (given the stand-in's own handler), then puts that handler back. */
    @Suppress("UNCHECKED_CAST")
    fun reroute(path: String, h: (Backend.Req, Backend.Handler) -> Any?, block: () -> Unit) {
        val old = (Backend::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(backend()) as Map<String, Backend.Handler>)[path]!!
        backend().route(path) { h(it, old) }
        try { block() } finally { backend().route(path, old) }
    }

    /** Runs [block] with [path] answered (or, if [fail], dropped) only after 300 ms, so that the answer lands after what [block] closes. */
    fun late(path: String, fail: Boolean = false, block: () -> Unit) = reroute(path, { q, old ->
        Thread.sleep(300)
        if (fail) throw IllegalStateException("down")
        old.handle(q)
    }, block)

    /** Pulls [srl] to refresh while [path] fails (the stand-in drops the connection): the refresh ends, [rv] shows no stale rows. */
    fun failedRefresh(path: String, srl: SmartRefreshLayout, rv: RecyclerView) {
        var calls = 0
        until("the list settled") { srl.state == RefreshState.None }
        reroute(path, { _, _ -> calls++; throw IllegalStateException("down") }) {
            srl.autoRefresh()
            until("the failed refresh ends") { calls > 0 && srl.state == RefreshState.None }
        }
        idle()
        assertEquals(0, rv.childCount)
    }

    /** The page that [srl]'s next load-more asks of [path] after one that failed. */
    fun pageAfterAFailedLoadMore(path: String, srl: SmartRefreshLayout): String {
        val pages = mutableListOf<String>()
        var down = true
        reroute(path, { q, old -> pages += q.s("page"); if (down) throw IllegalStateException("down"); old.handle(q) }) {
            srl.autoLoadMore()
            until("the failed load-more ends") { pages.isNotEmpty() && srl.state == RefreshState.None }
            down = false
            pages.clear()
            srl.autoLoadMore()
            until("the next load-more") { pages.isNotEmpty() && srl.state == RefreshState.None }
        }
        return pages.first()
    }

    /** Adds [f] to [activity]'s content and brings it up with the activity. */
    fun host(activity: FragmentActivity, f: Fragment) =
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()

    /** Drops the bus listeners that earlier tests' screens left behind. */
    fun clearBus() {
        (Bus::class.java.getDeclaredField("listeners").apply { isAccessible = true }
            .get(Bus.getInstance()) as MutableList<*>).clear()
    }

    /** Runs the main looper (and its clock) on, in real time too, so network answers land. */
    fun idle(ms: Long = 100) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** Idles until cond holds; Retrofit answers on OkHttp's threads first. */
    fun until(what: String = "condition", cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            if (cond()) return
            idle(20)
        }
        fail("timed out waiting for $what")
    }

    /** The activity that [from] started last, created and resumed. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity): T {
        var intent: Intent? = null
        until("an activity started by ${from.javaClass.simpleName}") {
            intent = shadowOf(from).nextStartedActivity
            // a start for a result stands in both lists
            if (shadowOf(from).peekNextStartedActivityForResult()?.intent?.filterEquals(intent) == true) {
                shadowOf(from).nextStartedActivityForResult
            }
            intent != null
        }
        val cls = Class.forName(intent!!.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Hands [done]'s result back to [to], which started it for a result. */
    fun result(to: Activity, done: Activity) {
        shadowOf(to).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
        idle()
    }

    /** The texts of the TextViews shown under [view]. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)
}
