package com.ex.videosdk.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.ui.fragment.AdvFragment
import com.ex.videosdk.ui.fragment.VideoRecommFragment

/**
 * des    : 视频切换 adapter
 */

class VideoRecommendPagerAdapter(
        fragment: Fragment,
        val videoDetailList: MutableList<VideoDetailBean>
) : FragmentStateAdapter(fragment) {
    /**
     * Maps an adapter position to the last fragment created for it; a later createFragment at the
     * same position overwrites the entry.
     */
    private val fragmentCache = mutableMapOf<Int, Fragment>()

    fun getCachedFragment(position: Int): Fragment? {
        return if (fragmentCache.containsKey(position)) {
            fragmentCache[position]
        } else {
            null
        }
    }

    /**
     * Item ids are the positions themselves, so any id in [0, size) counts as present.
     */
    override fun containsItem(itemId: Long): Boolean {
        return itemId >= 0 && itemId < videoDetailList.size
    }

    /**
     * Ad entries get AdvFragment; all others get VideoRecommFragment, which also receives the
     * position.
     */
    override fun createFragment(position: Int): Fragment {
        val videoDetailBean = videoDetailList[position]
        fragmentCache[position] = if (videoDetailBean.isAdv){
            AdvFragment.newInstance(videoDetailBean)
        }else{
            VideoRecommFragment.newInstance(position,videoDetailBean)
        }
        return fragmentCache[position]!!
    }

    override fun getItemCount(): Int {
        return videoDetailList.size
    }

    /**
     * Ids equal positions, so they follow list order rather than item identity.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * 替换为新的数据
     */
    fun replaceData(data: List<VideoDetailBean>) {
        videoDetailList.clear()
        videoDetailList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * 追加数据: only the new pages are announced, so the pages shown keep their views
     */
    fun appendData(data: List<VideoDetailBean>) {
        videoDetailList.addAll(data)
        notifyItemRangeInserted(videoDetailList.size - data.size, data.size)
    }

    /**
     * 清空数据
     */
    fun clearData() {
        videoDetailList.clear()
        notifyDataSetChanged()
    }
}
