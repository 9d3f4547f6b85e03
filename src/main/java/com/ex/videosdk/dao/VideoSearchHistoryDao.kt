package com.ex.videosdk.dao

import android.content.ContentValues
import com.ex.videosdk.dao.entity.VideoSearchHistoryDaoEntity

/** The search history in the search_history table, oldest first (the search screen puts each one on top of the last). */
class VideoSearchHistoryDao internal constructor(private val db: VideoSdkDataBase) {
    fun getAll(): List<VideoSearchHistoryDaoEntity> = query(null, null)

    fun queryByName(name: String): List<VideoSearchHistoryDaoEntity> = query("search_name = ?", arrayOf(name))

    fun insert(entity: VideoSearchHistoryDaoEntity) {
        entity.id = db.writableDatabase.insert("search_history", null, ContentValues().apply { put("search_name", entity.searchName) })
    }

    fun delete(entities: List<VideoSearchHistoryDaoEntity>) {
        entities.forEach { db.writableDatabase.delete("search_history", "id = ?", arrayOf(it.id.toString())) }
    }

    fun clearAll() {
        db.writableDatabase.delete("search_history", null, null)
    }

    private fun query(where: String?, args: Array<String>?): List<VideoSearchHistoryDaoEntity> {
        val out = ArrayList<VideoSearchHistoryDaoEntity>()
        db.readableDatabase.query("search_history", null, where, args, null, null, "id").use { c ->
            while (c.moveToNext()) {
                out.add(VideoSearchHistoryDaoEntity(c.getString(c.getColumnIndexOrThrow("search_name")), c.getLong(c.getColumnIndexOrThrow("id"))))
            }
        }
        return out
    }
}
