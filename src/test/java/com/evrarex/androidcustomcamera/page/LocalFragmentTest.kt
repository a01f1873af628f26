/*
 * Defines PickerSteps, the helpers shared by the page tests, along with tests of the local-video
 * list. Picked videos appear in rv_local_video, are stored through DBManager and are read back by
 * a freshly built MainActivity. A tapped row plays in VideoPlayerActivity2 and casts through
 * PlayerActivity. PickerSteps.setUp must run before openPicker. openPicker must come before pick,
 * because pick calls the result listener in the selector config after the picker has been started.
 */
package com.evrarex.androidcustomcamera.page

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrarex.androidcustomcamera.Constants
import com.evrarex.androidcustomcamera.MainActivity
import com.evrarex.androidcustomcamera.db.DBManager
import com.evrarex.androidcustomcamera.entity.LocalSourceEntity
import com.evrarex.androidcustomcamera.whole.videoPlayer.VideoPlayerActivity2
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import dahai.film.television.player.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** Steps shared by the page tests: waiting for background work and the user's pick in the video picker. */
internal object PickerSteps {
    /** Idles the main looper until [cond] holds (up to 10 s), for work done on background threads. */
    fun waitUntil(cond: () -> Boolean) {
        // The deadline is fixed once. cond is checked before the deadline, so a condition met on
        // the last round still passes. Each round idles the main looper, then sleeps 50 ms of real
        // time so background threads can progress.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
            Thread.sleep(50)
        }
    }

    /** Storage (all files access too) granted, ads off and the picker's 600 ms double-click guard cleared. */
    fun setUp() {
        Constants.adDisable = true
        ShadowEnvironment.addExternalDir("sdcard") // Environment.isExternalStorageManager() reads the first one
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO
        )
        // lastClickTime is a static field, hence the null receiver in setLong; zero makes the next
        // click count as a fresh one.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    /** Clicks [viewId] of [activity] a second after the last pick; the picker must open. */
    fun openPicker(activity: Activity, viewId: Int) {
        // Advancing the looper clock by one second puts this click past the 600 ms guard, counted
        // from the previous pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.requireViewById<View>(viewId).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity takes the intent off the queue, so later reads in the same test see
        // only newer starts.
        assertEquals(
            PictureSelectorSupporterActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className
        )
    }

    /** The user's pick of existing temp video files, handed back through the picker's listener. */
    fun pick(vararg names: String): List<String> {
        // Each name becomes a real 64-byte file (bytes 0 to 63) in cacheDir, so realPath points at
        // a file that exists.
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val media = names.map { name ->
            val file = File(dir, name).apply { writeBytes(ByteArray(64) { it.toByte() }) }
            LocalMedia().apply { realPath = file.absolutePath; fileName = name; mimeType = "video/mp4" }
        }
        // The listener takes an ArrayList, hence the copy. The idle lets the page handle the
        // result before callers read the list.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(ArrayList(media))
        shadowOf(Looper.getMainLooper()).idle()
        // Absolute paths, in the order the names were given.
        return media.map { it.realPath }
    }
}

@RunWith(RobolectricTestRunner::class)
class LocalFragmentTest {
    @Before
    fun setUp() = PickerSteps.setUp()

    @After
    fun tearDown() {
        Constants.adDisable = false
    }

    private fun shownNames(main: Activity): List<String> {
        val rv = main.requireViewById<RecyclerView>(R.id.rv_local_video)
        // Measures at an exact width of 1080 with a height spec of 0 (unspecified), then lays out
        // at 1080×1920, so the RecyclerView creates its row views; only laid-out children are
        // read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it).requireViewById<TextView>(R.id.tvName).text.toString() }
    }

    private fun emptyShown(main: Activity) = main.requireViewById<View>(R.id.iv_default_empty).visibility == View.VISIBLE

    @Test
    fun pickedVideosAreListedKeptAndPlayed() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for the first load to settle on the empty placeholder, since the list is filled in
        // on a later looper turn.
        PickerSteps.waitUntil { emptyShown(main) }
        assertEquals(emptyList<String>(), shownNames(main))

        PickerSteps.openPicker(main, R.id.iv_add_local_video)
        val paths = PickerSteps.pick("first.mp4", "second.mp4")
        // Rows follow pick order.
        assertEquals(listOf("first.mp4", "second.mp4"), shownNames(main))
        assertTrue(!emptyShown(main))

        // Restart: a new page reads the saved rows back.
        PickerSteps.waitUntil { DBManager.querySource(1).size == 2 }
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PickerSteps.waitUntil { shownNames(again) == listOf("first.mp4", "second.mp4") }
        assertTrue(!emptyShown(again))

        var player: android.media.MediaPlayer? = null
        // Captures the MediaPlayer the video page creates. The listener is cleared at the end so
        // later tests do not write into this variable.
        ShadowMediaPlayer.setCreateListener { p, _ -> player = p }
        // The shadow MediaPlayer accepts a data source only after info has been registered for it;
        // here that is a 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(paths[1]), ShadowMediaPlayer.MediaInfo(5000, 0))
        val rv = again.requireViewById<RecyclerView>(R.id.rv_local_video)
        // Child 1 is the second.mp4 row, as the list keeps pick order.
        rv.getChildAt(1).performClick()
        val open = shadowOf(again).nextStartedActivity
        assertEquals(VideoPlayerActivity2::class.java.name, open.component!!.className)
        assertEquals(paths[1], open.getStringExtra("path"))

        // Built from the captured intent, so the page sees exactly the extras the list sent.
        val video = Robolectric.buildActivity(VideoPlayerActivity2::class.java, open).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player!!).state)
        assertEquals(DataSource.toDataSource(paths[1]), shadowOf(player!!).dataSource)
        assertEquals("second.mp4", video.requireViewById<TextView>(R.id.actv_center_title).text.toString())
        assertEquals("投屏", video.requireViewById<TextView>(R.id.actv_right_text).text.toString())
        // The right-hand "投屏" control opens PlayerActivity, passing the same path as url and the
        // file name.
        video.requireViewById<View>(R.id.llc_right).performClick()
        val cast = shadowOf(video).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, cast.component!!.className)
        assertEquals(paths[1], cast.getStringExtra("url"))
        assertEquals("second.mp4", cast.getStringExtra("fileName"))
        ShadowMediaPlayer.setCreateListener(null)
    }

    @Test
    fun secondPickAppendsCancelKeepsListAndQueryFiltersByMediaType() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PickerSteps.waitUntil { emptyShown(main) }
        PickerSteps.openPicker(main, R.id.iv_add_local_video)
        PickerSteps.pick("a.mp4")
        PickerSteps.openPicker(main, R.id.iv_add_local_video)
        // A second pick adds to the list rather than replacing it.
        PickerSteps.pick("b.mp4")
        assertEquals(listOf("a.mp4", "b.mp4"), shownNames(main))

        PickerSteps.openPicker(main, R.id.iv_add_local_video)
        // Cancelling the picker leaves the list as it was.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onCancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a.mp4", "b.mp4"), shownNames(main))

        PickerSteps.waitUntil { DBManager.querySource(1).size == 2 }
        // An image row stored with type 2 must not appear in the type 1 query, and it comes back
        // on its own, equal to a freshly built entity.
        DBManager.insertSource(listOf(LocalSourceEntity("/sdcard/c.jpg", "c.jpg", "image/jpeg", 2)))
        assertEquals(listOf("a.mp4", "b.mp4"), DBManager.querySource(1).map { it.name })
        assertEquals(listOf(LocalSourceEntity("/sdcard/c.jpg", "c.jpg", "image/jpeg", 2)), DBManager.querySource(2))
    }
}
