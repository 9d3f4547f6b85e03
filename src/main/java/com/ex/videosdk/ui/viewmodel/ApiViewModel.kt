/*
 * Wraps each backend call the video SDK makes in a method that builds a parameter map, serialises
 * it with toJson and passes it to requestLaunch along with a success lambda and a failure lambda.
 * Most methods start from createParams or createListParams and forward the result to an
 * OnApiCallbackListener. The three ad-task methods build their map by hand with the token from
 * AppDataHolder and take plain lambdas instead. getSDKConfig also writes the fetched config into
 * AppDataHolder. The task-check and eCPM-update calls retry themselves recursively after
 * loadingDelay(500), counting maxRepeat down to zero.
 */
package com.ex.videosdk.ui.viewmodel

import com.ex.videosdk.base.AppDataHolder
import com.ex.videosdk.base.viewmodel.BaseViewModel
import com.ex.videosdk.bean.BaseListBean
import com.ex.videosdk.bean.PageListBean
import com.ex.videosdk.bean.SDKConfig
import com.ex.videosdk.bean.UserInfoBean
import com.ex.videosdk.bean.VideoHistoryListItemBean
import com.ex.videosdk.bean.VideoUnlockListItemBean
import com.ex.videosdk.bean.motivation.CheckTaskBean
import com.ex.videosdk.bean.motivation.CreateTaskBean
import com.ex.videosdk.bean.order.CheckBean
import com.ex.videosdk.bean.order.CreateBean
import com.ex.videosdk.bean.order.GoodsListBean
import com.ex.videosdk.bean.order.OrderListItemBean
import com.ex.videosdk.ext.util.loadingDelay
import com.ex.videosdk.service.listener.OnApiCallbackListener
import com.pelmebex.bidding.getApiService
import com.pelmebex.bidding.requestLaunch
import com.zjch.common.network.base.AppException

class ApiViewModel : BaseViewModel() {
    fun getSDKConfig(callback: OnApiCallbackListener<SDKConfig>) {
        val params = createParams()
        requestLaunch({
            getApiService().getSystemConfig(toJson(params))
        }, {
            // The holder is updated and initConfig runs before callback.onSuccess, so a listener
            // that reads AppDataHolder inside onSuccess already sees the new config.
            AppDataHolder.instance.config.value = it
            AppDataHolder.instance.initConfig(it)
            callback.onSuccess(it)
        }, {
            callback.onError(it)
        }, isShowDialog = false)
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(callback: OnApiCallbackListener<UserInfoBean>) {
        val params = createParams()
        requestLaunch({
            getApiService().getUserInfo(toJson(params))
        }, {
            callback.onSuccess(it)
        }, {
            callback.onError(it)
        }, isShowDialog = false)
    }

    /**
     * 查询商品列表
     */
    fun getAppGoodsList(callback: OnApiCallbackListener<List<GoodsListBean>>) {
        val params = createParams()
        requestLaunch({
            getApiService().getAppGoodsList(toJson(params))
        }, {
            callback.onSuccess(it)
        }, {
            callback.onError(it)
        }, isShowDialog = false)
    }

    fun getFavoriteList(page: Int, callback: OnApiCallbackListener<PageListBean<BaseListBean.BaseVideoBean>>) {
        // createListParams receives only the page number; every list method here builds its
        // request the same way.
        val params = createListParams(page)
        requestLaunch({
            getApiService().getFavoriteList(toJson(params))
        }, {
            // The response is repacked field by field into a new PageListBean, while the other
            // list calls pass their response to the callback unchanged.
            callback.onSuccess(PageListBean(it.page, it.page_size, it.pages, it.total, it.list))
        }, {
            callback.onError(it)
        }, isShowDialog = false)
    }

    fun getVideoHistoryList(page: Int, callback: OnApiCallbackListener<PageListBean<VideoHistoryListItemBean>>) {
        val params = createListParams(page)
        requestLaunch({
            getApiService().getHistoryList(toJson(params))
        }, {
            callback.onSuccess(it)
        }, {
            callback.onError(it)
        }, isShowDialog = false)
    }

    fun getVideoUnlockList(page: Int, callback: OnApiCallbackListener<PageListBean<VideoUnlockListItemBean>>) {
        val params = createListParams(page)
        requestLaunch({
            getApiService().getUnlockList(toJson(params))
        }, {
            callback.onSuccess(it)
        }, {
            callback.onError(it)
        }, isShowDialog = false)
    }

    fun getOrderList(page: Int, callback: OnApiCallbackListener<PageListBean<OrderListItemBean>>) {
        val params = createListParams(page)
        requestLaunch({
            getApiService().getOrderList(toJson(params))
        }, {
            callback.onSuccess(it)
        }, {
            callback.onError(it)
        }, isShowDialog = false)
    }

    /**
     * 创建订单
     */
    fun createOrder(goodsId: Int, callback: OnApiCallbackListener<CreateBean>) {
        val params = createParams()
        // Only goods_id comes from the caller; video_id, episode_no and pay_strategy_id are always
        // sent as 0.
        params["video_id"] = 0
        params["goods_id"] = goodsId
        params["episode_no"] = 0
        params["pay_strategy_id"] = 0
        requestLaunch({
            getApiService().createOrder(toJson(params))
        }, {
            callback.onSuccess(it)
        }, {
            callback.onError(it)
        }, isShowDialog = false)
    }

    fun checkOrder(orderSn: String, callback: OnApiCallbackListener<CheckBean>) {
        val params = createParams()
        // The parameter orderSn is sent under the key order_no.
        params["order_no"] = orderSn
        requestLaunch({
            getApiService().checkOrder(toJson(params))
        }, {
            callback.onSuccess(it)
        }, {
            callback.onError(it)
        }, isShowDialog = false)
    }

    //====================广告激励任务==========================
    /**
     * 创建激励任务
     */
    fun motivationCreateLastEpisodeTask(videoId: Int, adPlatform: Int, success: (CreateTaskBean) -> Unit, error: (AppException) -> Unit) {
        // This starts from an empty map rather than createParams, so only token, video_id and
        // ad_platform are sent; a null token is sent as an empty string instead of being omitted.
        val params = mutableMapOf<String, Any>()
        params["token"] = AppDataHolder.instance.token.value ?: ""
        params["video_id"] = videoId
        params["ad_platform"] = adPlatform
        // This is the only request in this class launched with isShowDialog = true.
        requestLaunch({
            getApiService().createLastEpisodeTask(toJson(params))
        }, {
            success.invoke(it)
        }, {
            error.invoke(it)
        }, isShowDialog = true)
    }

    fun motivationCheckTask(taskId: String, ecpm: Int, maxRepeat: Int, success: (CheckTaskBean) -> Unit, error: (AppException) -> Unit) {
        val params = mutableMapOf<String, Any>()
        params["token"] = AppDataHolder.instance.token.value ?: ""
        params["task_id"] = taskId
        params["ecpm"] = ecpm
        requestLaunch({
            getApiService().checkTask(toJson(params))
        }, {
            // A state of 0 is retried. With maxRepeat 2, a task that stays at 0 is requested three
            // times in all, and the third state-0 bean is then passed to success. Callers must
            // therefore check state themselves rather than treat success as completion.
            if (it.state == 0) {
                if (maxRepeat > 0) {
                    loadingDelay(500) {
                        motivationCheckTask(taskId, ecpm, maxRepeat - 1, success, error)
                    }
                } else {
                    success(it)
                }
            } else {
                success(it)
            }
        }, {
            // Failures use the same maxRepeat counter as state-0 retries, so mixed outcomes share
            // one budget. Only when the counter reaches 0 is the last AppException handed to
            // error.
            if (maxRepeat > 0) {
                loadingDelay(500) {
                    motivationCheckTask(taskId, ecpm, maxRepeat - 1, success, error)
                }
            } else {
                error(it)
            }
        }, isShowDialog = false)
    }

    fun updateMotivationEcpm(taskId: String, ecpm: Int, adPlatform: Int, maxRepeat: Int, success: (Any) -> Unit, error: () -> Unit) {
        val params = mutableMapOf<String, Any>()
        params["token"] = AppDataHolder.instance.token.value ?: ""
        params["task_id"] = taskId
        params["ecpm"] = ecpm
        params["ad_platform"] = adPlatform
        requestLaunch({
            getApiService().updateEcpm(toJson(params))
        }, {
            // A successful response goes straight to success without inspecting its content, and
            // it is never retried.
            success(it)
        }, {
            // Each failure retries with maxRepeat - 1. For example, maxRepeat 1 gives at most two
            // requests before error is called.
            if (maxRepeat > 0) {
                loadingDelay(500) {
                    updateMotivationEcpm(taskId, ecpm, adPlatform, maxRepeat - 1, success, error)
                }
            } else {
                // error takes no argument, so the AppException from the last attempt is dropped
                // here.
                error()
            }
        }, isShowDialog = false)
    }
    //========================================================
}
