package com.ex.videosdk.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class EpisodeScrollListener(
    private val activity: VideoDetailListNewActivity
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val size = activity.adapterEpisodePageNum.items.size
        (recyclerView.layoutManager as LinearLayoutManager).apply {
            val nextPosition = findLastVisibleItemPosition() + 1
            // 每页30集, 按最后可见位置选中页码
            for (i in 1..size) {
                // The loop runs upward, so the last call wins: last visible 64 gives next 65,
                // selecting page 0, then 1, then 2. Below 30, page 0 is selected.
                if (nextPosition > (i - 1) * 30) {
                    activity.selectPageNumRec(i - 1)
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

    }

}
