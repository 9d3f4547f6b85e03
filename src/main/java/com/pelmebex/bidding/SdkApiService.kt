/*
 * Declares the Retrofit endpoints of the video SDK backend: login and user info, video lists,
 * details, episodes and recommendations, playback and ad reporting, motivation tasks, favourites
 * and history, and goods, orders and payment. Every method is a suspend POST that takes a prebuilt
 * RequestBody and returns the server payload wrapped in ApiResponse. Callers must therefore invoke
 * them from a coroutine and build the body themselves. Because all of them are POST, each one goes
 * through EncryptionInterceptor's body encryption whenever that interceptor is on the client
 * behind this service.
 */
package com.pelmebex.bidding

import com.ex.videosdk.bean.ChasingListBean
import com.ex.videosdk.bean.PageListBean
import com.ex.videosdk.bean.RecommendListBean
import com.ex.videosdk.bean.SDKConfig
import com.ex.videosdk.bean.SetLikeOrCollectBean
import com.ex.videosdk.bean.TokenBean
import com.ex.videosdk.bean.TvDetaiListlBean
import com.ex.videosdk.bean.TvListBean
import com.ex.videosdk.bean.UserInfoBean
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.bean.VideoHistoryListItemBean
import com.ex.videosdk.bean.VideoUnlockListItemBean
import com.ex.videosdk.bean.motivation.CheckTaskBean
import com.ex.videosdk.bean.motivation.CreateTaskBean
import com.ex.videosdk.bean.order.CheckBean
import com.ex.videosdk.bean.order.CreateBean
import com.ex.videosdk.bean.order.CreatePayBean
import com.ex.videosdk.bean.order.GoodsListBean
import com.ex.videosdk.bean.order.OrderListItemBean
import com.ex.videosdk.bean.video.VideoListPageBean
import com.zjch.common.network.base.ApiResponse

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface SdkApiService {

    /**
     * Paths have no leading slash, so Retrofit resolves them relative to the base URL's path
     * rather than its host root.
     */
    @POST("api/sdk/app/login")
    suspend fun login(@Body param: RequestBody): ApiResponse<TokenBean>

    @POST("api/sdk/app/user/info")
    suspend fun getUserInfo(@Body param: RequestBody): ApiResponse<UserInfoBean>

    @POST("api/sdk/app/video/list")
    suspend fun getVideoList(@Body param: RequestBody): ApiResponse<VideoListPageBean>

    @POST("api/sdk/app/system/config")
    suspend fun getSystemConfig(@Body param: RequestBody): ApiResponse<SDKConfig>

    @POST("api/sdk/app/video/detail")
    suspend fun getVideoDetail(@Body param: RequestBody): ApiResponse<VideoDetailBean>

    /**
     * Unlike getVideoDetail, the episode list comes back as a plain List of the same
     * VideoDetailBean type rather than a wrapper bean.
     */
    @POST("api/sdk/app/video/episode/list")
    suspend fun getEpisodeList(@Body param: RequestBody): ApiResponse<List<VideoDetailBean>>

    @POST("api/sdk/app/video/v1/recommend")
    suspend fun getRecommendList(@Body param: RequestBody): ApiResponse<RecommendListBean>

    /**
     * Reporting endpoints declare ApiResponse<Any>, so their data is not decoded into a typed bean
     * and callers can rely only on the wrapper.
     */
    @POST("api/sdk/app/video/play_record")
    suspend fun reportPlayRecord(@Body param: RequestBody): ApiResponse<Any>

    @POST("api/sdk/app/motivation/create_task")
    suspend fun createTask(@Body param: RequestBody): ApiResponse<CreateTaskBean>

    @POST("api/sdk/app/motivation/update_ecpm")
    suspend fun updateEcpm(@Body param: RequestBody): ApiResponse<Any>

    @POST("api/sdk/app/motivation/check_task")
    suspend fun checkTask(@Body param: RequestBody): ApiResponse<CheckTaskBean>

    @POST("api/sdk/app/pay/order/create_pay")
    suspend fun createPayOrder(@Body param: RequestBody): ApiResponse<CreatePayBean>

    @POST("api/sdk/app/pay/goods/list")
    suspend fun getGoodsList(@Body param: RequestBody): ApiResponse<List<GoodsListBean>>

    /**
     * Returns the same CreateTaskBean as createTask, from a separate path.
     */
    @POST("api/sdk/app/motivation/create_last_episode_task")
    suspend fun createLastEpisodeTask(@Body param: RequestBody): ApiResponse<CreateTaskBean>

    @POST("api/sdk/app/user/favorite_list")
    suspend fun getFavoriteList(@Body param: RequestBody): ApiResponse<ChasingListBean>

    /**
     * Goods come from two paths, goods/list and goods/app_list, both decoded as
     * List<GoodsListBean>.
     */
    @POST("api/sdk/app/pay/goods/app_list")
    suspend fun getAppGoodsList(@Body param: RequestBody): ApiResponse<List<GoodsListBean>>

    @POST("api/sdk/app/material/click")
    suspend fun clickMaterial(@Body param: RequestBody): ApiResponse<Any>

    @POST("api/sdk/app/user/set_favorites")
    suspend fun setFavorites(@Body param: RequestBody): ApiResponse<SetLikeOrCollectBean>

    /**
     * History, unlock and order lists share the generic PageListBean wrapper, parameterised by
     * their item bean.
     */
    @POST("api/sdk/app/video/history_list")
    suspend fun getHistoryList(@Body param: RequestBody): ApiResponse<PageListBean<VideoHistoryListItemBean>>

    @POST("api/sdk/app/video/unlock_list")
    suspend fun getUnlockList(@Body param: RequestBody): ApiResponse<PageListBean<VideoUnlockListItemBean>>

    @POST("api/sdk/app/video/ad_exposure")
    suspend fun reportAdExposure(@Body param: RequestBody): ApiResponse<Any>

    @POST("api/sdk/app/video/menu_list")
    suspend fun getMenuList(@Body param: RequestBody): ApiResponse<TvListBean>

    @POST("api/sdk/app/video/menu_detail")
    suspend fun getMenuDetail(@Body param: RequestBody): ApiResponse<TvDetaiListlBean>

    @POST("api/sdk/app/pay/order/create")
    suspend fun createOrder(@Body param: RequestBody): ApiResponse<CreateBean>

    @POST("api/sdk/app/pay/order/check")
    suspend fun checkOrder(@Body param: RequestBody): ApiResponse<CheckBean>

    @POST("api/sdk/app/pay/order/list")
    suspend fun getOrderList(@Body param: RequestBody): ApiResponse<PageListBean<OrderListItemBean>>
}
