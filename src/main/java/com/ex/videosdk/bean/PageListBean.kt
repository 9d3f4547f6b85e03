package com.ex.videosdk.bean

/** 通用分页列表。 */
data class PageListBean<T>(
    var page: Int = 1,
    var page_size: Int = 15,
    var pages: Int = 0,
    var total: Int = 0,
    var list: MutableList<T> = mutableListOf()
)
