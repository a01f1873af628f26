/*
 * Runs the app under Robolectric as a command-line start rather than as a check. It starts
 * AppServer and a renderer on local ports and launches whatever activity the manifest marks as
 * launcher. It then prints every visible text on the screen and in any dialog on top. Both
 * services are stopped in finally, even if the launch throws.
 */
package com.evrarex.androidcustomcamera

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.AppServer
import standin.RendererStandIn

/**
 * The host's starter, not a test (the default test run leaves it out): starts the stand-ins that the app
 * talks to on this machine, launches the manifest's launcher activity as Android would and prints what the
 * screen shows. README: `mvn -B -ntp -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        System.setProperty("dlna.ssdp.target", "127.0.0.1:19000")
        val server = AppServer.start(AppServer.DEFAULT_PORT, AppServer.DEFAULT_DATA_FILE)
        val renderer = RendererStandIn.start(19000, "客厅电视")
        try {
            val app = RuntimeEnvironment.getApplication()
            // getLaunchIntentForPackage resolves the launcher activity from the manifest; the !!
            // fails at once if none is declared.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName(launch.component!!.className) as Class<Activity>
            // setup drives create, start, post-create, resume and visible. idle then runs posted
            // main-thread work, such as dialogs shown after launch.
            val activity = Robolectric.buildActivity(launcher, launch).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            println("resumed activity: ${activity.javaClass.name}")
            printTexts(activity.window.decorView)
            // Only the latest dialog is printed, and only while it is showing.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                println("dialog:")
                printTexts(it.window!!.decorView)
            }
        } finally {
            renderer.stop()
            server.stop()
        }
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE skips its whole subtree, so children of an INVISIBLE or GONE
        // parent never print.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
