/*
 * Acts as the single entry point through which a host app configures and drives the embedded
 * short-video module. Host code calls initApplication and one of the initVideoSDK overloads, then
 * registers listeners and options that the rest of the module reads from the shared instance.
 * Several setters forward their values into AppDataHolder only after BCApplication reports it is
 * initialized, so calling them before initApplication drops or only partly applies the value.
 * Navigation methods start module activities through ActivityLauncher with extras such as
 * "VideoId", "menuId" and "defaultSelectTab". Reward ads go through a single RewardVideoAdLoader
 * kept in mVideoSdkData and guarded by a lock on that object.
 */
package com.ex.videosdk

import android.app.Activity
import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.ex.videosdk.base.AppDataHolder
import com.ex.videosdk.base.BCApplication
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.bean.order.PaymentGoodsBean
import com.ex.videosdk.domain.dto.BCVideoSdkConfig
import com.ex.videosdk.domain.dto.BCVideoSdkData
import com.ex.videosdk.domain.qce.open.VideoDetailParams
import com.ex.videosdk.service.listener.open.OnApplicationListener
import com.ex.videosdk.service.listener.open.OnCustomAdvListener
import com.ex.videosdk.service.listener.open.OnHomeLifecycleListener
import com.ex.videosdk.service.listener.open.OnRewardVideoAdvListener
import com.ex.videosdk.service.listener.open.OnVideoCallbackListener
import com.ex.videosdk.service.listener.open.OnVideoDetailListLifecycleListener
import com.ex.videosdk.ui.BCHomeFragment
import com.ex.videosdk.ui.BCHomeVideoActivity
import com.ex.videosdk.ui.PageParamCons.HomeTab
import com.ex.videosdk.ui.activity.TvDetailListActivity
import com.ex.videosdk.ui.activity.VideoDetailListNewActivity
import com.ex.videosdk.ui.fragment.ChasingFragment
import com.ex.videosdk.ui.fragment.RecommendNewFragment
import com.ex.videosdk.ui.fragment.TvListFragment
import com.pelmebex.bidding.ActivityLauncher
import com.pelmebex.bidding.EnvConfig
import com.pelmebex.bidding.LocaleManager
import com.pelmebex.bidding.RewardVideoAdLoader
import com.pelmebex.bidding.SdkLog
import com.zjch.common.util.toJson

/**
 * The private constructor means the only instance is the one held in the companion object, so
 * every field here is process-wide state shared by all callers.
 */
class BCVideoSDK private constructor() {

    /**
     * SDK 内部使用，初始化时填入
     */
    internal var timesTamp: Long = 0
    /**
     * Set only by the first initVideoSDK overload; the second overload and logout throw while it
     * is still null.
     */
    internal var application: Application? = null
    /**
     * appId, packageName, userId and sign keep their empty defaults until an initVideoSDK overload
     * runs.
     */
    internal var appId: String = ""
    internal var packageName: String = ""
    internal var userId: String = ""
    internal var sign: String = ""

    /**
     * 监听
     */
    internal var applicationListener: ApplicationListener? = null
    /**
     * Kept separate from paymentCallback: this listener is the host's payment entry point, while
     * paymentCallback receives the results reported back.
     */
    internal var paymentListener: PaymentListener? = null
    internal var gVideoCallbackListener: OnVideoCallbackListener? = null
    internal var gCustomAdvListener: OnCustomAdvListener? = null
    internal var gOnApplicationListener: OnApplicationListener? = null
    internal var gOnHomeLifecycleListener: OnHomeLifecycleListener? = null
    internal var gOnVideoDetailListLifecycleListener: OnVideoDetailListLifecycleListener? = null
    internal var paymentCallback: PaymentCallback? = null

    /** 调试标识 */
    internal var mDebug: Int = 0

    /** 标识位，初始化 ViewModelProvider 时传入 */
    internal var mFlags: Int = 0

    /**
     * 广告策略
     */
    internal var mAdvStrategy: Int = 1

    /**
     * 播放器默认倍速.
     */
    internal var mDetailVideoDefaultRate: Float = 1.25f

    /**
     * 主页顶部高度
     */
    internal var mHomeHeight: Int = -1

    /**
     * 各屏顶部状态栏高度适配
     */
    internal var mStatusBarHeight: Int = -1

    /**
     * 出行内部使用内存缓存
     */
    internal var mVideoSdkConfig = BCVideoSdkConfig()
    /**
     * Holds the reward-ad loader and also serves as the lock object in startRewardVideo, so the
     * reference must stay the same object while calls may be in flight.
     */
    internal var mVideoSdkData = BCVideoSdkData()

    companion object {
        // SYNCHRONIZED lazy initialization builds the instance once, even when several threads
        // read it first at the same moment.
        val instance: BCVideoSDK by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { BCVideoSDK() }
    }

    /**
     * Implemented by the host and stored through setPaymentCallback(PaymentListener).
     */
    interface PaymentListener {
        /**
         * 客户端在支付的时候调用
         */
        fun doPayment(orderSn: String, goods: PaymentGoodsBean, activity: Activity)
    }

    /**
     * Set by the module's payment page and triggered through paymentSuccessVerify and
     * paymentCancel.
     */
    interface PaymentCallback {
        /**
         * 支付成功之后要告知出行端
         */
        fun doPaymentSuccess(orderSn: String)

        /**
         * 支付取消之后要告知出行端
         */
        fun doCancelPayment()
    }

    /**
     * The provider it returns is read once, in initApplication, and handed to BCApplication
     * together with mFlags.
     */
    interface ApplicationListener {
        /**
         * 客户端提供公共的 ViewModel 缓存提供类
         */
        fun getAppViewModelProvider(): ViewModelProvider
    }

    /**
     * Returns an empty string until an initVideoSDK overload has stored a user id.
     */
    fun getUserId(): String = userId

    /**
     * A Kotlin property over gVideoCallbackListener, so Java callers see it as
     * getVideoCallbackListener and setVideoCallbackListener.
     */
    var videoCallbackListener: OnVideoCallbackListener?
        get() = gVideoCallbackListener
        set(videoCallbackListener) {
            gVideoCallbackListener = videoCallbackListener
        }

    fun getCustomAdvListener(): OnCustomAdvListener? = gCustomAdvListener

    fun setCustomAdvListener(listener: OnCustomAdvListener) {
        gCustomAdvListener = listener
    }

    fun setApplicationListener(listener: ApplicationListener) {
        applicationListener = listener
    }

    fun setOnApplicationListener(listener: OnApplicationListener) {
        gOnApplicationListener = listener
    }

    fun setOnHomeLifecycleListener(listener: OnHomeLifecycleListener) {
        gOnHomeLifecycleListener = listener
    }

    fun setOnVideoDetailListLifecycleListener(listener: OnVideoDetailListLifecycleListener) {
        gOnVideoDetailListLifecycleListener = listener
    }

    fun setDebug(mDebug: Int) {
        this.mDebug = mDebug
    }

    fun setFlags(mFlags: Int) {
        this.mFlags = mFlags
    }

    fun getAdvStrategy(): Int = mAdvStrategy

    fun setAdvStrategy(mAdvStrategy: Int) {
        this.mAdvStrategy = mAdvStrategy
    }

    fun setDetailVideoDefaultRate(mDetailVideoDefaultRate: Float) {
        this.mDetailVideoDefaultRate = mDetailVideoDefaultRate
    }

    /**
     * 返回详情页默认播放倍速
     */
    fun getLanguage(): Float = mDetailVideoDefaultRate

    /**
     * 默认底部导航tab
     */
    fun setHomeCurrentFragment(homeCurrentFragment: HomeTab) {
        // Before initialization the tab is not stored anywhere, so a call made too early has no
        // effect even after initialization finishes.
        if (BCApplication.isInitialized()) {
            AppDataHolder.instance.homeCurrentFragment = homeCurrentFragment
        }
    }

    /**
     * 主页顶部高度设置
     */
    fun setHomeHeight(mHomeHeight: Int) {
        // The raw value is always kept in mHomeHeight, including negative ones.
        this.mHomeHeight = mHomeHeight
        // Only non-negative heights are published: for example, 120 reaches homeHeadHeight, while
        // -1 stays local. Both cases also require BCApplication to be initialized.
        if (mHomeHeight >= 0 && BCApplication.isInitialized()) {
            AppDataHolder.instance.homeHeadHeight.value = this.mHomeHeight
        }
    }

    /**
     * 各屏顶部状态栏高度适配
     */
    fun setStatusBarHeight(mStatusBarHeight: Int) {
        this.mStatusBarHeight = mStatusBarHeight
    }

    /**
     * 初始化出行sdk
     */
    fun initVideoSDK(application: Application, appId: String, userId: String, timesTamp: Long, sign: String) {
        // packageName is taken from the given application rather than passed in, so it always
        // matches the host process.
        this.application = application
        this.appId = appId
        this.packageName = application.packageName
        this.userId = userId
        this.timesTamp = timesTamp
        this.sign = sign
    }

    /**
     * 初始化出行sdk
     */
    fun initVideoSDK(appId: String, userId: String, timesTamp: Long, sign: String) {
        // Only the first overload assigns this.application; initApplication does not. A host that
        // calls only initApplication and then this overload gets an exception.
        if (this.application == null) {
            throw Exception("请先初始application")
        }
        this.appId = appId
        this.userId = userId
        this.timesTamp = timesTamp
        this.sign = sign
    }

    /**
     * 添加Sdk应用的application
     * 初始化 ViewModelProvider,同应用初始化保持一致的viewModelProvider
     */
    fun initApplication(application: Application, viewModelStore: ViewModelStore, listener: ApplicationListener) {
        // Stored before use so that the non-null assertion below cannot fail within this call.
        this.applicationListener = listener
        BCApplication.setApplication(application)
        BCApplication.setViewModelStore(viewModelStore)
        // mFlags is read here, so setFlags must be called before initApplication for the flags to
        // take effect.
        BCApplication.setAppViewModelProvider(this.applicationListener!!.getAppViewModelProvider(), mFlags)
    }

    /**
     * 清除token数据
     */
    @Throws(Exception::class)
    fun logout() {
        // Requires the application field set by the first initVideoSDK overload, as in the second
        // overload.
        if (application == null) {
            throw Exception("请先初始application")
        }
        if (BCApplication.isInitialized()) {
            // Clears the token by writing an empty string, not null, and only when BCApplication
            // is initialized. Otherwise the method returns without doing anything.
            AppDataHolder.instance.token.value = ""
        }
    }

    /**
     * 支付回调设置
     */
    fun setPaymentCallback(listener: PaymentListener) {
        // Two overloads share this name; passing a literal null resolves to the PaymentCallback?
        // overload, because only that one accepts null.
        this.paymentListener = listener
    }

    /**
     * 支付结果回调设置（支付页显示时设置，关闭时清空）
     */
    fun setPaymentCallback(callback: PaymentCallback?) {
        this.paymentCallback = callback
    }

    /**
     * 客户端自己控制触发 - 支付成功回调
     */
    fun paymentSuccessVerify(orderSn: String) {
        // Does nothing when no payment page has registered a callback.
        paymentCallback?.doPaymentSuccess(orderSn)
    }

    /**
     * 客户端自己控制触发 - 支付取消回调
     */
    fun paymentCancel() {
        // Does nothing when no payment page has registered a callback.
        paymentCallback?.doCancelPayment()
    }


    /**
     * 获取追剧Fragment
     */
    val chasingFragment: ChasingFragment
        get() {
            // Each read of this property builds a new fragment, so callers should keep the result
            // instead of reading the property again.
            return ChasingFragment.newInstance(1)
        }

    /**
     * 获取剧场Fragment
     */
    val recommendFragment: RecommendNewFragment
        get() {
            // Each read builds a new instance with the argument 1, as in chasingFragment.
            return RecommendNewFragment.newInstance(1)
        }

    /**
     * 获取剧场分类Fragment
     */
    val videoMenuFragment: TvListFragment
        get() {
            // Each read builds a new instance with the argument 1, as in chasingFragment.
            return TvListFragment.newInstance(1)
        }

    /**
     * 获取出行主页Fragment
     */
    fun getBCHomeFragment() = BCHomeFragment.newInstance()


    /**
     * 跳转短剧详情列表
     * videoId 视频id
     */
    fun jumpVideoDetail(activity: FragmentActivity, videoId: Int) {
        // The id is wrapped in a VideoDetailBean and sent as JSON under "VideoId". This overload
        // sends no "isFromRecommend" extra.
        ActivityLauncher.startActivity(
            activity,
            VideoDetailListNewActivity::class,
            "VideoId" to VideoDetailBean(video_id = videoId).toJson()
        )
    }

    /**
     * 跳转短剧详情列表
     * videoId 视频id
     */
    fun jumpVideoDetail(fragment: Fragment, videoId: Int, isFromRecommend: Boolean = false) {
        // isFromRecommend defaults to false, and that value is still sent as an explicit extra.
        ActivityLauncher.startActivity(
            fragment,
            VideoDetailListNewActivity::class,
            "VideoId" to VideoDetailBean(video_id = videoId).toJson(),
            "isFromRecommend" to isFromRecommend
        )
    }

    /**
     * 打开出行主页界面
     */
    fun jumpHomeVideoActivity(activity: Activity) {
        // Launches the home activity without "defaultSelectTab", so that activity picks its own
        // tab.
        ActivityLauncher.startActivity(
            activity,
            BCHomeVideoActivity::class
        )
    }

    /**
     * 打开出行主页界面
     */
    fun jumpHomeVideoActivity(activity: FragmentActivity) {
        ActivityLauncher.startActivity(
            activity,
            BCHomeVideoActivity::class
        )
    }

    /**
     * Fragment variant of the plain launch; it also sends no tab extra.
     */
    fun jumpHomeVideoActivity(fragment: Fragment) {
        ActivityLauncher.startActivity(
            fragment,
            BCHomeVideoActivity::class
        )
    }

    /**
     * 打开出行主页界面
     * defaultTab 只允许在0-2之间
     */
    @Throws(Exception::class)
    fun jumpHomeVideoActivity(activity: Activity, defaultTab: Int) {
        // Valid tabs are 0, 1 and 2. For example, 3 or -1 throws here before any activity starts.
        if (defaultTab < 0 || defaultTab > 2) {
            throw Exception("defaultSelectTab 只允许在0-2之间")
        }
        ActivityLauncher.startActivity(
            activity,
            BCHomeVideoActivity::class,
            "defaultSelectTab" to defaultTab
        )
    }

    /**
     * 打开出行主页界面
     * defaultTab 只允许在0-2之间
     */
    @Throws(Exception::class)
    fun jumpHomeVideoActivity(activity: FragmentActivity, defaultTab: Int) {
        // Checks the same 0 to 2 range as the Activity overload.
        if (defaultTab < 0 || defaultTab > 2) {
            throw Exception("defaultSelectTab 只允许在0-2之间")
        }
        ActivityLauncher.startActivity(
            activity,
            BCHomeVideoActivity::class,
            "defaultSelectTab" to defaultTab
        )
    }

    /**
     * 打开出行主页界面
     */
    @Throws(Exception::class)
    fun jumpHomeVideoActivity(fragment: Fragment, defaultTab: Int) {
        // Checks the same 0 to 2 range before launching from a fragment.
        if (defaultTab < 0 || defaultTab > 2) {
            throw Exception("defaultSelectTab 只允许在0-2之间")
        }
        ActivityLauncher.startActivity(
            fragment,
            BCHomeVideoActivity::class,
            "defaultSelectTab" to defaultTab
        )
    }

    /**
     * 跳转短剧列表
     */
    fun jumpTvDetailList(activity: FragmentActivity, menuId: Int) {
        // The menu id is passed as an Int extra without any range check.
        ActivityLauncher.startActivity(
            activity,
            TvDetailListActivity::class,
            "menuId" to menuId
        )
    }

    /**
     * 跳转短剧列表
     */
    fun jumpTvDetailList(fragment: Fragment, menuId: Int) {
        // Fragment variant of the menu-list launch.
        ActivityLauncher.startActivity(
            fragment,
            TvDetailListActivity::class,
            "menuId" to menuId
        )
    }

    /**
     * 跳转短剧详情列表
     */
    fun jumpVideoDetailList(
        fragment: Fragment,
        videoInfo: VideoDetailParams,
        isFromRecommend: Boolean = false
    ) {
        // Uses the same "VideoId" key as jumpVideoDetail, but the JSON is a serialized
        // VideoDetailParams instead of a VideoDetailBean. The detail activity therefore receives
        // either shape under one key.
        ActivityLauncher.startActivity(
            fragment,
            VideoDetailListNewActivity::class,
            "VideoId" to videoInfo.toJson(),
            "isFromRecommend" to isFromRecommend
        )
    }

    /**
     * 跳转短剧详情列表
     */
    fun jumpVideoDetailList(activity: FragmentActivity, videoInfo: VideoDetailParams) {
        // Activity variant; unlike the fragment one, it sends no "isFromRecommend" extra.
        ActivityLauncher.startActivity(
            activity,
            VideoDetailListNewActivity::class,
            "VideoId" to videoInfo.toJson()
        )
    }

    /**
     * 停止出行播放
     */
    fun stopVideo() {
        // 1 marks playback as stopped; observers of videoIsStop react to the change. Nothing
        // happens before initialization.
        if (BCApplication.isInitialized()) {
            AppDataHolder.instance.videoIsStop.value = 1
        }
    }

    /**
     * 开始出行播放
     */
    fun startVideo() {
        // 0 marks playback as resumed, the counterpart of stopVideo.
        if (BCApplication.isInitialized()) {
            AppDataHolder.instance.videoIsStop.value = 0
        }
    }

    /**
     * 设置语言
     */
    fun setLanguage(languageMode: Int) {
        // Writes into the bidding library's shared LocaleManager, so the mode applies beyond this
        // instance.
        LocaleManager.instance.languageMode = languageMode
    }

    /**
     * 设置环境
     */
    fun setEnvType(envType: Int) {
        // Sets the global EnvConfig value directly, with no range check on envType.
        EnvConfig.envType = envType
    }

    /**
     * 视频页面分享信息设置
     */
    fun setVideoShareText(text: String) {
        // Kept only in the in-memory config, so the text must be set again after the process
        // restarts.
        this.mVideoSdkConfig.videoShareText = text
    }

    /**
     * 视频页面分享信息设置
     */
    fun setVideoShareImg(shareImg: Int) {
        // The value is stored as an Int in the in-memory config.
        this.mVideoSdkConfig.videoShareImg = shareImg
    }

    /**
     * 获奖励视频广告
     * api未启用或application未初始化时返回false
     */
    fun startRewardVideo(
        activity: Activity, videoId: Int, extra: String,
        onRewardVideoAdvListener: OnRewardVideoAdvListener
    ): Boolean {
        // Returns false and logs an error without touching the loader or calling the listener.
        if (!BCApplication.isApiEnabled()) {
            SdkLog.error("api未启用，或application未初始化")
            return false
        }
        // The lock makes the create-if-missing check, the listener swap and showAd run as one
        // step. Without it, two concurrent calls could each create a loader.
        synchronized(this.mVideoSdkData) {
            if (mVideoSdkData.openRewardVideoAdvService == null) {
                // The loader is created once and reused by later calls.
                mVideoSdkData.openRewardVideoAdvService = RewardVideoAdLoader()
            }
            // Overwrites the listener from any earlier call before the ad is shown.
            mVideoSdkData.openRewardVideoAdvService?.listener = onRewardVideoAdvListener
            mVideoSdkData.openRewardVideoAdvService?.showAd(activity, videoId, extra)
        }
        // true only means the request was handed to the loader, not that an ad was shown or a
        // reward was granted.
        return true
    }


}
