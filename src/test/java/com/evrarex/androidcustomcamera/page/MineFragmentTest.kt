/*
 * Tests of entries on the Mine tab. The feedback form posts to a local AppServer only when a
 * suggestion is filled in. The agreement and privacy buttons open UserPrivateActivity on bundled
 * asset pages and then insert the app name through JavaScript. openFromMine builds a new
 * MainActivity on every call, switches to the Mine tab, presses the button and returns the started
 * intent. Each page is then built from that intent. Ads are off while the tests run and are
 * switched back on afterwards.
 */
package com.evrarex.androidcustomcamera.page

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.evrarex.androidcustomcamera.Constants
import com.evrarex.androidcustomcamera.MainActivity
import dahai.film.television.player.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.AppServer
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    @Before
    fun setUp() {
        Constants.adDisable = true
    }

    @After
    fun tearDown() {
        Constants.adDisable = false
    }

    /** Opens the Mine tab, presses [buttonId] and returns the intent it started. */
    private fun openFromMine(buttonId: Int) = Robolectric.buildActivity(MainActivity::class.java).setup().get().let {
        it.requireViewById<View>(R.id.rbMine).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        it.requireViewById<View>(buttonId).performClick()
        // Returns null if the press started nothing; the callers then fail at component!!.
        shadowOf(it).nextStartedActivity
    }

    @Test
    fun feedbackIsPostedOnlyWithASuggestion() {
        // The server listens on port 18090. It is stopped in finally, so a failing assertion still
        // frees the port for the next test.
        val server = AppServer.start(18090, AppServer.DEFAULT_DATA_FILE)
        try {
            val open = openFromMine(R.id.ib_mine_btn_advice)
            assertEquals(FeedBackActivity::class.java.name, open.component!!.className)
            val page = Robolectric.buildActivity(FeedBackActivity::class.java, open).setup().get()

            page.requireViewById<View>(R.id.tv_commit_info).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast())
            // Gives any background post 300 ms to reach the server before asserting that none
            // arrived.
            Thread.sleep(300)
            assertEquals(emptyList<String>(), server.received())
            assertFalse(page.isFinishing)

            page.requireViewById<EditText>(R.id.et_suggestion_content).setText("投屏后没有声音")
            page.requireViewById<EditText>(R.id.etContent1).setText("13800000000")
            page.requireViewById<View>(R.id.tv_commit_info).performClick()
            // The page finishes only after a successful submit, so waiting on isFinishing covers
            // the network round trip.
            PickerSteps.waitUntil { page.isFinishing }
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
            // single() also fails if a request arrived late from the empty first press.
            val post = server.received().single()
            assertTrue(post, post.startsWith("POST /feedback "))
            // The body is form-encoded, so the suggestion is matched in its UTF-8 URL-encoded
            // form. Each assertion message is the whole request text.
            assertTrue(post, post.contains("content=" + URLEncoder.encode("投屏后没有声音", "UTF-8")))
            assertTrue(post, post.contains("contact1=13800000000"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun agreementAndPrivacyOpenTheirAssetPages() {
        listOf(
            Triple(R.id.ib_mine_btn_user, "用户协议", "file:///android_asset/user_agreement.html"),
            Triple(R.id.ib_btn_private, "隐私协议", "file:///android_asset/privacy_policy.html")
        ).forEach { (button, title, url) ->
            val open = openFromMine(button)
            assertEquals(UserPrivateActivity::class.java.name, open.component!!.className)
            val page = Robolectric.buildActivity(UserPrivateActivity::class.java, open).setup().get()
            assertEquals(title, page.requireViewById<TextView>(R.id.actv_center_title).text.toString())
            val web = page.requireViewById<WebView>(R.id.web)
            assertEquals(url, shadowOf(web).lastLoadedUrl)

            // The page defines the functions that fill in the names once it has loaded.
            val html = page.assets.open(url.substringAfterLast('/')).reader().readText()
            assertTrue(html.contains("function setCompany") && html.contains("function textModify"))
            // Calls the page's own WebViewClient callback directly. The page must then run
            // textModify with the app_name string in single quotes.
            shadowOf(web).webViewClient.onPageFinished(web, url)
            assertEquals("textModify('" + page.getString(R.string.app_name) + "')", shadowOf(web).lastEvaluatedJavascript)
        }
    }
}
