/*
 * Holds the state behind the SDK's drama screens and turns each user action into a request. Each
 * loader builds a parameter map, passes it through toJson to an api service call inside
 * requestLaunch, and then either sets a ListResultState on its own LiveData or invokes the
 * caller's callbacks. The paged loaders all move the same page counter, so a list must be
 * refreshed before loading more of it, and a load on another list in between shifts the page the
 * next load-more asks for. Recommend results build up in videoNoAdvList, which getVideoNoList and
 * getVideoPageList cut into groups of 30 episodes. Lock state comes from userType and
 * AppDataHolder's unlocked map. Payment and reward-ad calls read the token that loginSDK stores,
 * and order checks and eCPM updates call themselves again after fixed delays.
 */
package com.ex.videosdk.ui.viewmodel

import android.os.Build

import androidx.lifecycle.MutableLiveData

import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.base.AppDataHolder
import com.ex.videosdk.base.viewmodel.BaseViewModel
import com.ex.videosdk.bean.EpisodeTypeBean
import com.ex.videosdk.bean.SDKConfig
import com.ex.videosdk.bean.TokenBean
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.bean.motivation.CheckTaskBean
import com.ex.videosdk.bean.motivation.CreateTaskBean
import com.ex.videosdk.bean.order.CheckBean
import com.ex.videosdk.bean.order.CreateBean
import com.ex.videosdk.bean.order.CreatePayBean
import com.ex.videosdk.bean.order.GoodsListBean
import com.ex.videosdk.ext.util.loadingDelay
import com.ex.videosdk.service.listener.OnApiCallbackListener
import com.pelmebex.bidding.ListResultState
import com.pelmebex.bidding.getApiService
import com.pelmebex.bidding.requestLaunch
import com.zjch.common.livedata.EventLiveData
import com.zjch.common.network.base.AppException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeVideoViewModel : BaseViewModel() {

    /**
     * Receives menu list pages from getTvList; as with every list LiveData here, a failure sets
     * isSuccess false with an empty list and no page flags.
     */
    val liveDataTvList = MutableLiveData<ListResultState>()

    /**
     * 视频搜索列表
     */
    val liveSearchVideoList = MutableLiveData<ListResultState>()

    /**
     * Fed by getChasingList with pages from the favourites endpoint.
     */
    val liveDataChasingList = MutableLiveData<ListResultState>()
    /**
     * Fed by getTvDetailList; tvDetailListTitle is updated just before each successful value.
     */
    val liveDataTvDetailList = MutableLiveData<ListResultState>()

    val liveDataRecommendList = MutableLiveData<ListResultState>()

    /**
     * getVideoDetailList sets episode pages here, while getVideoDetail sets the single detail
     * below and leaves it unchanged on failure.
     */
    val liveDataVideoDetailList = MutableLiveData<ListResultState>()
    val liveDataVideoDetail = MutableLiveData<VideoDetailBean>()

    var isLike = false
    var isCollect = false

    var isClickDialogToNo = false

    /**
     * Recomputed by each getVideoNoList call as the count of episodes still locked after the local
     * unlock check; it keeps its old value when videoNoAdvList is empty.
     */
    var unLockNum = 0
    /**
     * likeVideoId and likeEpisodeNo hold the target of the latest setVideoSetFavorites call and
     * are written before its request is sent.
     */
    var likeVideoId = 0
    var likeEpisodeNo = ""
    val liveDataSetLikeChangeEvent = MutableLiveData<Int>()
    val liveDataSetCollectChangeEvent = EventLiveData<Int>()

    /**
     * Holds the menu name from the latest successful getTvDetailList.
     */
    var tvDetailListTitle = ""

    //用户类型 0免费 1付费
    var userType = 0
    /**
     * Read once, when the view model is built: the stored config's default_play_rate if a config
     * is already present, otherwise the SDK language. A config fetched later by getSDKConfig does
     * not change it.
     */
    var detailVideoRate = AppDataHolder.instance.config.value?.default_play_rate ?: BCVideoSDK.instance.getLanguage()
    /**
     * Recommend items in load order across all pages loaded so far, filled by getRecommendList;
     * their index positions drive the grouping in getVideoNoList and getVideoPageList.
     */
    val videoNoAdvList: MutableList<VideoDetailBean> = mutableListOf()

    //广告次数
    var advCounter = 0
    val videoDetailRateClick = EventLiveData<String>()
    val videoDetailViewAllClick = EventLiveData<String>()

    //解锁 -1全解锁
    fun checkEpisodeLocalIsUnLock(videoId: Int, episodeNo: String): Boolean {
        // Any userType other than 0 counts every episode as unlocked, without reading the map. For
        // a free user, a video missing from unlockedVideoMap is locked outright.
        if (userType != 0) {
            return true
        }
        if (!AppDataHolder.instance.unlockedVideoMap.containsKey(videoId)) {
            return false
        }
        // The per-episode key is checked before the whole-video key, and the !! relies on the
        // containsKey check above. With a map {7: {"3": …}}, episode "3" of video 7 is unlocked,
        // "4" of video 7 is locked, and any episode of video 8 returns false.
        if (AppDataHolder.instance.unlockedVideoMap[videoId]!!.containsKey(episodeNo)) {
            return true
        }
        if (AppDataHolder.instance.unlockedVideoMap[videoId]!!.containsKey("-1")) {
            return true
        }
        return false
    }

    fun getChasingList(isRefresh: Boolean) {
        // A refresh resets page to 1 and any other call asks for the next page: a refresh followed
        // by two load-mores leaves page at 3. The counter moves before the request, so after a
        // failed load-more the next call skips past the failed page.
        page = if (isRefresh) {
            1
        } else {
            page + 1
        }

        // showEmpty is true only when the first page comes back empty; a later empty page sets
        // listIsEmpty but not showEmpty.
        requestLaunch({
            getApiService().getFavoriteList(toJson(createListParams(page)))
        }, { data ->
            //请求成功

            liveDataChasingList.setValue(
                ListResultState(
                    isSuccess = true,
                    "",
                    isFirstPage = isRefresh,
                    listIsEmpty = data.list.isEmpty(),
                    hasMore = data.list.isNotEmpty() && !isRefresh,
                    showEmpty = if (data.list.isEmpty() && isRefresh) true else false,
                    listResultList = data.list
                )
            )
        }, {
            liveDataChasingList.setValue(
                ListResultState(
                    isSuccess = false,
                    "",
                    listResultList = mutableListOf()
                )
            )
        }, isToast = true)

    }

    fun getGoodsList(
        videoId: Int,
        episodeNo: String,
        success: (data: List<GoodsListBean>) -> Unit,
        error: () -> Unit
    ) {
        val params: MutableMap<String, Any> = mutableMapOf()
        // A missing token is sent as an empty string rather than left out. The goods list goes
        // straight to the success callback, and no LiveData changes.
        params["token"] = AppDataHolder.instance.token.value ?: ""
        params["episode_no"] = episodeNo
        params["video_id"] = videoId

        requestLaunch({
            getApiService().getGoodsList(toJson(params))
        }, {
            success(it)
        }, {
            error()
        }, isToast = true)

    }

    /**
     * Besides posting the page, keeps every loaded recommend item in videoNoAdvList, so the
     * episode grouping methods see all pages loaded so far.
     */
    fun getRecommendList(
        isRefresh: Boolean
    ) {
        page = if (isRefresh) {
            1
        } else {
            page + 1
        }

        requestLaunch({
            getApiService().getRecommendList(toJson(createListParams(page)))
        }, { data ->
            //请求成功
            if (isRefresh) {
                // The list is cleared inside the success handler, so a failed refresh keeps the
                // earlier items.
                videoNoAdvList.clear()
            }
            // listIsEmpty and showEmpty are judged on the accumulated list, not on this page: with
            // 20 items already held, an empty page 3 gives listIsEmpty false.
            videoNoAdvList.addAll(data.list)
            // Only this page's dramas are posted: the feed appends them to the ones it shows.
            // postValue can merge quick updates so that only the last one is delivered.
            liveDataRecommendList.postValue(
                ListResultState(
                    isSuccess = true,
                    "",
                    isFirstPage = isRefresh,
                    listIsEmpty = videoNoAdvList.isEmpty(),
                    hasMore = data.list.isNotEmpty() && !isRefresh,
                    showEmpty = if (videoNoAdvList.isEmpty() && isRefresh) true else false,
                    listResultList = data.list
                )
            )
        }, {
            liveDataRecommendList.setValue(
                ListResultState(
                    isSuccess = false,
                    "",
                    listResultList = mutableListOf()
                )
            )
        }, isToast = true)

    }

    /**
     * Stores the fetched config in AppDataHolder before notifying the optional listener. A failure
     * reaches the listener as a new AppException built from the error's code, message and log.
     */
    fun getSDKConfig(token: String?, listener: OnApiCallbackListener<SDKConfig>? = null) {
        val params = createParams(token)
        requestLaunch({
            getApiService().getSystemConfig(toJson(params))
        }, success = {
            AppDataHolder.instance.config.value = it

            listener?.onSuccess(it)
        }, error = {
            listener?.onError(AppException(it.errCode, it.errorMsg, it.errorLog))
        }, isToast = true)
    }


    fun getTvDetailList(isRefresh: Boolean, menuId: Int) {
        page = if (isRefresh) {
            1
        } else {
            page + 1
        }
        val map = createListParams(page)
        // menu_id is sent as a string, added after createListParams has built the paging entries.
        map["menu_id"] = menuId.toString()
        requestLaunch({
            getApiService().getMenuDetail(toJson(map))
        }, { data ->
            //请求成功
            tvDetailListTitle = data.nemu_name
            // tvDetailListTitle is set before this setValue, so an active observer can already
            // read the new menu name when the state arrives.
            liveDataTvDetailList.setValue(
                ListResultState(
                    isSuccess = true,
                    "",
                    isFirstPage = isRefresh,
                    listIsEmpty = data.list.isEmpty(),
                    hasMore = data.list.isNotEmpty() && !isRefresh,
                    showEmpty = if (data.list.isEmpty() && isRefresh) true else false,
                    listResultList = data.list
                )
            )


        }, {
            liveDataTvDetailList.setValue(
                ListResultState(
                    isSuccess = false,
                    "",
                    listResultList = mutableListOf()
                )
            )
        }, isToast = true)
    }

    /**
     * Follows the same paging and state rules as getChasingList, against the menu list endpoint.
     */
    fun getTvList(isRefresh: Boolean) {
        page = if (isRefresh) {
            1
        } else {
            page + 1
        }
        requestLaunch({
            getApiService().getMenuList(toJson(createListParams(page)))
        }, { data ->
            liveDataTvList.setValue(
                ListResultState(
                    isSuccess = true,
                    "",
                    isFirstPage = isRefresh,
                    listIsEmpty = data.list.isEmpty(),
                    hasMore = data.list.isNotEmpty() && !isRefresh,
                    showEmpty = if (data.list.isEmpty() && isRefresh) true else false,
                    listResultList = data.list
                )
            )

        }, {
            liveDataTvList.setValue(
                ListResultState(
                    isSuccess = false,
                    "",
                    listResultList = mutableListOf()
                )
            )
        }, isToast = true)

    }

    fun getVideoDetail(videoId: String) {
        // Uses createListParams(page) without moving page, so whatever page the last list load
        // left is sent along with the video id.
        val map = createListParams(page)
        map["video_id"] = videoId
        requestLaunch({
            getApiService().getVideoDetail(toJson(map))
        }, {
            liveDataVideoDetail.value = it
        }, {
        }, isToast = true)
    }

    /**
     * Unlike the other loaders, this response is the episode list itself rather than an object
     * that holds a list.
     */
    fun getVideoDetailList(isRefresh: Boolean, videoId: Int) {
        page = if (isRefresh) {
            1
        } else {
            page + 1
        }
        val map = createListParams(page)
        map["video_id"] = videoId.toString()

        requestLaunch({
            getApiService().getEpisodeList(toJson(map))
        }, { data ->
            liveDataVideoDetailList.setValue(
                ListResultState(
                    isSuccess = true,
                    "",
                    isFirstPage = isRefresh,
                    listIsEmpty = data.isEmpty(),
                    hasMore = data.isNotEmpty() && !isRefresh,
                    showEmpty = if (data.isEmpty() && isRefresh) true else false,
                    listResultList = data
                )
            )
        }, {
            liveDataVideoDetailList.setValue(
                ListResultState(
                    isSuccess = false,
                    "",
                    listResultList = mutableListOf()
                )
            )
        }, isToast = true)

    }

    /**
     * Searches by title. hasMore is always false, so the screen is never told to ask for another
     * page, though a non-refresh call still moves page.
     */
    fun getVideoList(isRefresh: Boolean, videoTitle: String) {
        page = if (isRefresh) {
            1
        } else {
            page + 1
        }
        val map = createListParams(page)
        map["video_title"] = videoTitle
        requestLaunch({
            getApiService().getVideoList(toJson(map))
        }, { data ->
            // 搜索结果不分页加载更多
            liveSearchVideoList.setValue(
                ListResultState(
                    isSuccess = true,
                    "",
                    isFirstPage = isRefresh,
                    listIsEmpty = data.list.isEmpty(),
                    hasMore = false,
                    showEmpty = data.list.isEmpty() && isRefresh,
                    listResultList = data.list
                )
            )
        }, {
            liveSearchVideoList.setValue(
                ListResultState(
                    isSuccess = false,
                    "",
                    listResultList = mutableListOf()
                )
            )
        }, isToast = true)
    }

    /**
     * getVideoNoList clears and refills this same list and returns it, so a list held from an
     * earlier call changes on the next one.
     */
    var episodeNoList: MutableList<EpisodeTypeBean> = mutableListOf()

    /**
     * Builds one entry per held episode with a group number and an effective lock flag. is_lock 1
     * turns into 0 when checkEpisodeLocalIsUnLock allows it, and only the episodes still locked
     * add to unLockNum.
     */
    fun getVideoNoList(): MutableList<EpisodeTypeBean> {
        episodeNoList.clear()

        if (videoNoAdvList.isNotEmpty()) {
            var sn: Int = 1 //记录当前组
            unLockNum = 0
            videoNoAdvList.forEachIndexed { index, bean ->
                var isLock = bean.is_lock
                if (isLock == 1) {
                    // For 45 held episodes with 5 marked is_lock 1, 2 of them unlocked locally,
                    // unLockNum ends at 3 and those 2 entries carry lock 0.
                    if (checkEpisodeLocalIsUnLock(bean.video_id, bean.episode_no)) {
                        // 说明已经解锁
                        isLock = 0
                    } else {
                        //没解锁
                        unLockNum += 1
                    }
                }
                // Index 0 opens group 1, and each index sn*30 opens the next group (30 opens 2,
                // 60 opens 3). All other entries get group 0.
                if (index == 0) {
                    episodeNoList.add(
                        EpisodeTypeBean(
                            bean.episode_no,
                            sn,
                            bean.viewPagerPosition,
                            false,
                            isLock
                        )
                    )
                } else if (index == sn * 30) {
                    //一个新的组逻辑
                    sn += 1
                    episodeNoList.add(
                        EpisodeTypeBean(
                            bean.episode_no,
                            sn,
                            bean.viewPagerPosition,
                            false,
                            isLock
                        )
                    )

                } else {
                    episodeNoList.add(
                        EpisodeTypeBean(
                            bean.episode_no,
                            0,
                            bean.viewPagerPosition,
                            false,
                            isLock
                        )
                    )
                }

            }
        }
        // When videoNoAdvList is empty, the cleared list is returned.
        return episodeNoList
    }

    fun getVideoPageList(): List<EpisodeTypeBean> {
        val videoPageList: MutableList<EpisodeTypeBean> = mutableListOf()

        // 30 episodes per range, a last shorter range taking the rest. For 75 episodes, quotient 3
        // gives "1-30", "31-60" and "61-75", the groups getVideoNoList opens. Fewer than 30
        // episodes give an empty list.
        val quotient = (videoNoAdvList.size + 29) / 30 //商
        if (videoNoAdvList.size >= 30) {
            (1..quotient).forEach { sn ->
                when (sn) {
                    // Branch 1 is tested before quotient, so exactly 30 episodes (quotient 1) give
                    // the single range "1-30". 31 episodes give "1-30" and "31-31". Only the first
                    // range gets true as its fourth argument.
                    1 ->
                        videoPageList.add(
                            EpisodeTypeBean(
                                "$sn-${30}",
                                sn,
                                0,
                                true,
                                0
                            )
                        )

                    // The last range ends at the last episode.
                    quotient ->
                        videoPageList.add(
                            EpisodeTypeBean(
                                "${(sn - 1) * 30 + 1}-${videoNoAdvList.size}",
                                sn,
                                0,
                                false,
                                0
                            )
                        )

                    else ->
                        videoPageList.add(
                            EpisodeTypeBean(
                                "${(sn - 1) * 30 + 1}-${sn * 30}",
                                sn,
                                0,
                                false,
                                0
                            )
                        )
                }
            }

        }

        return videoPageList
    }

    fun getVideoPlayRecord(videoId: String, episodeNo: String, videoMaterialId: Int?) {
        val map = createListParams(page)
        map["video_id"] = videoId
        // A positive videoMaterialId sends the material id with episode_no fixed to the number 1,
        // ignoring episodeNo. A null, zero or negative id sends episodeNo as given, and nothing
        // else is sent for the material.
        if (videoMaterialId != null && videoMaterialId > 0) {
            map["video_material_id"] = videoMaterialId
            map["episode_no"] = 1
        } else {
            map["episode_no"] = episodeNo
        }

        requestLaunch({
            getApiService().reportPlayRecord(toJson(map))
        }, {
            //success
        }, {
        }, isToast = true)
    }

    fun loginSDK(listener: OnApiCallbackListener<TokenBean>? = null) {
        // Sends the app id, package name, timestamp and sign from BCVideoSDK, the user id, the
        // device model, manufacturer and product from Build, and os fixed to "1".
        val map: MutableMap<String, String> = mutableMapOf()
        map["app_id"] = BCVideoSDK.instance.appId
        map["package_name"] = BCVideoSDK.instance.packageName
        map["timestamp"] = BCVideoSDK.instance.timesTamp.toString()
        map["sign"] = BCVideoSDK.instance.sign
        map["user_id"] = BCVideoSDK.instance.userId
        map["os"] = "1"
        map["model"] = Build.MODEL
        map["manufacturer"] = Build.MANUFACTURER
        map["product"] = Build.PRODUCT
        requestLaunch({
            val loginSdk = getApiService().login(toJson(map))
            loginSdk
        }, {
            // The token is stored before getSDKConfig runs. The config fetch passes no listener,
            // so its failure never reaches this listener, and onSuccess fires without waiting for
            // the config.
            AppDataHolder.instance.token.value = it.token

            getSDKConfig(AppDataHolder.instance.token.value ?: "")
            listener?.onSuccess(it)
        }, error = {
            listener?.onError(AppException(it.errCode, it.errorMsg, it.errorLog))
        }, isToast = true)
    }


    /**
     *@des 获取激励广告配置
     */
    fun motivationCheckTask(
        taskId: String,
        ecpm: Int,
        maxRepeat: Int,
        success: (data: CheckTaskBean) -> Unit,
        error: () -> Unit
    ) {
        // Unlike most calls here, isToast is false. Both handler objects receive maxRepeat, both
        // callbacks, this view model, taskId and ecpm.
        val params: MutableMap<String, Any> = mutableMapOf()
        params["token"] = AppDataHolder.instance.token.value ?: ""
        params["task_id"] = taskId
        params["ecpm"] = ecpm

        // State 0 (the eCPM report not yet in) and failed requests are checked again after
        // 500 ms, at most maxRepeat more times.
        requestLaunch({
            getApiService().checkTask(toJson(params))
        }, CheckTaskResultHandler(maxRepeat, success, this, taskId, ecpm, error),
            CheckTaskErrorHandler(maxRepeat, error, this, taskId, ecpm, success), isToast = false)

    }

    /**
     *@des 创建激励广告配置
     */
    fun motivationCreateTask(
        videoId: Int,
        episodeNo: String,
        ecpm: Int,
        success: (data: CreateTaskBean) -> Unit,
        error: () -> Unit
    ) {
        val params: MutableMap<String, Any> = mutableMapOf()
        // The token falls back to an empty string; the created task or the failure goes straight
        // to the callbacks, with no LiveData change.
        params["token"] = AppDataHolder.instance.token.value ?: ""
        params["video_id"] = videoId
        params["episode_no"] = episodeNo
        params["ad_platform"] = ecpm
        requestLaunch({
            getApiService().createTask(toJson(params))
        }, { data ->
            success(data)

        }, {
            error()
        }, isToast = true)

    }

    /**
     *@des 查单
     */
    fun payOrderCheck(
        orderSn: String,
        num: Int = 5,
        success: (data: CheckBean) -> Unit,
        error: () -> Unit
    ) {
        // Checks an order up to num times. pay_state 1 or 2 ends at success. Any other state, or a
        // failed request, waits 3000 ms and calls again with num - 1, and the call made with num 1
        // ends at error. With the default 5, at most 5 checks are made, with four waits between
        // them.
        val params: MutableMap<String, Any> = mutableMapOf()
        params["token"] = AppDataHolder.instance.token.value ?: ""
        params["order_no"] = orderSn
        requestLaunch({
            getApiService().checkOrder(toJson(params))
        }, { data ->
            if (data.pay_state == 1 || data.pay_state == 2) {
                success(data)
            } else {
                //未支付或者支付中
                if (num > 1) {
                    // The wait and the next call run in a new CoroutineScope on Dispatchers.IO,
                    // which is not tied to this view model, so polling carries on after the screen
                    // that started it is gone.
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(3000L)
                        payOrderCheck(orderSn, num - 1, success, error)
                    }
                } else {
                    error()
                }

            }
        }, {
            // A failed request is retried on the same schedule as an unpaid state and uses up one
            // of the same attempts.
            if (num > 1) {
                CoroutineScope(Dispatchers.IO).launch {
                    delay(3000L)
                    payOrderCheck(orderSn, num - 1, success, error)
                }
            } else {
                error()
            }
        }, isToast = true)
    }


    /**
     *@des 创建支付订单
     */
    fun payOrderCreate(
        videoId: Int,
        goodsId: Int,
        episodeNo: String,
        payId: Int,
        success: (data: CreateBean) -> Unit,
        error: () -> Unit
    ) {
        val params: MutableMap<String, Any> = mutableMapOf()
        // The order is built from the token and the video, goods, episode and strategy ids; the
        // result goes straight to the callbacks.
        params["token"] = AppDataHolder.instance.token.value ?: ""
        params["video_id"] = videoId
        params["goods_id"] = goodsId
        params["episode_no"] = episodeNo
        params["pay_strategy_id"] = payId
        requestLaunch({
            getApiService().createOrder(toJson(params))
        }, { data ->
            success(data)

        }, {
            error()

        }, isToast = true)

    }

    /**
     *@des 根据订单号创建支付订单
     */
    fun payOrderCreateByOrderNo(
        orderNo: String,
        payType: Int?,
        success: ((data: CreatePayBean) -> Unit)?,
        error: ((error: AppException) -> Unit)?
    ) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["token"] = AppDataHolder.instance.token.value ?: ""
        params["order_no"] = orderNo
        // pay_type is sent only when payType is non-null. Both callbacks may be null, in which
        // case the result or the error is dropped; the error callback gets the AppException as it
        // is.
        payType?.let {
            params["pay_type"] = it
        }
        requestLaunch({
            getApiService().createPayOrder(toJson(params))
        }, { data ->
            success?.invoke(data)

        }, {
            error?.invoke(it)

        }, isToast = true)

    }

    /**
     *@desc  广告曝光统计
     */
    fun postAdExposure(
        mediumId: String,
        placementId: String,
        videoId: String,
        eCpm: String,
        pages: String,
        position: String
    ) {
        val map = createListParams(page)
        map["medium_id"] = mediumId//广告来源
        map["placement_id"] = placementId//广告位Id
        map["page"] = pages
        map["position"] = position
        // video_id is left out for an empty videoId; ecpm, page and position are sent as the given
        // strings.
        if (videoId.isNotEmpty()) {
            map["video_id"] = videoId
        }
        map["ecpm"] = eCpm
        // Both outcomes are ignored. No isToast argument is passed, so requestLaunch's default
        // applies.
        requestLaunch({
            getApiService().reportAdExposure(toJson(map))
        }, {

        }, {

        })
    }

    /**
     *@desc  设置素材点击统计
     */
    fun setMaterialClick(videoMaterialId: Int, playTime: Int) {
        // Builds its map with createParams() rather than createListParams, and ignores both
        // outcomes.
        val params = createParams()
        params["video_material_id"] = videoMaterialId//素材id
        params["play_time"] = playTime//播放这一集时剧多久
        requestLaunch({
            getApiService().clickMaterial(toJson(params))
        }, {

        }, {

        }, isToast = true)
    }

    fun setVideoSetFavorites(videoId: String, episodeNo: String, action_type: String) {
        val map = createListParams(page)
        map["action_type"] = action_type
        map["video_id"] = videoId
        // An empty episodeNo leaves episode_no out of the request.
        if (episodeNo.isNotEmpty()) {
            map["episode_no"] = episodeNo
        }
        // toInt runs before the request, so a non-numeric videoId throws NumberFormatException and
        // nothing is sent.
        likeVideoId = videoId.toInt()
        likeEpisodeNo = episodeNo
        // The success path goes to LikeCollectUpdater with action_type and this view model;
        // failures are ignored.
        requestLaunch({
            getApiService().setFavorites(toJson(map))
        }, LikeCollectUpdater(action_type, this), {
        }, isToast = true)
    }


    fun updateMotivationEcpm(
        taskId: String,
        ecpm: Int,
        type: Int,
        num: Int,
        success: (data: Any) -> Unit,
        error: () -> Unit
    ) {

        val params: MutableMap<String, Any> = mutableMapOf()
        params["token"] = AppDataHolder.instance.token.value ?: ""
        params["task_id"] = taskId
        params["ecpm"] = ecpm
        params["ad_platform"] = type

        requestLaunch({
            getApiService().updateEcpm(toJson(params))
        }, {
            success(it)
        }, {
            // num -1 marks the first call, and its failure schedules 3 more tries. Each retry
            // waits 5000 ms in a new Dispatchers.IO scope and passes the reduced count. The try
            // made with 1 ends at error. Starting from -1 that is at most 4 requests; starting
            // from 1 or 0, a single failure calls error.
            val number = if (num == -1) 3 else num - 1
            if (number <= 0) {
                //网络失败 关闭

                error()
            } else {

                CoroutineScope(Dispatchers.IO).launch {
                    delay(5000L)
                    updateMotivationEcpm(taskId, ecpm, type, number, success, error)
                }

            }

        }, isToast = false)

    }

    // Payment-check helpers (a polling policy on pay_state with 500 ms retries), not used by the methods above.

        object NoOpResultHandler : Function1<Any, Unit> {
            /**
             * Discards any result.
             */
            override fun invoke(it: Any) {
            }
        }

        /**
         * Forwards an AppException to the optional callback, and drops it when the callback is
         * null.
         */
        class ErrorForwarder(
            val error: ((AppException) -> Unit)?
        ) : Function1<AppException, Unit> {
            override fun invoke(it: AppException) {
                error?.invoke(it)
            }
        }

        /**
         * Forwards the created pay order to the optional callback, and drops it when the callback
         * is null.
         */
        class CreatePaySuccessHandler(
            val success: ((CreatePayBean) -> Unit)?
        ) : Function1<CreatePayBean, Unit> {
            override fun invoke(it: CreatePayBean) {
                success?.invoke(it)
            }
        }

        /**
         * Discards any error.
         */
        object NoOpErrorHandler : Function1<AppException, Unit> {
            override fun invoke(it: AppException) {
            }
        }

        /**
         * Calls error with no arguments, so the AppException's code and message are not passed on.
         */
        class PayErrorForwarder(
            val error: () -> Unit
        ) : Function1<AppException, Unit> {
            override fun invoke(it: AppException) {
                error()
            }
        }

        class CreateOrderSuccessHandler(
            val success: (CreateBean) -> Unit
        ) : Function1<CreateBean, Unit> {
            override fun invoke(it: CreateBean) {
                success(it)
            }
        }

        object SilentErrorHandler : Function1<AppException, Unit> {
            override fun invoke(it: AppException) {
            }
        }

        /**
         * maxRepeat 0 ends at error. Above 0, it calls payOrderCheck inside loadingDelay(500) with
         * num set to maxRepeat - 1, and that call then follows payOrderCheck's own rules. With
         * maxRepeat 3, the next check gets num 2 and makes at most 2 more requests, 3000 ms apart.
         */
        class PayCheckErrorHandler(
            val maxRepeat: Int,
            val error: () -> Unit,
            val model: HomeVideoViewModel,
            val orderSn: String,
            val success: (CheckBean) -> Unit
        ) : Function1<AppException, Unit> {
            override fun invoke(it: AppException) {
                // Retry the check after a short delay while attempts remain
                if (maxRepeat > 0) {
                    loadingDelay(500) {
                        model.payOrderCheck(orderSn, maxRepeat - 1, success, error)
                    }
                } else {
                    error.invoke()
                }
            }
        }

        class PayCheckPollCallback(
            val success: (CheckBean) -> Unit,
            val maxRepeat: Int,
            val model: HomeVideoViewModel,
            val orderSn: String,
            val error: () -> Unit
        ) : Function1<CheckBean, Unit> {
            override fun invoke(it: CheckBean) {
                // Poll again until paid or out of attempts; the last result is passed on either way
                if (it.pay_state == 1) {
                    // Only pay_state 1 counts as paid here, whereas payOrderCheck's own handler
                    // also stops at 2; a state 2 result is checked again while maxRepeat allows.
                    success.invoke(it)
                } else if (maxRepeat > 0) {
                    loadingDelay(500) {
                        model.payOrderCheck(orderSn, maxRepeat - 1, success, error)
                    }
                } else {
                    // Reached with maxRepeat 0: success receives an unpaid CheckBean, so its
                    // receiver has to test pay_state itself.
                    success.invoke(it)
                }
            }
        }
}
