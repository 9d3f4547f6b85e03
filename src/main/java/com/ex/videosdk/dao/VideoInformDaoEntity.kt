package com.ex.videosdk.dao

/** Where a user stopped in one episode (seconds), kept so playback resumes there. */
data class VideoInformDaoEntity(
    var videoId: Long,
    var userId: String,
    var currentTime: Long,
    var episodesNo: Int,
    var adsenseId: String,
    var id: Long = 0
)
