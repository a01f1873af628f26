/*
 * Tests of the tools tab. The top entry opens RecorderActivity, which saves one recording into the
 * app's Movies folder. Entries two to five open the picker and pass the picked path, plus a type
 * from 1 to 4, to VideoPlayerActivity2. Access that is denied at first is then granted both on the
 * settings screen and in the permission dialog. PickerSteps.setUp grants storage before each test,
 * and the last test takes it back away. toolsTab builds MainActivity and switches to the tab
 * before each check.
 */
package com.evrarex.androidcustomcamera.page

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.provider.Settings
import android.widget.Button
import com.evrarex.androidcustomcamera.Constants
import com.evrarex.androidcustomcamera.MainActivity
import com.evrarex.androidcustomcamera.whole.record.RecorderActivity
import com.evrarex.androidcustomcamera.whole.videoPlayer.VideoPlayerActivity2
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToolFragmentTest {
    @Before
    fun setUp() = PickerSteps.setUp()

    @After
    fun tearDown() {
        Constants.adDisable = false
    }

    private fun toolsTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // rv_tools is the button that switches to the tools tab; the idle lets the switch finish.
        main.requireViewById<View>(R.id.rv_tools).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    @Test
    fun topEntryOpensRecorderThatRecordsIntoMoviesFolder() {
        val main = toolsTab()
        main.requireViewById<View>(R.id.iv_top).performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(RecorderActivity::class.java.name, open.component!!.className)

        // Granted after the intent is captured but before the recorder is built, since building it
        // runs its setup.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val recorder = Robolectric.buildActivity(RecorderActivity::class.java, open).setup().get()
        val button = recorder.requireViewById<Button>(R.id.btn_record)
        button.performClick()
        assertEquals("停止录制", button.text.toString())
        // The first press starts recording and the second stops it; the toast must name the saved
        // file's path.
        button.performClick()
        assertEquals("开始录制", button.text.toString())
        val toast = ShadowToast.getTextOfLatestToast()
        val movies = recorder.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!
        // single() requires exactly one file in the Movies folder.
        val saved = movies.listFiles()!!.single()
        assertTrue(saved.isFile)
        assertTrue(toast, toast.contains(saved.absolutePath))
    }

    @Test
    fun entriesTwoToFivePickAVideoAndPlayItWithTheirType() {
        val main = toolsTab()
        // The index i runs from 0 to 3, so the type sent is 1 for iv_two through 4 for iv_five;
        // openPicker's one-second advance clears the click guard between rounds.
        listOf(R.id.iv_two, R.id.iv_three, R.id.iv_four, R.id.iv_five).forEachIndexed { i, id ->
            PickerSteps.openPicker(main, id)
            val path = PickerSteps.pick("tool$i.mp4").single()
            // openPicker already took the picker intent off the queue, so this is the start that
            // the pick caused.
            val open = shadowOf(main).nextStartedActivity
            assertEquals(VideoPlayerActivity2::class.java.name, open.component!!.className)
            assertEquals(path, open.getStringExtra("path"))
            assertEquals(i + 1, open.getIntExtra("type", 0))
        }
    }

    @Test
    fun grantsOnTheSettingsScreenAndInTheSystemDialogOpenThePicker() {
        val app = RuntimeEnvironment.getApplication()
        val appOps = app.getSystemService(AppOpsManager::class.java)!!
        // Sets the MANAGE_EXTERNAL_STORAGE app-op for this app's uid, which is separate from the
        // permission grant made in PickerSteps.setUp.
        fun allFiles(mode: Int) = appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)
        // Turning all-files access off and denying the storage permissions undoes what setUp
        // granted.
        allFiles(AppOpsManager.MODE_ERRORED)
        val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(app).denyPermissions(*storage)
        val main = toolsTab()
        main.requireViewById<View>(R.id.iv_two).performClick()
        // With access off, iv_two shows a dialog instead of the picker. Its yes button opens the
        // all-files access settings screen for a result.
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btn_permission_yes).performClick()
        val settings = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.action)

        // Access is turned on there, and back answers cancelled.
        allFiles(AppOpsManager.MODE_ALLOWED)
        // The cancelled result arrives while access is already on. The next dialog's yes then asks
        // for the runtime storage permissions.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null)
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btn_permission_yes).performClick()
        val request = shadowOf(main).lastRequestedPermission
        shadowOf(app).grantPermissions(*storage)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the picker's double-click guard
        // Answers the request with the same code and permissions it used, all granted.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        shadowOf(Looper.getMainLooper()).idle()
        // Drains the started-activity queue. Each start becomes its class name, or its action when
        // it has no component, and generateSequence stops at the first null.
        val opened = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className ?: it.action }
        // The list runs from the newest start to the oldest: picker, then permission request, then
        // settings screen.
        assertEquals(listOf(PictureSelectorSupporterActivity::class.java.name, PackageManager.ACTION_REQUEST_PERMISSIONS, settings.action),
            opened.toList())
    }
}
