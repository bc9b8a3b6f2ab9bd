/*
 * Stores recorded video records in SQLite. DBOperator is a process-wide singleton exposing a
 * single VideoScheme. VideoScheme fetches the database from DaoManager on every call and maps
 * VideoInfo fields to columns in both directions. DaoManager.init must run before any method here
 * is called.
 */
package com.belvaren.screenassistant.dao

import android.content.ContentValues
import android.database.Cursor

class DBOperator private constructor() {
    /**
     * This one VideoScheme instance is shared by every caller of DBOperator.getInstance().
     */
    val videoScheme = VideoScheme()

    companion object {
        private val instance = DBOperator()

        fun getInstance(): DBOperator = instance
    }
}

/**
 * The video table: insert, update, delete by row id, and all rows newest first.
 */
class VideoScheme internal constructor() {
    /**
     * This is a getter, not a stored value. Each access asks DaoManager again and throws
     * NullPointerException if init has not run.
     */
    private val db get() = DaoManager.getInstance().database

    fun insert(videoInfo: VideoInfo) {
        // SQLite returns the new row id, or -1 if the insert failed. Either value is written back
        // into the object.
        videoInfo.id = db.insert(TABLE, null, values(videoInfo))
    }

    fun update(videoInfo: VideoInfo) {
        // Matches rows on id only. A VideoInfo never inserted keeps id 0, which no AUTOINCREMENT
        // row has, so nothing changes.
        db.update(TABLE, values(videoInfo), "_id = ?", arrayOf(videoInfo.id.toString()))
    }

    fun delete(videoInfo: VideoInfo) {
        db.delete(TABLE, "_id = ?", arrayOf(videoInfo.id.toString()))
    }

    fun queryAllByDesc(): List<VideoInfo> {
        val list = ArrayList<VideoInfo>()
        // Ties on date_added fall back to the higher _id, so of two videos with the same date, the
        // later-inserted comes first. use closes the cursor even if read throws.
        db.query(TABLE, null, null, null, null, null, "date_added DESC, _id DESC").use {
            while (it.moveToNext()) list.add(read(it))
        }
        return list
    }

    /**
     * _id is left out so SQLite assigns it on insert and update never rewrites it.
     */
    private fun values(v: VideoInfo) = ContentValues().apply {
        put("title", v.title)
        put("date_added", v.dateAdded)
        put("file_path", v.filePath)
        put("file_size", v.fileSize)
        put("duration", v.duration)
        put("width", v.width)
        put("height", v.height)
        put("album_video_id", v.albumVideoId)
        put("cover_image_path", v.coverImagePath)
    }

    private fun read(c: Cursor) = VideoInfo().apply {
        // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a column.
        id = c.getLong(c.getColumnIndexOrThrow("_id"))
        title = c.getString(c.getColumnIndexOrThrow("title"))
        dateAdded = c.getLong(c.getColumnIndexOrThrow("date_added"))
        filePath = c.getString(c.getColumnIndexOrThrow("file_path"))
        fileSize = c.getLong(c.getColumnIndexOrThrow("file_size"))
        duration = c.getLong(c.getColumnIndexOrThrow("duration"))
        width = c.getInt(c.getColumnIndexOrThrow("width"))
        height = c.getInt(c.getColumnIndexOrThrow("height"))
        albumVideoId = c.getInt(c.getColumnIndexOrThrow("album_video_id"))
        coverImagePath = c.getString(c.getColumnIndexOrThrow("cover_image_path"))
    }

    companion object {
        const val TABLE = "video_info"
    }
}
