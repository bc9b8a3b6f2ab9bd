/*
 * Drives MainActivity under Robolectric to check which page and tabs end up selected after taps,
 * swipes, start intents and new intents, and that the privacy dialog appears only on some
 * channels. assertPage compares the outer pager's current item with the selected state of every
 * tab's text and icon. swipe sends a synthetic horizontal drag. tabIntent builds intents whose
 * extras choose the outer page and the inner video tab. The privacy test calls startMain three
 * times in one test, so the channel set by setChannel and the stored agreement carry over from one
 * start to the next.
 */
package com.belvaren.screenassistant

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.belvaren.module.base.util.DialogUtil
import com.belvaren.module.base.util.PreferenceUtil
import com.belvaren.screenassistant.CaptureHost.answerCapture
import com.belvaren.screenassistant.CaptureHost.app
import com.belvaren.screenassistant.CaptureHost.idle
import com.belvaren.screenassistant.CaptureHost.startMain
import com.belvaren.screenassistant.main.MainActivity
import com.belvaren.screenassistant.utils.ActivityJumpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 1 and 2: pages and tabs of MainActivity, and the privacy agreement. */
@RunWith(RobolectricTestRunner::class)
class MainTest {
    /**
     * Text and icon ids in page order: index 0 is the video page, 1 is home and 2 is settings,
     * matching the numbers passed to assertPage.
     */
    private val tabs = listOf(R.id.tv_tab_video to R.id.iv_tab_video, R.id.tv_tab_home to R.id.iv_tab_home,
            R.id.tv_tab_setting to R.id.iv_tab_setting)

    /** The page shown, and exactly its tab (text and icon) highlighted. */
    private fun assertPage(a: Activity, page: Int) {
        assertEquals(page, a.findViewById<ViewPager>(R.id.view_pager).currentItem)
        val selected = tabs.map { (tv, iv) -> listOf(a.findViewById<View>(tv).isSelected, a.findViewById<View>(iv).isSelected) }
        // Builds the expected grid, for page 1 [[false,false],[true,true],[false,false]], so a
        // single wrong text or icon fails the whole comparison.
        assertEquals(tabs.indices.map { i -> listOf(i == page, i == page) }, selected)
    }

    private fun swipe(v: View, fromX: Float, toX: Float) {
        val t = SystemClock.uptimeMillis()
        // Every event shares downTime t and moves its event time forward by dt; y stays at the
        // view's middle, so only x changes.
        fun touch(action: Int, x: Float, dt: Long) =
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, x, v.height / 2f, 0))
        touch(MotionEvent.ACTION_DOWN, fromX, 0)
        // Ten moves step evenly from fromX to toX, 20 ms apart; on a 1000 px pager the swipe below
        // goes 900, 830, 760 and so on down to 200.
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, i * 20L)
        touch(MotionEvent.ACTION_UP, toX, 220)
        idle()
    }

    private fun tabIntent(page: Int, videoTab: Int) = Intent(app, MainActivity::class.java)
            .putExtra(ActivityJumpUtil.SELECTED_TAB, page).putExtra(ActivityJumpUtil.VIDEO_SELECTED_TAB, videoTab)

    @Test
    fun tapsSwipesAndIntentsSelectPageAndTab() {
        // Starts with page 0 and inner video tab 1, so both extras are checked at start.
        val ctl = Robolectric.buildActivity(MainActivity::class.java, tabIntent(0, 1)).setup()
        idle()
        val a = ctl.get()
        val videoTabs = a.findViewById<ViewPager>(R.id.vp_screenassistant)
        assertPage(a, 0)
        assertEquals(1, videoTabs.currentItem)

        // (A swipe starts from a settled page: Robolectric draws no frames, so a page change's
        // scroll animation never ends.)
        val pager = a.findViewById<ViewPager>(R.id.view_pager)
        // A drag from right to left moves the outer pager to the next page, from 0 to 1.
        swipe(pager, pager.width * 0.9f, pager.width * 0.2f)
        assertPage(a, 1)
        a.findViewById<View>(R.id.rly_tab_video).performClick()
        idle()
        assertPage(a, 0)
        a.findViewById<View>(R.id.rly_tab_setting).performClick()
        idle()
        assertPage(a, 2)

        // The new intent reaches the live activity, which must reselect both pagers: the inner one
        // moves back from 1 to 0.
        ctl.pause().newIntent(tabIntent(0, 0)).resume()
        idle()
        assertPage(a, 0)
        assertEquals(0, videoTabs.currentItem)
    }

    private fun setChannel(channel: String) {
        // Puts the channel into the package's meta-data in the test package manager, where the
        // following starts read it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
                .applicationInfo!!.metaData.putString("UMENG_CHANNEL", channel)
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun privacyAgreementOnPrivacyChannelsOnly() {
        // Another channel: no dialog, capture permission is asked at once.
        val plain = startMain(grant = false).get()
        // The default channel shows no dialog of any kind.
        assertNull(ShadowDialog.getLatestDialog())
        answerCapture(plain, Activity.RESULT_CANCELED)

        setChannel("vivo")
        val declined = startMain(grant = false).get()
        val first = latestDialog()
        assertTrue(first.isShowing)
        // While the dialog is open, no capture request has been started.
        assertNull(shadowOf(declined).nextStartedActivityForResult)
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(declined.isFinishing)
        // Declining leaves the agreement flag false, so the next start asks again.
        assertFalse(PreferenceUtil.getBooleanValue(DialogUtil.KEY_PREFERENCE_USER_PRIVACY))

        setChannel("yingyongbao")
        val ctl = startMain(grant = false)
        val dialog = latestDialog()
        // The new start shows its own dialog, not the declined one.
        assertNotSame(first, dialog)
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(PreferenceUtil.getBooleanValue(DialogUtil.KEY_PREFERENCE_USER_PRIVACY))
        answerCapture(ctl.get(), Activity.RESULT_OK)
        assertFalse(ScreenAssistantApplication.screenRemote!!.lackPermission())
        // Accepted once: not shown again.
        ctl.pause().resume()
        idle()
        assertFalse(dialog.isShowing)
        // Two dialogs in total, one for each privacy-channel start; the resume added none.
        assertEquals(2, ShadowDialog.getShownDialogs().size)
    }
}
