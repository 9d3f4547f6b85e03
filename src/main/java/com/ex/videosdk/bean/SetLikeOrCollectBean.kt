package com.ex.videosdk.bean

/** 点赞、追剧设置后的状态。 */
class SetLikeOrCollectBean(private val is_like: Int = 0, private val is_favorites: Int = 0) {
    fun is_like(): Int = is_like

    fun is_favorites(): Int = is_favorites
}
