/*
 * Robolectric tests of the Video page's list. Each test seeds the video folder and database
 * through stored(), starts on the Video tab through ListHost's helpers, then checks the rows or
 * drives them. The rows are checked for order, text fields and fit on a narrow screen. Open,
 * share, rename and delete are driven, including a row whose file was deleted outside the app. The
 * edit flow is run through EditVideoActivity's result. Import goes through the picture selector's
 * callback, including cancel and an empty pick. Rows added after the page has loaded show only
 * after a pull or a result, so tests seed first or pull.
 */
package com.belvaren.screenassistant

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvaren.screenassistant.dao.DBOperator
import com.belvaren.screenassistant.dao.VideoInfo
import com.belvaren.screenassistant.main.MainActivity
import com.belvaren.screenassistant.utils.SDCardUtil
import com.belvaren.screenassistant.video.ui.view.VideoListView
import com.belvaren.screenassistant.widget.PullToRefresh
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.zhaoss.weixinrecorded.activity.EditVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** Jobs 6 and 7: the Video page's list, its row actions, the editor's result and the import. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp", shadows = [HostAnimationClock::class])
class VideoListTest : ListHost() {
    /**
     * A getter, so the singleton's video table is looked up again on every use rather than held by
     * the test.
     */
    private val db get() = DBOperator.getInstance().videoScheme

    /** A row as an earlier recording left it: the file in the video folder and its database row. */
    private fun stored(name: String, dateAdded: Long): VideoInfo {
        // 1572864 bytes is 1.5 × 1048576, which the first test expects the row to show as 1.50M.
        val f = hostVideo(name, 1572864)
        return VideoInfo().apply {
            title = name; filePath = f.path; fileSize = f.length(); this.dateAdded = dateAdded
            // 59700 ms is expected as 01:00, so the page's duration text rounds 59.7 s up rather
            // than cutting it to 00:59.
            duration = 59700; width = 1280; height = 720
            // The row is inserted inside apply, so the object returned is the one stored, with
            // dateAdded deciding its place in the list.
            db.insert(this)
        }
    }

    private fun page(a: MainActivity) = a.window.decorView.find<VideoListView>()
    private fun list(a: MainActivity) = page(a).findViewById<RecyclerView>(R.id.fv_list)

    /**
     * The toast record is cleared first, so null means this click showed no toast.
     */
    private fun toastOf(v: View): String? {
        ShadowToast.reset()
        v.performClick()
        idle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    @Config(qualifiers = "w320dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device
    fun rowsNewestFirstWithFieldsAndPullReloads() {
        val a = startOnVideoTab()
        val rv = list(a)
        // The page loads before any row is stored, so the list starts empty.
        assertEquals(0, rv.adapter!!.itemCount)
        assertEquals("Folder: " + SDCardUtil.getVideoDir(), page(a).text(R.id.tv_path))

        stored("old.mp4", 1_600_000_000_000)
        stored("new.mp4", 1_700_000_000_000)
        // The two rows are stored after the page loaded, so only the pull brings them in.
        page(a).pull()
        waitUntil("rows after the pull") { rv.adapter!!.itemCount == 2 }
        // new.mp4 has the later dateAdded (1.7e12 ms against 1.6e12 ms), so it comes first, shown
        // without its extension.
        assertEquals(listOf("new", "old"), rv.names())
        val row = rv.row(0)
        // The expected text is formatted with this JVM's default time zone and locale.
        assertEquals("Saved: " + SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(1_700_000_000_000)), row.text(R.id.tv_time))
        assertEquals("Duration: 01:00", row.text(R.id.tv_duration))
        assertEquals("1.50M", row.text(R.id.tv_size))
        assertEquals("1280x720", row.text(R.id.tv_resolution))
        // At 320dp every field and the three word buttons show whole, the size on one line.
        val parts = listOf(R.id.tv_name, R.id.tv_time, R.id.tv_duration, R.id.tv_resolution, R.id.tv_size,
                R.id.tv_edit, R.id.iv_rename, R.id.iv_share, R.id.iv_delete).map { row.findViewById<View>(it) }
        // A view counts as whole when its visible rectangle is its full size, and an ImageView is
        // also at least as wide as its drawable; other views need only be wider than zero.
        fun whole(v: View) = Rect().let { v.getGlobalVisibleRect(it) && it.width() == v.width && it.height() == v.height } &&
                v.width >= ((v as? ImageView)?.drawable?.intrinsicWidth ?: 1)
        val screen = a.window.decorView
        // One full-screen canvas is reused for every draw while waiting.
        val frame = Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888))
        // Drawn frame by frame, as a device does, the pager scrolls the Video page in.
        waitUntil("every field and button shown whole") { screen.draw(frame); parts.all(::whole) }
        // At 320dp the size text must still fit on a single line.
        assertEquals(1, row.findViewById<TextView>(R.id.tv_size).lineCount)
    }

    @Test
    fun rowActionsRenameDeleteShareAndMissingFile() {
        // Dates 1.5e12, 1.6e12 and 1.7e12 ms give the order clip, other, gone, so row 0 is clip
        // and row 2 is gone.
        val gone = stored("gone.mp4", 1_500_000_000_000)
        val other = stored("other.mp4", 1_600_000_000_000)
        val clip = stored("clip.mp4", 1_700_000_000_000)
        val a = startOnVideoTab()
        val rv = list(a)
        waitUntil("rows") { rv.adapter!!.itemCount == 3 }
        val sa = shadowOf(a)
        // Start-up launches are cleared, so each read below sees only the intent of the tap before
        // it.
        while (sa.nextStartedActivity != null) Unit

        passGuardTime()
        // Tapping a row opens the player with that row's file path.
        rv.row(0).performClick()
        val open = sa.nextStartedActivity
        assertEquals("com.luck.picture.lib.PictureVideoPlayActivity", open.component!!.className)
        assertEquals(clip.filePath, open.getStringExtra("videoPath"))

        // Share wraps the send intent in a chooser; the video goes as a content URI from the app's
        // FileProvider, not as a file path.
        rv.row(0).findViewById<View>(R.id.iv_share).performClick()
        val chooser = sa.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/*", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.belvaren.screenassistant.fileprovider", uri.authority)

        rv.row(0).findViewById<View>(R.id.iv_rename).performClick()
        idle()
        // An empty name and a name with a colon are each refused with their own toast.
        for ((input, toast) in listOf("" to R.string.rename_name_empty, "bad:name" to R.string.name_invalid)) {
            ShadowToast.reset()
            confirmDialog(input)
            assertEquals(a.getString(toast), ShadowToast.getTextOfLatestToast())
        }
        // Only the title changes; the file keeps its path.
        confirmDialog("trip")
        assertTrue(File(clip.filePath!!).exists())
        assertEquals(listOf("trip", "other", "gone"), rv.names())
        // The newest database row keeps clip's file path under the new title.
        assertEquals(listOf("trip" to clip.filePath), db.queryAllByDesc().take(1).map { it.title to it.filePath })

        // Row 1 is other after the rename.
        rv.row(1).findViewById<View>(R.id.iv_delete).performClick()
        idle()
        confirmDialog()
        assertFalse(File(other.filePath!!).exists())
        assertEquals(listOf("trip", "gone"), rv.names())
        // The list shows names without extension, while the database keeps the title stored():
        // gone.mp4.
        assertEquals(listOf("trip", "gone.mp4"), db.queryAllByDesc().map { it.title })

        // A file removed behind the app's back: after a pull its row answers every action but delete with "not found".
        File(gone.filePath!!).delete()
        page(a).pull()
        // After the pull the row whose file is gone shows the not-found text in place of its name.
        waitUntil("the missing file's row") { rv.row(1).text(R.id.tv_name) == a.getString(R.string.video_not_found) }
        val missing = rv.row(1)
        // The row itself, rename, share and edit each answer with the not-found toast.
        for (v in listOf(missing, missing.findViewById(R.id.iv_rename), missing.findViewById(R.id.iv_share), missing.findViewById<View>(R.id.tv_edit)))
            assertEquals(a.getString(R.string.video_not_found), toastOf(v))
        // None of those taps started an activity.
        assertNull(sa.nextStartedActivity)
        // Delete still works for a row with no file and removes its database row.
        missing.findViewById<View>(R.id.iv_delete).performClick()
        idle()
        confirmDialog()
        assertEquals(listOf("trip"), rv.names())
        assertEquals(listOf("trip"), db.queryAllByDesc().map { it.title })
    }

    @Test
    fun editorResultBecomesFirstRow() {
        val clip = stored("clip.mp4", 1_700_000_000_000)
        val a = startOnVideoTab()
        val rv = list(a)
        waitUntil("rows") { rv.adapter!!.itemCount == 1 }
        rv.row(0).findViewById<View>(R.id.tv_edit).performClick()
        // Edit is started for a result, with the row's path under intent_path.
        val request = shadowOf(a).nextStartedActivityForResult
        assertEquals(EditVideoActivity::class.java.name, request.intent.component!!.className)
        assertEquals(clip.filePath, request.intent.getStringExtra("intent_path"))

        // The editor is built from the very request intent, so it gets the path the list sent.
        val editor = Robolectric.buildActivity(EditVideoActivity::class.java, request.intent).setup().get()
        editor.window.decorView.find<Button>().performClick()
        val result = shadowOf(editor).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val edited = result.getStringExtra("intent_path")!!
        hostMetadata(edited)
        // The result is delivered against the original request intent, so it reaches the page as
        // the answer to that request.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, result)
        waitUntil("the edited row") { rv.adapter!!.itemCount == 2 }
        assertEquals(File(edited).nameWithoutExtension, rv.names()[0])
        // The database also puts the edited file first, ahead of clip.
        assertEquals(listOf(edited, clip.filePath), db.queryAllByDesc().map { it.filePath })

        // An edited file the retriever cannot read: no row, the refresh ends and the user is told.
        rv.row(1).findViewById<View>(R.id.tv_edit).performClick()
        val again = shadowOf(a).nextStartedActivityForResult
        // A 16-byte file that is not a video, in the video folder.
        val unreadable = File(SDCardUtil.getVideoDir(), "unreadable.mp4").apply { writeBytes(ByteArray(16)) }
        shadowOf(a).receiveResult(again.intent, Activity.RESULT_OK, Intent().putExtra("intent_path", unreadable.path))
        waitUntil("the failure toast") { ShadowToast.getTextOfLatestToast() == a.getString(R.string.video_save_failed) }
        // Refreshing must stop on failure, and the row count stays at 2.
        assertFalse(page(a).find<PullToRefresh>().isRefreshing)
        assertEquals(2, rv.adapter!!.itemCount)
    }

    @Test
    fun importAddsPickedVideosOnTopAndNothingOnCancelOrEmptyPick() {
        stored("clip.mp4", 1_700_000_000_000)
        val a = startOnVideoTab()
        val rv = list(a)
        waitUntil("rows") { rv.adapter!!.itemCount == 1 }
        val import = a.findViewById<View>(R.id.tv_right)
        fun pick(): com.luck.picture.lib.listener.OnResultCallbackListener<LocalMedia> {
            passGuardTime()
            // The listener is cleared before each click, so the !! below proves this click
            // registered its own callback and not an earlier one.
            PictureSelectionConfig.listener = null
            import.performClick()
            idle()
            // Import opens the picture selector's WeChat-style activity.
            assertEquals("com.luck.picture.lib.PictureSelectorWeChatStyleActivity", shadowOf(a).nextStartedActivity.component!!.className)
            return PictureSelectionConfig.listener!!
        }
        // Neither cancel nor an empty pick adds a row or a database entry.
        pick().onCancel()
        pick().onResult(emptyList())
        idle()
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals(1, db.queryAllByDesc().size)

        val picked = listOf("a.mp4", "b.mp4").mapIndexed { i, n ->
            val f = hostVideo(n)
            // The ids are 40 and 41, and each picked file is created in the video folder by
            // hostVideo.
            LocalMedia().apply { id = 40L + i; path = f.path; fileName = n; duration = 3000; width = 320; height = 240; size = f.length(); mimeType = "video/mp4" }
        }
        pick().onResult(picked)
        waitUntil("imported rows") { rv.adapter!!.itemCount == 3 }
        // The picked videos come above the older row in the order they were picked.
        assertEquals(listOf("a", "b", "clip"), rv.names())
        // Compared as a set, so only which titles are stored is checked, not their order.
        assertEquals(setOf("a.mp4", "b.mp4", "clip.mp4"), db.queryAllByDesc().map { it.title }.toSet())
    }
}
