/*
 * Drives one full launch under Robolectric with native graphics. It finds the launcher activity
 * through the package manager, then goes through the splash, consent, teen-mode and home screens
 * in that order. Each later screen is taken as the next activity the splash started. After each
 * tap on the consent or teen-mode screen, Robo.result hands that screen's result back to the
 * splash before the next start is looked for. The show helper prints each screen's texts and
 * renders it into a fixed 720x1280 PNG.
 */
package com.alralin

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.View.MeasureSpec
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README): Robolectric hosts the app. It starts the backend stand-in, launches the
 * manifest's launcher activity, agrees to the consent dialog, passes the teen-mode screen, lands on
 * HomeActivity and prints each screen's texts, with a PNG of each under target/screens.
 * Run with `mvn -B test -Dtest=AppStart`; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private val dir = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        Robo.backend()
        val app = RuntimeEnvironment.getApplication()
        // The launch intent comes from the manifest, so the test never names the first activity.
        // The !! fails the test at once if the package has no launcher entry.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(cls, launch).setup().get()
        show("1-splash", splash, splash.window.decorView)

        val consent = Robo.next<Activity>(splash)
        show("2-consent", consent, consent.window.decorView)
        consent.findViewById<View>(R.id.sure).performClick()
        Robo.result(splash, consent)

        val teen = Robo.next<Activity>(splash)
        show("3-teen-mode", teen, teen.window.decorView)
        teen.findViewById<View>(R.id.back).performClick()
        Robo.result(splash, teen)

        val home = Robo.next<Activity>(splash)
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout)
        for (i in 0 until tabs.tabCount) {
            tabs.getTabAt(i)!!.select()
            Robo.idle(1500)
            // The page is the one fragment in the resumed state once the wait is over; first
            // throws NoSuchElementException if none is resumed.
            val page = (home as FragmentActivity).supportFragmentManager.fragments.first { it.isResumed }
            show("4-home-tab$i-${tabs.getTabAt(i)!!.text}", home, page.requireView())
        }
        println("Landed on ${home.javaClass.simpleName} with ${tabs.tabCount} tabs; " +
            "page ${home.findViewById<ViewPager>(R.id.vp).currentItem} shown")
    }

    private fun show(name: String, activity: Activity, root: View) {
        Robo.idle(300)
        println("== $name (${activity.javaClass.simpleName})")
        Robo.texts(root).forEach { println("   $it") }
        val w = 720
        val h = 1280
        // EXACTLY specs followed by layout force the root to 720x1280 whatever the host window's
        // size, so every PNG matches the bitmap exactly. Without the layout call, draw would use
        // bounds from an earlier pass.
        root.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
