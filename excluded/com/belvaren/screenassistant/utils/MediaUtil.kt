/*
 * Queries the system video store for videos whose path lies under the app's video directory and
 * turns each row into a VideoItemParcel. getVideosFromDB and getVideoFromDB run the same query,
 * newest first by date added, and pass each row to getVideoItemByCursor, which rejects some rows.
 * The content resolver is taken from the application instance when the companion is first used.
 * getVideoDuration reads a file's duration from its own metadata instead.
 */
package com.belvaren.screenassistant.utils

import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.provider.MediaStore

import com.belvaren.screenassistant.ScreenAssistantApplication
import com.belvaren.screenassistant.video.model.VideoItemParcel

import java.util.LinkedList

class MediaUtil {
    companion object {
        /**
         * getVideosFromDB clears, refills and returns this one shared list, so a list from an
         * earlier call changes on the next call.
         */
        val videoItemModels = LinkedList<VideoItemParcel>()

        /**
         * Takes the duration from the file's own metadata, not from the store's DURATION column
         * that the queries read.
         */
        fun getVideoDuration(videoFilePath: String): Long {
            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(videoFilePath)
            // The duration is in milliseconds, stored as a decimal string; a file without one gives 0.
            val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
            mmr.release()
            return duration
        }

        val contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        /**
         * Projection for both queries; getVideoItemByCursor finds each of these columns by name.
         */
        val columns = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATA
        )

        // Only videos stored under the app's own video directory
        val selection = MediaStore.Video.Media.DATA + " like ?"

        /**
         * The % wildcards on both sides let the directory segment match anywhere in the stored
         * path.
         */
        val selectionArgs = arrayOf(
            "%${Constants.APP_NAME}/${Constants.VIDEO_COMMON_NAME}%"
        )

        /**
         * Resolved once, when the companion is first initialized, so the application instance must
         * be set before any MediaUtil member is used.
         */
        val mResolver = ScreenAssistantApplication.instance!!.contentResolver

        /**
         * Keeps only accepted rows, newest first; for example, rows with durations 0 and 5000 give
         * a list of one item.
         */
        fun getVideosFromDB(): List<VideoItemParcel> {
            videoItemModels.clear()
            val cursor = mResolver.query(
                contentUri,
                columns,
                selection,
                selectionArgs,
                MediaStore.Video.Media.DATE_ADDED + " desc"
            )
            // When no rows match, moveToFirst is false and the list stays empty.
            if (cursor.moveToFirst()) {
                do {
                    getVideoItemByCursor(cursor)?.let {
                        videoItemModels.add(it)
                    }
                } while (cursor.moveToNext())
            }
            cursor.close()
            return videoItemModels
        }

        /**
         * Looks only at the newest row, so the result is null if that row is rejected, even when
         * older rows would pass.
         */
        fun getVideoFromDB(): VideoItemParcel? {
            var item: VideoItemParcel? = null
            val cursor = mResolver.query(
                contentUri,
                columns,
                selection,
                selectionArgs,
                MediaStore.Video.Media.DATE_ADDED + " desc"
            )
            if (cursor.moveToFirst()) {
                item = getVideoItemByCursor(cursor)
            }
            cursor.close()
            return item
        }

        // Returns null when a column is missing or the video has no positive duration
        private fun getVideoItemByCursor(cursor: Cursor): VideoItemParcel? {
            val idValue = cursor.getColumnIndex(MediaStore.Video.Media._ID)
            val titleValue = cursor.getColumnIndex(MediaStore.Video.Media.TITLE)
            val videoDurationValue = cursor.getColumnIndex(MediaStore.Video.Media.DURATION)
            val videoAddTimeValue = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)
            val videoPathValue = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
            // All five columns must be found before any value is read.
            if (idValue != -1 && titleValue != -1 && videoDurationValue != -1 && videoAddTimeValue != -1 && videoPathValue != -1) {
                val videoDuration = cursor.getLong(videoDurationValue)
                if (videoDuration > 0) {
                    val id = cursor.getInt(idValue)
                    val title = cursor.getString(titleValue)
                    val videoAddTime = cursor.getLong(videoAddTimeValue)
                    val videoPath = cursor.getString(videoPathValue)
                    val item = VideoItemParcel()
                    item.id = id
                    // The title is stored after passing through FileUtils.getFileNameWithoutEX.
                    item.title = FileUtils.getFileNameWithoutEX(title)
                    item.duration = videoDuration
                    item.dateAdded = videoAddTime
                    item.filePath = videoPath
                    return item
                }
            }
            return null
        }
    }
}
