/*
 * Runs the screenshot list, its preview and the help screen on a 360x640 dp screen with
 * HostAnimationClock, so refresh animations end. shot writes real PNG files with set modification
 * times, and those times decide the list's order. openScreenshots taps the second tab of the video
 * page's TabLayout and finds the ScreenShotListView in the window. Rows are loaded and bound after
 * the triggering action, so each check first polls with waitUntil.
 */
package com.belvaren.screenassistant

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvaren.screenassistant.help.HelpActivity
import com.belvaren.screenassistant.main.MainActivity
import com.belvaren.screenassistant.screenshot.ScreenShotPreviewActivity
import com.belvaren.screenassistant.utils.SDCardUtil
import com.belvaren.screenassistant.video.model.ScreenShotItemParcel
import com.belvaren.screenassistant.video.ui.view.ScreenShotListView
import com.belvaren.screenassistant.widget.BaseRecyclerAdapter
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** Jobs 8 and 9: the screenshot list and its preview, and the help screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp", shadows = [HostAnimationClock::class])
class ScreenShotListTest : ListHost() {
    /** A screenshot as the service leaves it in the screenshot folder. */
    private fun shot(name: String, modified: Long): File {
        val f = File(SDCardUtil.getScreenShotDir(), name)
        // A 90x160 PNG; the preview check at the end expects exactly this size back.
        f.outputStream().use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The modified time, not the name, orders the rows: the larger time comes first.
        f.setLastModified(modified)
        return f
    }

    /** The Screenshots tab as the user taps it. */
    private fun openScreenshots(a: MainActivity): ScreenShotListView {
        val tabs = a.findViewById<TabLayout>(R.id.tb_screenassistant)
        ((tabs.getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        idle()
        return a.window.decorView.find()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's graphics: images decoded as on a device
    fun screenshotRowsNewestFirstRenameDeleteShareAndPreview() {
        shot("older.png", 1_600_000_000_000)
        val newer = shot("newer.png", 1_700_000_000_000)
        val a = startOnVideoTab()
        val page = openScreenshots(a)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_right).visibility)
        val rv = page.findViewById<RecyclerView>(R.id.fv_list)
        // Also waits for row 1 to be bound, since names reads every row's view.
        waitUntil("screenshot rows") { rv.adapter!!.itemCount == 2 && rv.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("newer", "older"), rv.names())
        // The time text is the modified time in the default time zone after a "Saved: " prefix.
        assertEquals("Saved: " + SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(1_700_000_000_000)), rv.row(0).text(R.id.tv_time))

        shot("latest.png", 1_800_000_000_000)
        passGuardTime() // the list ignores a pull within 1 s of its last refresh (the one on resume)
        // Drags the page's PullToRefresh from y 50 down to 450 in ten steps.
        page.pull()
        waitUntil("the pulled row") { rv.adapter!!.itemCount == 3 && rv.findViewHolderForAdapterPosition(2) != null }
        assertEquals(listOf("latest", "newer", "older"), rv.names())

        val sa = shadowOf(a)
        // Drains the earlier started intents so that the next one read is the share chooser.
        while (sa.nextStartedActivity != null) Unit
        rv.row(1).findViewById<View>(R.id.iv_share).performClick()
        // The chooser carries the share intent in EXTRA_INTENT; its type and stream are checked.
        val send = sa.nextStartedActivity.also { assertEquals(Intent.ACTION_CHOOSER, it.action) }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream is a content Uri under the app's FileProvider authority, not a file path.
        assertEquals("content" to "com.belvaren.screenassistant.fileprovider", uri.scheme to uri.authority)

        rv.row(1).findViewById<View>(R.id.iv_rename).performClick()
        idle()
        // Typing "trip" yields trip.png, and the row keeps its place between latest and older.
        confirmDialog("trip")
        val trip = File(SDCardUtil.getScreenShotDir(), "trip.png")
        assertTrue(trip.exists() && !newer.exists())
        assertEquals(listOf("latest", "trip", "older"), rv.names())

        // Row 2 is older.png, the last row.
        rv.row(2).findViewById<View>(R.id.iv_delete).performClick()
        idle()
        confirmDialog()
        assertFalse(File(SDCardUtil.getScreenShotDir(), "older.png").exists())
        assertEquals(listOf("latest", "trip"), rv.names())

        // Tapping the row itself opens the preview with the file's path.
        rv.row(1).performClick()
        val open = sa.nextStartedActivity
        assertEquals(ScreenShotPreviewActivity::class.java.name, open.component!!.className)
        assertEquals(trip.path, open.getStringExtra(ScreenShotPreviewActivity.EXTRA_PATH))
        val preview = Robolectric.buildActivity(ScreenShotPreviewActivity::class.java, open).setup().get()
        val shown = preview.findViewById<ImageView>(R.id.iv_preview).drawable as BitmapDrawable
        // The preview decodes the file at its full size, 90 by 160.
        assertEquals(90 to 160, shown.bitmap.width to shown.bitmap.height)
    }

    @Test
    fun screenshotsSharingTimesAllListNewestFirst() {
        // Screenshots copied in together: 64 files, three of them at a time share a modified time.
        repeat(64) { shot("s$it.png", 1_700_000_000_000 + it % 3 * 1000L) }
        val rv = openScreenshots(startOnVideoTab()).findViewById<RecyclerView>(R.id.fv_list)
        waitUntil("64 rows") { rv.adapter!!.itemCount == 64 }
        val times = (rv.adapter as BaseRecyclerAdapter<*>).data.map { (it as ScreenShotItemParcel).dateAdded }
        // Only the order of times is checked; files that share a time may come in any order among
        // themselves.
        assertEquals(times.sortedDescending(), times)
    }

    @Test
    fun homeHelpIconOpensTheHelpScreen() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val sa = shadowOf(a)
        // Drains the intents started by setup, so the next one read comes from the help icon.
        while (sa.nextStartedActivity != null) Unit
        a.findViewById<View>(R.id.iv_help).performClick()
        val fromHome = sa.nextStartedActivity
        assertEquals(HelpActivity::class.java.name, fromHome.component!!.className)
        val help = Robolectric.buildActivity(HelpActivity::class.java, fromHome).setup().get()
        assertEquals(a.getString(R.string.help_content), help.findViewById<TextView>(R.id.tv_help).text.toString())
    }
}
