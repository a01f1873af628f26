/*
 * Robolectric checks of MainActivity's bottom tabs and of its explanation before asking for
 * storage permission. reset puts the shared Constants switches back before each test, so one
 * test's values don't reach the next. open builds and resumes the activity, then idles the looper
 * so the fragment transactions have run.
 */
package com.evrarex.androidcustomcamera

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import com.evrarex.androidcustomcamera.page.HomeFragment
import com.evrarex.androidcustomcamera.page.LocalFragment
import com.evrarex.androidcustomcamera.page.MineFragment
import com.evrarex.androidcustomcamera.page.ToolFragment
import dahai.film.television.player.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun reset() {
        Constants.adDisable = false
        Constants.vacation = null
    }

    /**
     * Runs queued main-looper work, such as asynchronous fragment commits and posted callbacks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * Lists the classes of the visible fragments; after any switch there should be exactly one.
     */
    private fun MainActivity.visibleTabs() =
        supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass }

    /**
     * The assert confirms the radio group took the click as its checked button.
     */
    private fun MainActivity.press(id: Int) {
        val button = requireViewById<RadioButton>(id)
        button.performClick()
        idle()
        assertTrue(button.isChecked)
    }

    @Test
    fun radioButtonsSwitchTheFourTabs() {
        val activity = open()
        // Four tabs are added; rbCategroy starts checked, and only LocalFragment is visible.
        assertEquals(4, activity.supportFragmentManager.fragments.size)
        assertTrue(activity.requireViewById<RadioButton>(R.id.rbCategroy).isChecked)
        assertEquals(listOf(LocalFragment::class.java), activity.visibleTabs())
        // Presses every button, ending back on rbCategroy, to check that each switch hides the tab
        // shown before it.
        listOf(
            R.id.rb_home to HomeFragment::class.java,
            R.id.rv_tools to ToolFragment::class.java,
            R.id.rbMine to MineFragment::class.java,
            R.id.rbCategroy to LocalFragment::class.java,
        ).forEach { (id, tab) ->
            activity.press(id)
            assertEquals(listOf(tab), activity.visibleTabs())
        }
    }

    @Test
    fun toolEntryWithoutStoragePermissionExplainsIt() {
        ShadowEnvironment.addExternalDir("sdcard") // isExternalStorageManager() reads the first external dir
        val activity = open()
        activity.press(R.id.rv_tools)
        val entry = activity.requireViewById<View>(R.id.iv_two)

        // First click without storage permission: the explanation dialog shows the default
        // str_permission text.
        entry.performClick()
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.str_permission),
            dialog.requireViewById<TextView>(R.id.tv_permission_message).text.toString())
        // Refusing only closes the dialog; no activity is started.
        dialog.requireViewById<Button>(R.id.btn_permission_no).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(activity).peekNextStartedActivity())

        entry.performClick()
        dialog = ShadowDialog.getLatestDialog()
        // Agreeing leads to the platform permission request. It shows up as a started-for-result
        // intent carrying the write and read storage permissions, in that order.
        dialog.requireViewById<Button>(R.id.btn_permission_yes).performClick()
        idle()
        assertFalse(dialog.isShowing)
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.action)
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE),
            request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.toList())
    }
}
