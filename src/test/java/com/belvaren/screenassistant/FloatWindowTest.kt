/*
 * Drives the float window under Robolectric with the CaptureHost shadows. MainActivity starts with
 * capture granted, and Home's button and Setting's first-row switch toggle the window. The circle
 * and panel views are found among the views attached through WindowManagerGlobal. State is checked
 * through assertOpen, which requires Home's button, the switch icon, the running service and the
 * circle window to agree. Every click and touch is followed by idle(), so that posted main-looper
 * work, such as the service being created, has run before anything is asserted. Where the panel
 * hands off to the system, the test plays that part by restarting MainActivity with the intent the
 * panel started.
 */
package com.belvaren.screenassistant

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belvaren.screenassistant.CaptureHost.app
import com.belvaren.screenassistant.CaptureHost.floatService
import com.belvaren.screenassistant.CaptureHost.idle
import com.belvaren.screenassistant.CaptureHost.startMain
import com.belvaren.screenassistant.CaptureHost.waitFor
import com.belvaren.screenassistant.floatingWindow.ui.view.FloatWindowCircleView
import com.belvaren.screenassistant.floatingWindow.ui.view.FloatWindowPanelView
import com.belvaren.screenassistant.main.MainActivity
import com.belvaren.screenassistant.screenshot.ScreenShotPreviewActivity
import com.belvaren.screenassistant.utils.SDCardUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Job 5: the float window from Home's button and Setting's switch, and its panel. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostContextImpl::class, HostMediaRecorder::class, HostMetadataRetriever::class, HostImageReader::class])
class FloatWindowTest {
    /**
     * The first row of Setting's item list is taken as the float window switch; its icon shows the
     * on or off state.
     */
    private fun settingSwitch(a: Activity) =
            a.findViewById<ViewGroup>(R.id.lly_items).getChildAt(0).findViewById<ImageView>(R.id.iv_item_icon)

    /** Home's button, Setting's switch and the running window agree on open. */
    private fun assertOpen(a: Activity, open: Boolean) {
        assertEquals(open, a.findViewById<View>(R.id.iv_floatwindow).isSelected)
        // createdFromResId tells which drawable resource the icon was last set from.
        assertEquals(if (open) R.drawable.iv_open else R.drawable.iv_close,
                shadowOf(settingSwitch(a).drawable).createdFromResId)
        // CaptureHost sets and clears floatService when the app starts or stops
        // FloatWindowService, once its posted step has run.
        assertEquals(open, floatService != null)
        assertEquals(open, window<FloatWindowCircleView>().isNotEmpty())
    }

    /**
     * Every view attached through the window manager, filtered by type; the list is empty while
     * the window is closed.
     */
    private inline fun <reified T : View> window() = WindowManagerGlobal.getInstance().windowViews.filterIsInstance<T>()

    /** The user's next tap on Home's button comes after its fast-tap guard (1 s). */
    private fun userPause() = Thread.sleep(1100)

    private fun click(v: View) {
        v.performClick()
        // Runs the work the click posted, such as the service's creation, before the caller
        // asserts.
        idle()
    }

    /**
     * The next activity start recorded on the application; reading it consumes it, so each call
     * returns a newer start.
     */
    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun homeButtonAndSettingSwitchOpenAndClose() {
        // With overlay permission granted, the first click opens the window without asking.
        ShadowSettings.setCanDrawOverlays(true)
        val a = startMain().get()
        val button = a.findViewById<View>(R.id.lly_floatwindow)
        click(button)
        assertOpen(a, true)
        click(settingSwitch(a))
        assertOpen(a, false)
        assertTrue(ShadowToast.showedToast(a.getString(R.string.setting_floatwindow_closed_toast)))

        // Once permission is revoked, the click must leave the window closed and show a dialog
        // instead.
        ShadowSettings.setCanDrawOverlays(false)
        // Without the pause, the fast-tap guard would drop this click.
        userPause()
        click(button)
        assertOpen(a, false)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val request = shadowOf(a).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        // Request code 1 is expected for the overlay settings screen.
        assertEquals(1, request.requestCode)
        ShadowSettings.setCanDrawOverlays(true) // granted on the system's settings screen
        // The settings screen answers RESULT_CANCELED even though permission was granted, so the
        // window must open because the permission is checked again, not because of the result
        // code.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertOpen(a, true)

        userPause()
        click(button)
        assertOpen(a, false)
        click(settingSwitch(a))
        assertOpen(a, true)
        // Turning the switch back on shows the opened toast.
        assertTrue(ShadowToast.showedToast(a.getString(R.string.setting_floatwindow_opened_toast)))
    }

    @Test
    fun settingSwitchOpensTheWindowAfterTheScreenIsRecreated() {
        ShadowSettings.setCanDrawOverlays(true)
        val a = startMain().recreate().get() // a configuration change; the pager keeps its restored pages
        idle()
        click(settingSwitch(a))
        assertEquals(R.drawable.iv_open, shadowOf(settingSwitch(a).drawable).createdFromResId)
        assertEquals(1, window<FloatWindowCircleView>().size)
    }

    private fun openWindow(): ActivityController<MainActivity> {
        ShadowSettings.setCanDrawOverlays(true)
        val ctl = startMain()
        // Opens the window from Home's button with permission granted, leaving MainActivity
        // resumed.
        click(ctl.get().findViewById(R.id.lly_floatwindow))
        return ctl
    }

    private fun touch(v: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point, 50 ms apart, dispatched straight to the view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /** The system brings the stopped MainActivity back with the intent the panel started. */
    private fun deliver(ctl: ActivityController<MainActivity>, intent: Intent) {
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // newIntent, then restart and resume, plays a stopped activity being brought back to the
        // front.
        ctl.newIntent(intent).restart().resume()
        idle()
    }

    @Test
    fun panelRecordsGoesHomeAndHides() {
        val ctl = openWindow()
        val a = ctl.get()
        val circle = window<FloatWindowCircleView>().single()
        val panel = window<FloatWindowPanelView>().single()
        val label = panel.findViewById<TextView>(R.id.tv_screenrecord)
        val time = panel.findViewById<TextView>(R.id.tv_time)
        // Tapping the circle hides it and shows the panel in its place.
        fun showPanel() {
            click(circle)
            assertEquals(View.GONE, circle.visibility)
            assertEquals(View.VISIBLE, panel.visibility)
        }
        showPanel()
        val box = panel.findViewById<View>(R.id.circle_panel)
        touch(panel, box.left + 2f, box.top + 2f) // on the panel's edge, beside its buttons
        assertEquals(View.VISIBLE, panel.visibility)
        // While the box is inset, half its left and top lies outside it, so this tap closes the
        // panel and brings back the circle.
        touch(panel, box.left / 2f, box.top / 2f)
        assertEquals(View.GONE, panel.visibility)
        assertEquals(View.VISIBLE, circle.visibility)

        showPanel()
        click(panel.findViewById(R.id.lly_screenrecord))
        // Recording starts in the background, so isScreening is polled rather than asserted at
        // once.
        waitFor("recording") { ScreenAssistantApplication.screenRemote!!.isScreening }
        assertEquals(View.GONE, panel.visibility)
        assertEquals(a.getString(R.string.panel_item_stop), label.text.toString())
        assertTrue(ShadowToast.showedToast(a.getString(R.string.recorder_begin)))
        // Starting a recording also sends the user to the launcher.
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME))
        ctl.pause().stop() // the launcher is in front
        waitFor("timer") {
            // Each poll moves the looper's clock on by one second, so the timer text reaches 00:01
            // after its first tick.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            time.text.toString() == "00:01"
        }
        assertEquals(View.VISIBLE, time.visibility)

        showPanel()
        click(panel.findViewById(R.id.lly_screenrecord))
        // Stopping takes effect at once, so no polling is needed.
        assertFalse(ScreenAssistantApplication.screenRemote!!.isScreening)
        assertEquals(a.getString(R.string.panel_item_record), label.text.toString())
        assertEquals(View.GONE, time.visibility)
        assertTrue(ShadowToast.showedToast(a.getString(R.string.recorder_finished)))
        // Stopping starts MainActivity, which must land on its first page, the one listing videos.
        deliver(ctl, nextStarted())
        assertEquals(0, a.findViewById<ViewPager>(R.id.view_pager).currentItem)
        val list = a.findViewById<RecyclerView>(R.id.fv_list)
        // The list fills in the background; its one row is the file HostMediaRecorder's stop
        // wrote.
        waitFor("new video row") { list.adapter!!.itemCount == 1 }

        showPanel()
        click(panel.findViewById(R.id.lly_home))
        ctl.pause().stop()
        deliver(ctl, nextStarted())
        // The home button brings MainActivity back on its second page.
        assertEquals(1, a.findViewById<ViewPager>(R.id.view_pager).currentItem)

        showPanel()
        click(panel.findViewById(R.id.lly_hide))
        // Hiding from the panel closes the window and turns off both Home's button and Setting's
        // switch.
        assertOpen(a, false)
    }

    @Test
    fun panelScreenshotWritesImageAndOpensPreview() {
        openWindow()
        click(window<FloatWindowCircleView>().single())
        // The frame comes from HostImageReader's blank image and is saved before the preview
        // starts.
        click(window<FloatWindowPanelView>().single().findViewById(R.id.lly_screenshot))
        val preview = nextStarted()
        assertEquals(ScreenShotPreviewActivity::class.java.name, preview.component!!.className)
        val shot = File(preview.getStringExtra(ScreenShotPreviewActivity.EXTRA_PATH)!!)
        // The path passed through EXTRA_PATH must lie in the screenshot folder.
        assertEquals(File(SDCardUtil.getScreenShotDir()), shot.parentFile)
        // A non-zero length shows that image data was written, not just an empty file created.
        assertTrue(shot.length() > 0)
    }
}
