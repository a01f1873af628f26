/*
 * Robolectric tests of the home tab's cast button. On Wi-Fi, the button opens a bottom sheet that
 * lists DLNA renderers found on the loopback address. Choosing one connects to it, and a video
 * picked through the selector is then served to that renderer. On mobile data, the button only
 * shows a toast. setUp and tearDown reset the shared Constants flags and the discovery property,
 * and release the activity and renderer held in the fields. Each test sets the network type before
 * it builds the activity.
 */
package com.evrarex.androidcustomcamera.page

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrarex.androidcustomcamera.Constants
import com.evrarex.androidcustomcamera.MainActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import dahai.film.television.player.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import standin.RendererStandIn
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    /**
     * Gives each test its own directory, which is deleted afterwards; the cast test writes its
     * video there.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Both fields are nullable so that tearDown can skip whatever a test never created; the
     * off-Wi-Fi test starts no renderer.
     */
    private var renderer: RendererStandIn? = null
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        // Resets globals that other test classes change, for example the PickerSteps.setUp call
        // that sets adDisable to true.
        Constants.adDisable = false
        Constants.vacation = null
        System.setProperty("dlna.ssdp.target", "127.0.0.1:19101")
    }

    @After
    fun tearDown() {
        // Drives the activity through pause, stop and destroy before the renderer is stopped; the
        // ?. chain does nothing when homeTab never ran.
        controller?.pause()?.stop()?.destroy()
        renderer?.stop()
        System.clearProperty("dlna.ssdp.target")
    }

    /**
     * Sets, through the shadow, a connected active network of the given type (TYPE_WIFI or
     * TYPE_MOBILE), so any code reading the active network info sees that type.
     */
    private fun network(type: Int) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
    }

    /**
     * setup() runs create, start and resume. The idle after the click lets the tab switch finish
     * before callers look up iv_video_tp.
     */
    private fun homeTab(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller!!.get()
        activity.findViewById<View>(R.id.rb_home)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun castButton_onWifi_listsRendererConnectsAndCastsPickedVideo() {
        renderer = RendererStandIn.start(19101, "卧室电视")
        network(ConnectivityManager.TYPE_WIFI)
        val activity = homeTab()
        val castButton = activity.findViewById<View>(R.id.iv_video_tp)!!

        castButton.performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        val list = sheet.findViewById<RecyclerView>(R.id.rv_device)!!
        // A lambda, so each poll searches again while background discovery fills the list. Only
        // positions with a bound view holder are searched, and it gives null until a row named
        // "卧室电视" appears.
        val row = {
            (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
                .firstOrNull { it.findViewById<TextView>(R.id.tv_device_name)?.text == "卧室电视" }
        }
        PickerSteps.waitUntil { row() != null }
        row()!!.performClick()
        PickerSteps.waitUntil { ShadowToast.getTextOfLatestToast() == "成功连接: 卧室电视" }
        // Picking a device dismisses the sheet once the connection toast has shown.
        assertTrue(!sheet.isShowing)

        PickerSteps.setUp()
        PickerSteps.openPicker(activity, R.id.iv_video_tp)

        val video = tmp.newFile("clip.mp4")
        // Writes 300,000 bytes of a varying pattern (byte 10 is 310 % 251 = 59), so the hash check
        // would catch a truncated or reordered transfer.
        video.writeBytes(ByteArray(300_000) { (it * 31 % 251).toByte() })
        val picked = LocalMedia().apply {
            realPath = video.absolutePath
            fileName = video.name
            mimeType = "video/mp4"
        }
        // Delivers the pick by calling the listener held in the selector config, as the picker
        // would on confirm.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(picked))
        // Hex-encodes the digest with two lowercase digits per byte, giving 64 characters, which
        // is the form compared with fetchedSha256.
        val sha = MessageDigest.getInstance("SHA-256").digest(video.readBytes())
            .joinToString("") { "%02x".format(it) }
        // Waits until the renderer has fetched the whole file. The checks that follow require the
        // served URI to end in the file path and the length and hash to match.
        PickerSteps.waitUntil { renderer!!.fetchedSha256 != null }
        assertTrue(renderer!!.lastUri.endsWith(video.absolutePath))
        assertEquals(video.length(), renderer!!.fetchedBytes)
        assertEquals(sha, renderer!!.fetchedSha256)
    }

    @Test
    fun castButton_offWifi_asksForWifiAndShowsNoSheet() {
        network(ConnectivityManager.TYPE_MOBILE)
        val activity = homeTab()

        activity.findViewById<View>(R.id.iv_video_tp)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("请先连接wifi...", ShadowToast.getTextOfLatestToast())
        // None of the dialogs shown may be a bottom sheet, so the device list never opened.
        assertTrue(ShadowDialog.getShownDialogs().none { it is BottomSheetDialog })
    }
}
