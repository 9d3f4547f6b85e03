package com.ex.videosdk.dao

import android.content.ContentValues

/** Play positions in the video_inform table. */
class VideoDao internal constructor(private val db: VideoSdkDataBase) {
    fun findByVideoIdAndEpisodeNo(userId: String, videoId: Long, episodeNo: Int): VideoInformDaoEntity? {
        db.readableDatabase.query(
            "video_inform", null, "user_id = ? AND video_id = ? AND episodes_no = ?",
            arrayOf(userId, videoId.toString(), episodeNo.toString()), null, null, null, "1"
        ).use { c ->
            if (!c.moveToFirst()) return null
            return VideoInformDaoEntity(
                c.getLong(c.getColumnIndexOrThrow("video_id")),
                c.getString(c.getColumnIndexOrThrow("user_id")),
                c.getLong(c.getColumnIndexOrThrow("current_time")),
                c.getInt(c.getColumnIndexOrThrow("episodes_no")),
                c.getString(c.getColumnIndexOrThrow("adsense_id")),
                c.getLong(c.getColumnIndexOrThrow("id"))
            )
        }
    }

    fun insert(data: VideoInformDaoEntity) {
        data.id = db.writableDatabase.insert("video_inform", null, values(data))
    }

    fun update(data: VideoInformDaoEntity) {
        db.writableDatabase.update("video_inform", values(data), "id = ?", arrayOf(data.id.toString()))
    }

    private fun values(data: VideoInformDaoEntity) = ContentValues().apply {
        put("video_id", data.videoId)
        put("user_id", data.userId)
        put("current_time", data.currentTime)
        put("episodes_no", data.episodesNo)
        put("adsense_id", data.adsenseId)
    }
}
