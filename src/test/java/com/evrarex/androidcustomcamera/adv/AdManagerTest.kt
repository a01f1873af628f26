/*
 * Robolectric tests of AdManager's banner, native, interstitial and splash calls, read back
 * through the texts the shown ad views carry. reset restores the Constants switches and the four
 * code ids before and after each test, because tests change them. setUp also runs
 * agreePrivacyInitSdk. showAll calls the three ads into fresh containers and reports which of them
 * produced views.
 */
package com.evrarex.androidcustomcamera.adv

import android.app.Activity
import android.content.ContextWrapper
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.evrarex.androidcustomcamera.Constants
import com.evrarex.androidcustomcamera.MainActivity
import com.evrarex.androidcustomcamera.base.MyApplication
import com.evrarex.androidcustomcamera.page.LocalFragment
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

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    /**
     * The code ids as they are when the test class is created, so reset can restore ids that a
     * test blanked.
     */
    private val ids = listOf(Constants.SPLASH_ADV_CODE_ID, Constants.INTERACTION_ADV_CODEID,
        Constants.BANNER_ADV_CODEID, Constants.INFO_ADV_CODEID)

    private fun reset() {
        Constants.adDisable = false
        Constants.vacation = null
        Constants.SPLASH_ADV_CODE_ID = ids[0]
        Constants.INTERACTION_ADV_CODEID = ids[1]
        Constants.BANNER_ADV_CODEID = ids[2]
        Constants.INFO_ADV_CODEID = ids[3]
    }

    @Before
    fun setUp() {
        reset()
        // As SplashActivity's agree does.
        MyApplication.getInstance().agreePrivacyInitSdk()
    }

    @After
    fun tearDown() = reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Collects TextView texts depth-first, including views that are not visible.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Empty when no dialog is showing, so a contains check then fails.
     */
    private fun dialogTexts(): List<String> =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) } ?: emptyList()

    @Test
    fun mainShowsBannerTabNativeAndInterstitial() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val banner = main.findViewById<FrameLayout>(R.id.express_container)!!
        assertTrue(texts(banner).contains(Constants.BANNER_ADV_CODEID))
        // The first visible fragment must be LocalFragment, which holds the native ad in
        // fl_container_ad.
        val tab = main.supportFragmentManager.fragments.first { it.isVisible }
        assertTrue(tab is LocalFragment)
        val native = tab.requireView().findViewById<FrameLayout>(R.id.fl_container_ad)!!
        assertTrue(texts(native).contains(Constants.INFO_ADV_CODEID))
        assertTrue(dialogTexts().contains(Constants.INTERACTION_ADV_CODEID))
        // The interstitial dialog is built on MainActivity itself: the dialog's context wraps the
        // activity.
        assertEquals(main, (ShadowDialog.getLatestDialog().context as ContextWrapper).baseContext)
    }

    /**
     * The ad must contain exactly one view with the close text, or single throws.
     */
    private fun close(ad: FrameLayout) =
        ArrayList<View>().also { ad.findViewsWithText(it, "关闭", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()

    @Test
    fun bannerShownAgainDestroysTheOldOne() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val first = FrameLayout(host)
        val second = FrameLayout(host)
        AdManager.getInstance().showBannerExpressAd(host, first)
        idle()
        AdManager.getInstance().showBannerExpressAd(host, second)
        idle()
        // The old ad is destroyed, so its close no longer answers; the new one's does.
        close(first)
        idle()
        // The first container still has its one child, showing that the old close did nothing.
        assertEquals(1, first.childCount)
        close(second)
        idle()
        // The second ad's close removes its view from the container.
        assertEquals(0, second.childCount)
    }

    /**
     * Set by showAll so that a test can later close the native ad it created.
     */
    private lateinit var native: FrameLayout

    /** Calls the three ads as MainActivity and the tabs do; answers whether banner, native, interstitial showed. */
    private fun showAll(): List<Boolean> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = FrameLayout(host)
        native = FrameLayout(host)
        // Counts the dialogs first, so the third flag means a new interstitial appeared.
        val dialogs = ShadowDialog.getShownDialogs().size
        AdManager.getInstance().showBannerExpressAd(host, banner)
        AdManager.getInstance().showNativeExpressAd(host, native)
        AdManager.getInstance().showInteractionAd(host)
        idle()
        return listOf(banner.childCount > 0, native.childCount > 0, ShadowDialog.getShownDialogs().size > dialogs)
    }

    @Test
    fun gatesHoldAndDislikeRemovesNative() {
        // With adDisable set, every ad is blocked, and the splash reports a load failure instead
        // of showing.
        Constants.adDisable = true
        assertEquals(listOf(false, false, false), showAll())
        var failed = false
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdManager.getInstance().showSplashAd(host, Constants.SPLASH_ADV_CODE_ID, FrameLayout(host),
            object : SplashAd.SplashCallBack {
                override fun onSplashLoadFail() { failed = true }
                override fun onSplashAdClose() {}
            })
        idle()
        assertTrue(failed)
        Constants.adDisable = false

        // With the channel resource checked below, vacation 0 and 4 show only the banner, while 5
        // shows the native ad and the interstitial but not the banner.
        Constants.vacation = "0"
        assertEquals(listOf(true, false, false), showAll())
        assertEquals("huawei", host.getString(R.string.channel))
        Constants.vacation = "4"
        assertEquals(listOf(true, false, false), showAll())
        Constants.vacation = "5"
        assertEquals(listOf(false, true, true), showAll())

        // Blank code ids suppress every ad, even with vacation 1.
        Constants.vacation = "1"
        Constants.BANNER_ADV_CODEID = ""
        Constants.INFO_ADV_CODEID = ""
        Constants.INTERACTION_ADV_CODEID = ""
        assertEquals(listOf(false, false, false), showAll())

        // After reset, with vacation null and the ids restored, all three ads show.
        reset()
        assertEquals(listOf(true, true, true), showAll())
        // Pressing the native ad's close removes it from its container.
        close(native)
        idle()
        assertEquals(0, native.childCount)
    }
}
