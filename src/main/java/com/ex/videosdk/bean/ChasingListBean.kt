package com.ex.videosdk.bean

/** 追剧列表（分页）。 */
data class ChasingListBean(
    var page: Int = 1,
    var page_size: Int = 15,
    var pages: Int = 0,
    var total: Int = 0,
    var list: MutableList<BaseListBean.BaseVideoBean> = mutableListOf()
)
