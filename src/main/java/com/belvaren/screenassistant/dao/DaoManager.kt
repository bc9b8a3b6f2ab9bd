/*
 * Keeps one SQLiteOpenHelper for the app's screen_assistant.db, at schema version 1. init stores
 * the helper, and database hands out the writable connection. The helper's onCreate defines the
 * video_info table whose columns VideoScheme reads and writes.
 */
package com.belvaren.screenassistant.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Owns the database; init must run (in Application.onCreate) before DBOperator is used.
 */
class DaoManager private constructor() {
    private var helper: SQLiteOpenHelper? = null

    val database: SQLiteDatabase
        get() = helper!!.writableDatabase

    fun init(context: Context) {
        // Keeps the application context so no activity is held. Repeated init calls are ignored.
        if (helper == null) helper = DBHelper(context.applicationContext)
    }

    private class DBHelper(context: Context) : SQLiteOpenHelper(context, "screen_assistant.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // Runs only when the database file does not yet exist. _id AUTOINCREMENT makes the
            // first row id 1.
            db.execSQL("CREATE TABLE ${VideoScheme.TABLE} (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, " +
                    "date_added INTEGER, file_path TEXT, file_size INTEGER, duration INTEGER, width INTEGER, " +
                    "height INTEGER, album_video_id INTEGER, cover_image_path TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    companion object {
        private val instance = DaoManager()

        fun getInstance(): DaoManager = instance
    }
}
