/*
 * Feeds a ViewPager2 with one fragment per VideoDetailBean: an AdvFragment for items flagged isAdv
 * and a VideoDetailFragment otherwise. Created fragments are kept in a map by position so callers
 * can reach them through getFragment.
 */
package com.ex.videosdk.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.ui.fragment.AdvFragment
import com.ex.videosdk.ui.fragment.VideoDetailFragment

class VideoDetailPagerAdapter(
    fragmentActivity: FragmentActivity,
    videoDetailList: MutableList<VideoDetailBean>
) : FragmentStateAdapter(fragmentActivity) {

    /**
     * This is the constructor's list itself, not a copy, so addVideoDetail and getVideoDetails act
     * on the caller's list.
     */
    private val videoDetails: MutableList<VideoDetailBean> = videoDetailList
    private val fragments = mutableMapOf<Int, Fragment>()
    fun getVideoDetails(): MutableList<VideoDetailBean> {
        return videoDetails
    }

    override fun createFragment(position: Int): Fragment {
        if (videoDetails[position].isAdv){
            // An ad item has its none and is_like fields overwritten with its position before
            // AdvFragment receives it.
            videoDetails[position].none = position
            videoDetails[position].is_like = position
            fragments[position] = AdvFragment.newInstance(videoDetails[position])
        }else{
            fragments[position] = VideoDetailFragment.createWithDetail(videoDetails[position])

        }
        return fragments[position]!!
    }

    override fun getItemCount(): Int {
        return videoDetails.size
    }


    /**
     * Returns null for a position whose fragment has not been created yet; a recreated position
     * keeps only its newest fragment.
     */
    fun getFragment(position: Int): Fragment? {
        return fragments[position]
    }

    fun addVideoDetail(data: VideoDetailBean) {
        videoDetails.add(data)
    }



}
