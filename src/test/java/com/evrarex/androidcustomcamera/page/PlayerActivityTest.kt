/*
 * Tests of PlayerActivity. It casts a local file to a DLNA renderer found on loopback, follows the
 * renderer's position, and toggles play and pause on both the renderer and the local MediaPlayer.
 * Other tests cover the activity with no device, MyPlayer recovering after failures, and
 * getStringTime formatting. findRenderer sets the discovery property, starts a renderer, binds
 * DLNACastManager and waits for the device; the device is stored on MyApplication before
 * openPlayer builds the activity. tearDown undoes this in reverse: it destroys the activity,
 * unregisters the listener, unbinds, stops the renderer and clears the property.
 */
package com.evrarex.androidcustomcamera.page

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.android.cast.dlna.dmc.DLNACastManager
import com.android.cast.dlna.dmc.OnDeviceRegistryListener
import com.evrarex.androidcustomcamera.base.MyApplication
import com.evrarex.androidcustomcamera.utils.MyPlayer
import dahai.film.television.player.R
import org.fourthline.cling.model.meta.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource
import standin.RendererStandIn
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private var renderer: RendererStandIn? = null
    private var controller: ActivityController<PlayerActivity>? = null
    /**
     * Kept so that tearDown can unregister it from DLNACastManager.
     */
    private var registry: OnDeviceRegistryListener? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        registry?.let { DLNACastManager.unregisterListener(it) }
        DLNACastManager.unbindCastService(RuntimeEnvironment.getApplication())
        renderer?.stop()
        System.clearProperty("dlna.ssdp.target")
    }

    /** Polls with the main looper's clock running, so the player's one-second position poll runs. */
    private fun poll(what: String, seconds: Long = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    private fun findRenderer(name: String): Device<*, *, *> {
        // Port 19102 keeps this renderer apart from the 19101 used by HomeFragmentTest.
        System.setProperty("dlna.ssdp.target", "127.0.0.1:19102")
        renderer = RendererStandIn.start(19102, name)
        var found: Device<*, *, *>? = null
        registry = object : OnDeviceRegistryListener {
            override fun onDeviceAdded(device: Device<*, *, *>) {
                // Matches on friendlyName, so any other device announced is ignored.
                if (device.details.friendlyName == name) found = device
            }

            override fun onDeviceRemoved(device: Device<*, *, *>) {}
        }
        // The listener is registered before search() so an early answer is not missed.
        DLNACastManager.bindCastService(RuntimeEnvironment.getApplication())
        DLNACastManager.registerDeviceListener(registry!!)
        DLNACastManager.search()
        poll("the renderer's answer") { found != null }
        return found!!
    }

    /** Opens PlayerActivity on [video] as VideoPlayerActivity2's 投屏 does; answers its local player, playing. */
    private fun openPlayer(video: File): ShadowMediaPlayer {
        // A 600,000 ms duration, which shows as "10:00", the total the position regex expects.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.absolutePath), ShadowMediaPlayer.MediaInfo(600_000, 0))
        val players = ArrayList<ShadowMediaPlayer>()
        // Records every MediaPlayer created; single() below requires the activity to create
        // exactly one.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java)
            .putExtra("url", video.absolutePath).putExtra("fileName", video.name)
        controller = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return players.single().also { assertEquals(State.STARTED, it.state) }
    }

    @Test
    fun castText_castsFile_followsPosition_andPauseButtonTogglesRenderer() {
        MyApplication.getInstance().setDevice(findRenderer("客厅投影"))
        val video = tmp.newFile("movie.mp4")
        // A varying pattern (byte 40 is 280 % 253 = 27), so the hash proves the whole file was
        // served.
        video.writeBytes(ByteArray(200_000) { (it * 7 % 253).toByte() })
        val local = openPlayer(video)
        val activity = controller!!.get()

        assertEquals("投屏", activity.findViewById<TextView>(R.id.actv_right_text)!!.text.toString())
        activity.findViewById<View>(R.id.llc_right)!!.performClick()
        val sha = MessageDigest.getInstance("SHA-256").digest(video.readBytes())
            .joinToString("") { "%02x".format(it) }
        poll("the renderer's fetch") { renderer!!.fetchedSha256 != null }
        assertTrue(renderer!!.lastUri.endsWith(video.absolutePath))
        assertEquals(sha, renderer!!.fetchedSha256)

        val position = activity.findViewById<TextView>(R.id.video_cast_position)!!
        val seekBar = activity.findViewById<SeekBar>(R.id.video_cast_seekbar)!!
        val pauseButton = activity.findViewById<ImageView>(R.id.video_cast_pause)!!
        // Expects two-digit minutes:seconds of elapsed time over the 10:00 total, for example
        // "00:03/10:00".
        poll("the position text") { position.text.matches(Regex("\\d\\d:\\d\\d/10:00")) }

        // The renderer is STOPPED after SetAVTransportURI: the first press plays.
        pauseButton.performClick()
        // Both the renderer's state and the button icon must change; the icon is identified by its
        // resource id.
        poll("playing") {
            renderer!!.transportState == "PLAYING" &&
                shadowOf(pauseButton.drawable).createdFromResId == R.drawable.cast_pause
        }
        // Casting leaves the local player running.
        assertEquals(State.STARTED, local.state)
        poll("the seek bar to move", 15) { seekBar.progress >= 1 }
        // Elapsed seconds come from the "mm:ss" prefix. Progress is a percentage of 600 s with
        // integer division: "00:12" gives 12*100/600 = 2, and 6 s gives 1.
        val elapsed = position.text.substring(0, 5).split(":").let { it[0].toInt() * 60 + it[1].toInt() }
        assertEquals(elapsed * 100 / 600, seekBar.progress)

        // PLAYING: the press pauses the renderer and the local player.
        pauseButton.performClick()
        poll("paused") {
            renderer!!.transportState == "PAUSED_PLAYBACK" &&
                shadowOf(pauseButton.drawable).createdFromResId == R.drawable.cast_play
        }
        // Pausing the cast also pauses the local player, and the next press resumes both.
        assertEquals(State.PAUSED, local.state)
        pauseButton.performClick()
        poll("playing again") { renderer!!.transportState == "PLAYING" }
        assertEquals(State.STARTED, local.state)

        // A position poll that fails shows the placeholder.
        renderer!!.stop()
        // Once the renderer is stopped, the position request fails and the text shows the
        // placeholder.
        poll("the failed position") { position.text.toString() == "--:--/--:--" }
    }

    @Test
    fun withoutDevice_pauseButtonTogglesLocalPlayer_releasedOnDestroy() {
        val local = openPlayer(tmp.newFile("local.mp4"))

        val pauseButton = controller!!.get().findViewById<View>(R.id.video_cast_pause)!!
        // The state changes without idling the looper, so the toggle acts on the local player
        // directly.
        pauseButton.performClick()
        assertEquals(State.PAUSED, local.state)
        pauseButton.performClick()
        assertEquals(State.STARTED, local.state)

        val surface = controller!!.get().findViewById<SurfaceView>(R.id.sv)!!
        // Nulling controller stops tearDown from destroying the activity a second time.
        controller!!.pause().stop().destroy()
        controller = null
        assertEquals(State.END, local.state)
        // END means the player was released. No surface callbacks may remain registered after
        // destroy.
        assertTrue(shadowOf(surface).fakeSurfaceHolder.callbacks.isEmpty())
    }

    @Test
    fun myPlayer_playsAgainAfterAFailedPlayAndAfterAnError() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val good = tmp.newFile("good.mp4").absolutePath
        val bad = tmp.newFile("bad.mp4").absolutePath
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(good), ShadowMediaPlayer.MediaInfo(600_000, 0))
        // Makes setDataSource on the bad path throw IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), IOException("unreadable"))
        val players = ArrayList<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow ->
            shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE // as a device does
            players.add(shadow)
        }
        val player = MyPlayer()
        val view = SurfaceView(activity)

        // A failed play of the bad file, then a play of the good one. players.single() proves both
        // calls go through one MediaPlayer that still reaches STARTED.
        player.play(activity, bad, view)
        player.play(activity, good, view)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(State.STARTED, players.single().state)

        // Fires the player's error listener. The next play must bring the same player back to
        // STARTED.
        players.single().invokeErrorListener(1, 0)
        player.play(activity, good, view)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(State.STARTED, players.single().state)
    }

    @Test
    fun getStringTime_dropsZeroHours() {
        // Built without setup(), since getStringTime needs no views.
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).get()
        // Milliseconds are cut to whole seconds: 61,500 ms is 61 s, giving "01:01". 3,725,000 ms
        // is 3725 s, or 1 h 2 min 5 s, giving "01:02:05". Zero gives "00:00".
        assertEquals("01:01", activity.getStringTime(61_500))
        assertEquals("01:02:05", activity.getStringTime(3_725_000))
        assertEquals("00:00", activity.getStringTime(0))
    }
}
