package com.belvaren.screenassistant.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * Exports the app's videos to the system album (media store). From Android 10 the album cannot
 * index the app's own folder, so a copy goes to Movies/<APP_NAME>; before that the file itself is
 * registered. Failures are logged and leave the album unchanged.
 */
class AlbumNotifyHelper {
    companion object {
        private val VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        private val SCOPED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        /**
         * createTime and duration in milliseconds.
         */
        fun insertVideoToMediaStore(context: Context, filePath: String?, createTime: Long, width: Int,
                                    height: Int, duration: Long) {
            if (filePath == null) return
            val file = File(filePath)
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.TITLE, file.nameWithoutExtension)
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            values.put(MediaStore.MediaColumns.DATE_ADDED, createTime / 1000)
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, createTime)
            values.put(MediaStore.MediaColumns.WIDTH, width)
            values.put(MediaStore.MediaColumns.HEIGHT, height)
            values.put(MediaStore.Video.VideoColumns.DURATION, duration)
            if (SCOPED) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + Constants.APP_NAME)
            } else {
                values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
                values.put(MediaStore.MediaColumns.SIZE, file.length())
            }
            try {
                val uri = context.contentResolver.insert(VIDEO_URI, values) ?: return
                if (SCOPED) context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The media-store id of the (newest) album entry of the video at filePath, -1 when there is none.
         */
        fun getId(context: Context, filePath: String?): Int {
            if (filePath == null) return -1
            val column = if (SCOPED) MediaStore.MediaColumns.DISPLAY_NAME else MediaStore.MediaColumns.DATA
            val value = if (SCOPED) File(filePath).name else filePath
            try {
                context.contentResolver.query(VIDEO_URI, arrayOf(MediaStore.MediaColumns._ID), "$column = ?",
                        arrayOf(value), MediaStore.MediaColumns._ID + " DESC")?.use {
                    if (it.moveToFirst()) return it.getInt(0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return -1
        }

        fun deleteVideoToMediaStore(context: Context?, id: Int) {
            try {
                context?.contentResolver?.delete(ContentUris.withAppendedId(VIDEO_URI, id.toLong()), null, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
