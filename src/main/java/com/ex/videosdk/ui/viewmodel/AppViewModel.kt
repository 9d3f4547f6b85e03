package com.ex.videosdk.ui.viewmodel

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ex.videosdk.base.BCApplication
import com.ex.videosdk.bean.SDKConfig
import com.ex.videosdk.bean.TokenBean
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.service.listener.OnApiCallbackListener
import com.ex.videosdk.ui.PageParamCons
import com.zjch.common.livedata.EventLiveData

/**
 * App 级共享状态（登录 token、sdk 配置、用户类型、本地解锁记录、首页状态），由 BCApplication 的
 * ViewModelProvider 创建，经 AppDataHolder.instance 取得；事件部分继承自 EventViewModel。
 */
class AppViewModel : EventViewModel() {
    val token = MutableLiveData<String>()
    val config = MutableLiveData<SDKConfig>()

    //用户类型 0免费 1付费
    val userType = MutableLiveData<Int>()

    /** video_id -> (集号 -> 1)，集号 "-1" 表示整部已解锁 */
    val unlockedVideoMap: MutableMap<Int, MutableMap<*, *>> = LinkedHashMap()

    /** 解锁或支付后加一，页面据此刷新锁定状态 */
    val videoStatusChangeEvent = EventLiveData<Int>()
    val homeHeadHeight = MutableLiveData<Int>()
    val selectVideoDetail = MutableLiveData<VideoDetailBean>()
    val selectRecommendVideoDetail = MutableLiveData<VideoDetailBean>()
    var homeCurrentFragment: PageParamCons.HomeTab = PageParamCons.HomeTab.Recommend

    /** 1 停止播放，0 可播放 */
    val videoIsStop = MutableLiveData<Int>()
    val episodeNoNum = MutableLiveData<Int>()

    /**
     * Runs [block] once the sdk config is known (at once when it already is).
     */
    fun initAppObserver(owner: LifecycleOwner, context: Context, block: () -> Unit) {
        var done = false
        config.observe(owner) {
            if (it != null && !done) {
                done = true
                block()
            }
        }
    }

    fun initConfig(sdkConfig: SDKConfig) {
        if (Looper.myLooper() == Looper.getMainLooper()) config.value = sdkConfig else config.postValue(sdkConfig)
    }

    fun changeVideoStatus() {
        val next = (videoStatusChangeEvent.value ?: 0) + 1
        if (Looper.myLooper() == Looper.getMainLooper()) videoStatusChangeEvent.value = next else videoStatusChangeEvent.postValue(next)
    }

    //解锁 -1全解锁
    fun checkEpisodeLocalIsUnLock(userType: Int, videoId: Int, episodeNo: String): Boolean {
        if (userType != 0) {
            return true
        }
        val episodes = unlockedVideoMap[videoId] ?: return false
        return episodes.containsKey(episodeNo) || episodes.containsKey("-1")
    }

    /** 登录（并随后拉取配置），由 App 级的 HomeVideoViewModel 发请求。 */
    fun loginSDK(listener: OnApiCallbackListener<TokenBean>?) {
        BCApplication.getViewModel(HomeVideoViewModel::class.java).loginSDK(listener)
    }
}
