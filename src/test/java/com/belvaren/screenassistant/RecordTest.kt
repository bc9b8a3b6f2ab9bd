/*
 * Tests the capture permission and screen recording from Home's button, with HostMediaRecorder and
 * HostMetadataRetriever installed as shadows. Every check of lackPermission or isScreening reads
 * the application's screenRemote through remote. State changes such as starting, saving a row and
 * the timer text arrive later than the tap, so the tests poll with waitFor.
 */
package com.belvaren.screenassistant

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belvaren.screenassistant.CaptureHost.answerCapture
import com.belvaren.screenassistant.CaptureHost.idle
import com.belvaren.screenassistant.CaptureHost.startMain
import com.belvaren.screenassistant.CaptureHost.waitFor
import com.belvaren.screenassistant.dao.DBOperator
import com.belvaren.screenassistant.dao.VideoInfo
import com.belvaren.screenassistant.main.MainActivity
import com.belvaren.screenassistant.utils.ActivityJumpUtil
import com.belvaren.screenassistant.utils.SDCardUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Jobs 3 and 4: capture permission and recording from Home's button. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostMediaRecorder::class, HostMetadataRetriever::class])
class RecordTest {
    /**
     * A getter rather than a stored value, so each read sees the current screenRemote; the !!
     * fails the test if it is null.
     */
    private val remote get() = ScreenAssistantApplication.screenRemote!!

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun captureResultReachesServiceOnlyWhenGranted() {
        val ctl = startMain(grant = false)
        assertTrue(remote.lackPermission())
        answerCapture(ctl.get(), Activity.RESULT_CANCELED)
        assertTrue(remote.lackPermission())
        // Back from the refusal the screen does not ask at once; a later resume asks, and this time the grant arrives.
        ctl.pause().resume()
        // A null value means this first resume after the refusal started no new capture request.
        assertNull(shadowOf(ctl.get()).nextStartedActivityForResult)
        ctl.pause().resume()
        answerCapture(ctl.get(), Activity.RESULT_OK)
        assertFalse(remote.lackPermission())
    }

    @Test
    fun recordTapStartsAndSecondTapStopsIntoVideoList() {
        val ctl = startMain()
        val a = ctl.get()
        val record = a.findViewById<View>(R.id.lly_portrait)
        record.performClick()
        // Recording starts later than the tap, so this polls until the remote reports it.
        waitFor("recording") { remote.isScreening }
        assertEquals(a.getString(R.string.recorder_end), text(a, R.id.tv_portrait_btn))
        assertTrue(ShadowToast.showedToast(a.getString(R.string.recorder_begin)))
        // Starting a recording sends the user to the launcher, seen as an ACTION_MAIN intent with
        // the HOME category.
        val launcher = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, launcher.action)
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.lly_portrait_time).visibility)

        record.performClick() // a fast second tap is ignored
        idle()
        assertTrue(remote.isScreening)
        // The timer ticks each second and shows the (wall-clock) time since the start.
        waitFor("timer") {
            // Each poll moves the looper clock by one second; the timer text follows wall-clock
            // time, so the loop ends once real time since the start reads two seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            text(a, R.id.tv_portrait_time) == "00:02"
        }

        record.performClick()
        // The stop is seen at once, with no waiting, unlike the start.
        assertFalse(remote.isScreening)
        assertEquals(a.getString(R.string.recorder_begin), text(a, R.id.tv_portrait_btn))
        assertTrue(ShadowToast.showedToast(a.getString(R.string.recorder_finished)))
        assertEquals(a.getString(R.string.default_time), text(a, R.id.tv_portrait_time))
        val rows = { DBOperator.getInstance().videoScheme.queryAllByDesc() }
        // The database row is written later, so this polls for it; the database is new in each
        // test, so row 0 is this recording.
        waitFor("video row") { rows().isNotEmpty() }
        val row = rows()[0]
        val file = File(row.filePath)
        assertEquals(File(SDCardUtil.getVideoDir()), file.parentFile)
        // The name must be date and time fields, four-digit year first, ending in .mp4; the name
        // is passed as the message so a mismatch shows it.
        assertTrue(file.name, file.name.matches(Regex("\\d{4}-\\d\\d-\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.mp4")))
        // Joins the four values into one string so a failure shows all of them at once.
        assertEquals("65000 720x1280 2048", "${row.duration} ${row.width}x${row.height} ${row.fileSize}")
        assertTrue(File(row.coverImagePath).isFile)

        // After the stop, the app starts MainActivity again; delivering that intent as a new
        // intent must show the video page with only its tab selected.
        val back = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        ctl.pause().newIntent(back).resume()
        idle()
        assertEquals(0, a.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertTrue(a.findViewById<View>(R.id.tv_tab_video).isSelected && !a.findViewById<View>(R.id.tv_tab_home).isSelected)
        val list = a.findViewById<RecyclerView>(R.id.fv_list)
        waitFor("list row") { list.adapter!!.itemCount > 0 }
        // Matches the list's first item with the saved row by path.
        assertEquals(row.filePath, ((list.adapter as com.belvaren.screenassistant.widget.BaseRecyclerAdapter<*>).data[0] as VideoInfo).filePath)
    }

    @Test
    fun failedStartToastsAndStopsTimer() {
        val a = startMain().get()
        // Set after startMain so the start itself is unaffected; the tap must then end in the
        // failure toast and leave the button and timer as before.
        HostMediaRecorder.refuseStart = true
        a.findViewById<View>(R.id.lly_portrait).performClick()
        waitFor("failure toast") { ShadowToast.showedToast(a.getString(R.string.media_recorder_stared_failed)) }
        assertFalse(remote.isScreening)
        assertEquals(a.getString(R.string.recorder_begin), text(a, R.id.tv_portrait_btn))
        // INVISIBLE rather than GONE, so the timer row keeps its space in the layout.
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.lly_portrait_time).visibility)
    }
}
