/*
 * Robolectric tests of SplashActivity's consent dialog and of its ad-control request to AppServer.
 * Most tests start the server on a temp JSON file whose content answer writes. They then launch
 * the activity and wait on the main looper while the request runs off it. The CONSENT value in
 * SPHelper decides whether the privacy dialog appears; reset sets it to 0 and launchConsented sets
 * it to 1. Constants switches are reset first because the activity writes them from the answer.
 */
package com.evrarex.androidcustomcamera

import android.os.Looper
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import com.evrarex.androidcustomcamera.utils.SPHelper
import dahai.film.television.player.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.AppServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * Temp file that the server reads its answer from; deleteOnExit removes it when the JVM ends.
     */
    private val dataFile: File = File.createTempFile("advert_control", ".json").apply { deleteOnExit() }
    private var server: AppServer? = null

    @Before
    fun reset() {
        Constants.adDisable = false
        Constants.vacation = null
        SPHelper.setInt(CONSENT, 0)
    }

    @After
    fun stop() {
        // Stops the server even when a test fails; a test that never starts one leaves this null.
        server?.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls for up to 10 seconds, idling the looper between checks so callbacks posted from
     * background work get to run.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            // Fails the test once the deadline has passed and the condition is still false.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(50)
        }
    }

    /**
     * Writes one success answer; each argument lands unchanged inside its JSON string field.
     */
    private fun answer(closeAd: String, vacation: String, adStatus: String, splashId: String) = dataFile.writeText(
        """{"code":0,"msg":"ok","closeAd":"$closeAd","vacation":"$vacation","data":{"adStatus":"$adStatus",
            "splashAdvCodeId":"$splashId","interactionAdvCodeId":"i","bannerAdvCodeId":"b","rewardAdvCodeId":"r"}}"""
    )

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { idle() }

    private fun launchConsented(): SplashActivity {
        SPHelper.setInt(CONSENT, 1)
        return launch()
    }

    /**
     * Waits for any started activity, then checks that it is MainActivity and that the splash has
     * finished itself.
     */
    private fun goesToMain(activity: SplashActivity) {
        waitFor("MainActivity") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun firstLaunchAgreeShowsSplashAdThenMain() {
        // Uses the server's default data file rather than dataFile.
        server = AppServer.start(AppServer.DEFAULT_PORT, AppServer.DEFAULT_DATA_FILE)
        val activity = launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.requireViewById<Button>(R.id.btn_privacy_yes).performClick()
        idle()
        // Agree stores consent as 1 under the CONSENT key.
        assertEquals(1, SPHelper.getInt(CONSENT, 0))

        val container = activity.requireViewById<FrameLayout>(R.id.splash_container)
        waitFor("splash ad") { container.childCount > 0 }
        // Exactly one request reached the server: the ad-control GET with type=2.
        assertTrue(server!!.received().single().startsWith("GET /advert/control?type=2&"))
        val texts = (container.getChildAt(0) as FrameLayout).children.map { (it as TextView).text.toString() }
        // The splash container now holds a view whose texts include the splash code id.
        assertTrue(Constants.SPLASH_ADV_CODE_ID in texts.toList())
        // MainActivity is not started while the splash ad is up.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())

        // Moving the looper clock on by 3 seconds lets the splash end and go on to MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        goesToMain(activity)
    }

    @Test
    fun disagreeFinishesAndLaterLaunchSkipsDialog() {
        server = AppServer.start(AppServer.DEFAULT_PORT, dataFile.path)
        answer("0", "1", "1", "")
        val first = launch()
        // Disagree finishes the activity without storing consent or sending any request.
        ShadowDialog.getLatestDialog().requireViewById<Button>(R.id.btn_privacy_no).performClick()
        idle()
        assertTrue(first.isFinishing)
        assertEquals(0, SPHelper.getInt(CONSENT, 0))
        assertTrue(server!!.received().isEmpty())

        // Counts the dialogs shown so far, so the consented launch can be checked for adding none.
        val shown = ShadowDialog.getShownDialogs().size
        launchConsented()
        waitFor("ad-control request") { server!!.received().isNotEmpty() }
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun noUsableAnswerGoesToMain() {
        // With no server running, the failed request still leads to MainActivity.
        goesToMain(launchConsented()) // server not running
        server = AppServer.start(AppServer.DEFAULT_PORT, dataFile.path)
        // Three answers the app can't use follow: an error code, null data, and an empty splash
        // code id. Each one still sends the app to MainActivity.
        dataFile.writeText("""{"code":500,"msg":"server error","data":null}""")
        goesToMain(launchConsented())
        dataFile.writeText("""{"code":0,"msg":"ok","closeAd":"0","vacation":"1","data":null}""")
        goesToMain(launchConsented())
        answer("0", "1", "1", "") // no splash code id
        goesToMain(launchConsented())
        // Three requests reached the server; the first launch had no server to reach.
        assertEquals(3, server!!.received().size)
    }

    @Test
    fun answerSetsAdSwitches() {
        server = AppServer.start(AppServer.DEFAULT_PORT, dataFile.path)
        val cases = listOf(
            // closeAd, adStatus, splash code id (huawei channel), expected adDisable
            listOf("1", "1", "x", true),
            listOf("0", "0", "1.4", true),
            listOf("0", "1", "1.4", false),
            listOf("0", "0", "1.3", false),
        )
        // The rows expect: closeAd 1 disables ads whatever else is set. With closeAd 0, adStatus 0
        // disables them for id 1.4 but not for 1.3, and adStatus 1 keeps them on.
        cases.forEachIndexed { i, (closeAd, adStatus, splashId, disabled) ->
            Constants.adDisable = false
            Constants.vacation = null
            answer(closeAd as String, "v$i", adStatus as String, splashId as String)
            launchConsented()
            // Vacation turning non-null marks the answer as applied. Each case sends its own
            // vacation, v0 to v3, so a value left from an earlier case can't pass.
            waitFor("answer $i") { Constants.vacation != null }
            assertEquals("vacation $i", "v$i", Constants.vacation)
            assertEquals("adDisable $i", disabled, Constants.adDisable)
        }
    }

    companion object {
        /**
         * SharedPreferences key for consent: 0 until the user agrees, then 1.
         */
        private const val CONSENT = "app_first_launcher"
    }
}
