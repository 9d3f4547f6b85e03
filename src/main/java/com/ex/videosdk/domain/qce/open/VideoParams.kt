package com.ex.videosdk.domain.qce.open

/** 播放开始事件参数（playeType 1 推荐，2 详情）。 */
data class VideoStartParams(
    val playeType: Int,
    val videoId: Int?,
    val title: String?,
    val materialId: Int?,
    val episodeNo: String?,
    val isLock: Int?,
    val isAdv: Boolean = false
)

/** 播放结束事件参数。 */
data class VideoEndParams(
    val playeType: Int,
    val videoId: Int?,
    val title: String?,
    val materialId: Int?,
    val episodeNo: String?,
    val isLock: Int? = null
)

/** 暂停、继续事件参数。 */
data class VideoStateParams(
    val playeType: Int,
    val videoId: Int?,
    val episodeNo: String?,
    val title: String?,
    val materialId: Int?,
    val isLock: Int?
)

/** 分享参数。 */
data class VideoShareParams(val videoId: Int, val episodeNo: Int)

/** 解锁事件参数（unlockType 1 激励视频）。 */
data class VideoUnlockParams(
    val videoId: Int?,
    val title: String?,
    val unlockList: List<String>,
    val unlockType: Int,
    val ecpm: Int
)
