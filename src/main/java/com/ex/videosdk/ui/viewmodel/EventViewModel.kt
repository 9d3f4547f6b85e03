/*
 * Shared ViewModel that holds the current video detail as LiveData plus EventLiveData signals for
 * play-end, empty-state clicks and collect actions, alongside plain mutable flags that callers
 * read and set directly.
 */
package com.ex.videosdk.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ex.videosdk.base.viewmodel.BaseViewModel
import com.ex.videosdk.bean.VideoDetailBean
import com.zjch.common.livedata.EventLiveData

open class EventViewModel : BaseViewModel() {
    var unionAdvInitSuccess = false
    var advInitFlag = 0
    val currentVideoDetailInfo = MutableLiveData<VideoDetailBean>()

    /** 视频是否播放完毕推流播放完毕检测 */
    val recommendVideoIsPlayEnd = EventLiveData<Boolean>()
    /**
     * A set, so adding a key that is already present changes nothing.
     */
    var recommendVideoIsPlayEndMap: MutableSet<String> = mutableSetOf()
    val detailVideoIsPlayEnd = EventLiveData<Boolean>()

    /** 追剧页面空状态UI点击 */
    var chasingEmptyClick = EventLiveData<Boolean>()

    /** 收藏 */
    val videoDetailCollect = EventLiveData<Boolean>()
}
