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

    /**
     * Id of the first page; moved past all ids in use whenever the data is replaced.
     */
    private var idBase = 0L

    fun getCachedFragment(position: Int): Fragment? {
        return if (fragmentCache.containsKey(position)) {
            fragmentCache[position]
        } else {
            null
        }
    }

    /**
     * Item ids are the positions offset by idBase, so any id in [idBase, idBase + size) counts as present.
     */
    override fun containsItem(itemId: Long): Boolean {
        return itemId >= idBase && itemId < idBase + videoDetailList.size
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
     * Ids are positions offset by idBase, so they follow list order rather than item identity.
     */
    override fun getItemId(position: Int): Long {
        return idBase + position
    }

    /**
     * 替换为新的数据
     */
    fun replaceData(data: List<VideoDetailBean>) {
        idBase += videoDetailList.size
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
