package com.belvaren.screenassistant

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.FileProvider
import com.belvaren.screenassistant.main.MainActivity
import com.belvaren.screenassistant.utils.SDCardUtil
import com.belvaren.screenassistant.widget.PullToRefresh
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.time.Duration


/** Shared steps of the list tests: the start, waiting for background work, rows, dialogs, and the host's media files. */
abstract class ListHost {
    /**
     * Robolectric gives each test a new application and folders but keeps the statics of one process: the
     * database singleton would hold the last test's rows and FileProvider its cached folders. A device's
     * process starts with neither.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Idles the main looper until cond holds (background Rx threads), at most 5 s. */
    fun waitUntil(what: String, cond: () -> Boolean) {
        for (i in 0..250) {
            idle()
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The app's 1 s guards (double taps, shared statics; repeated refreshes) count real time: let it pass. */
    fun passGuardTime() = Thread.sleep(1100)

    /** The start, then the Video tab as the user taps it. */
    fun startOnVideoTab(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.findViewById<View>(R.id.rly_tab_video).performClick()
        idle()
        return activity
    }

    inline fun <reified T : View> View.find(): T = findIn(this, T::class.java) ?: throw NoSuchElementException(T::class.java.name)

    fun <T : View> findIn(v: View, c: Class<T>): T? =
        if (c.isInstance(v)) c.cast(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findIn(g.getChildAt(it), c) } }

    /** A finger pulling the list's refresh frame down. */
    fun View.pull() {
        val frame = find<PullToRefresh>()
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) = frame.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 50f)
        for (y in 1..10) touch(MotionEvent.ACTION_MOVE, 50f + y * 40)
        touch(MotionEvent.ACTION_UP, 450f)
    }

    fun RecyclerView.row(i: Int): View = findViewHolderForAdapterPosition(i)!!.itemView
    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun RecyclerView.names() = (0 until adapter!!.itemCount).map { row(it).text(R.id.tv_name) }

    /** The dialog on screen: type into its edit field (rename) and press its positive button. */
    fun confirmDialog(input: String? = null) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        if (input != null) (shadowOf(dialog).view as EditText).setText(input)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** A video file in the app's video folder with what MediaMetadataRetriever answers for it on a device. */
    fun hostVideo(name: String, bytes: Int = 3000): File {
        val f = File(SDCardUtil.getVideoDir(), name)
        f.writeBytes(ByteArray(bytes) { it.toByte() })
        hostMetadata(f.path)
        return f
    }

    fun hostMetadata(path: String) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240")
        ShadowMediaMetadataRetriever.addFrame(path, -1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888))
    }
}
