package com.ex.videosdk.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.ex.videosdk.base.BCApplication

/**
 * The SDK's local database (play positions, search history). Room's annotation processing does not run in this
 * build, so the tables and queries are written out with SQLiteOpenHelper.
 */
class VideoSdkDataBase private constructor(context: Context) : SQLiteOpenHelper(context, "video_sdk.db", null, 1) {
    val videoDao = VideoDao(this)
    val searchHistoryDao = VideoSearchHistoryDao(this)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE video_inform (id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER NOT NULL, " +
                "user_id TEXT NOT NULL, current_time INTEGER NOT NULL, episodes_no INTEGER NOT NULL, adsense_id TEXT)"
        )
        db.execSQL("CREATE TABLE search_history (id INTEGER PRIMARY KEY AUTOINCREMENT, search_name TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        @Volatile
        private var instance: VideoSdkDataBase? = null

        @JvmStatic
        fun getInstance(): VideoSdkDataBase = instance ?: synchronized(this) {
            instance ?: VideoSdkDataBase(BCApplication.getApplication()!!).also { instance = it }
        }
    }
}
