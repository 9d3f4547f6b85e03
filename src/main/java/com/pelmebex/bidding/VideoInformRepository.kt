/*
 * Stores per-user video episode records through the database's video DAO, keyed by user id, video
 * id and episode number. Saving updates the matching row when one exists and inserts otherwise.
 */
package com.pelmebex.bidding

import com.ex.videosdk.dao.VideoInformDaoEntity
import com.ex.videosdk.dao.VideoSdkDataBase

object VideoInformRepository {
    fun findVideoInform(
        userId: String,
        videoId: Long,
        episodeNo: Int
    ): VideoInformDaoEntity? {
        return VideoSdkDataBase.getInstance().videoDao.findByVideoIdAndEpisodeNo(
            userId,
            videoId,
            episodeNo
        )
    }

    fun saveVideoInform(data: VideoInformDaoEntity) {
        val entity = findVideoInform(
            data.userId,
            data.videoId,
            data.episodesNo
        )
        if (entity == null) {
            VideoSdkDataBase.getInstance().videoDao.insert(data)
        } else {
            // Copying the stored id onto data makes the update target the existing row instead of
            // creating a new one.
            data.id = entity.id
            updateVideoInform(data)
        }
    }

    fun updateVideoInform(data: VideoInformDaoEntity) {
        VideoSdkDataBase.getInstance().videoDao.update(data)
    }
}
