/*
 * Publishes a recommend-list response. On a refresh with items, it first selects the first video
 * in AppDataHolder. It then posts a ListResultState built from the list and isRefresh.
 */
package com.ex.videosdk.ui.viewmodel

import com.ex.videosdk.base.AppDataHolder

internal class RecommendListHandler(
    private val isRefresh: Boolean,
    private val viewModel: HomeVideoViewModel,
) : (com.ex.videosdk.bean.RecommendListBean) -> Unit {
    override fun invoke(it: com.ex.videosdk.bean.RecommendListBean) {
        if (it.list.isNotEmpty() && isRefresh) {
            AppDataHolder.instance.selectRecommendVideoDetail.value = it.list[0]
        }
        // For example, an empty refresh sets the fourth and sixth flags. A non-empty load-more
        // sets only the fifth.
        viewModel.liveDataRecommendList.value =
            com.pelmebex.bidding.ListResultState(
                true,
                "",
                isRefresh,
                it.list.isEmpty(),
                it.list.isNotEmpty() && !isRefresh,
                it.list.isEmpty() && isRefresh,
                it.list,
            )
    }
}
