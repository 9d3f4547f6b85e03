/*
 * Shows one drama as a vertical pager of full-screen episode pages mixed with ad pages, with
 * bottom popups for choosing an episode or a playback speed, a banner ad strip and a payment flow.
 * initView logs in first when no SDK config is held, then doInitView parses the intent parameters,
 * wires the adapters and the page callback, loads the banner and requests the drama detail. The
 * detail observer requests the episode list, and the list observer fills the pager and jumps to
 * the start episode. currentPlayingPosition ties the pager, fragments, speed and episode popups
 * together. The mFlags bit set carries visibility, banner and payment-confirm state between
 * lifecycle and popup callbacks.
 */
package com.ex.videosdk.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.R
import com.ex.videosdk.base.activity.BaseActivity
import com.ex.videosdk.base.AppDataHolder.instance as appViewModel
import com.ex.videosdk.base.AppDataHolder.instance as eventViewModel
import com.ex.videosdk.bean.EpisodeTypeBean
import com.ex.videosdk.bean.SelectFastGoBean
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.bean.TokenBean
import com.ex.videosdk.bean.SDKConfig
import com.ex.videosdk.bean.order.PaymentGoodsBean
import com.ex.videosdk.databinding.EvsActivityVideoDetailListBinding
import com.ex.videosdk.databinding.EvsDialogFastGoBinding
import com.ex.videosdk.databinding.EvsDialogSelectEpisodeBinding
import com.ex.videosdk.domain.dto.BannerAdvInitConfig
import com.ex.videosdk.domain.qce.open.VideoDetailParams
import com.ex.videosdk.domain.qce.open.VideoStartParams
import com.ex.videosdk.ext.getStatusBarHeight
import com.ex.videosdk.ext.statusBarLight
import com.ex.videosdk.ext.util.jsonToBean
import com.ex.videosdk.ext.util.loadingDelay
import com.ex.videosdk.ext.view.clickNoRepeat
import com.ex.videosdk.ext.view.dp2px
import com.ex.videosdk.ext.view.gone
import com.ex.videosdk.ext.view.init
import com.ex.videosdk.ext.view.loads
import com.ex.videosdk.ext.view.setTextEx
import com.ex.videosdk.ext.view.visibleOrGone
import com.ex.videosdk.service.listener.OnApiCallbackListener
import com.ex.videosdk.service.listener.OnCallbackListener
import com.ex.videosdk.ui.adapter.AdapterDialogFastGo
import com.ex.videosdk.ui.adapter.GridSpacingItemDecoration
import com.ex.videosdk.ui.adapter.VideoDetailPagerAdapter
import com.ex.videosdk.ui.adapter.dialog.AdapterEpisodeNo
import com.ex.videosdk.ui.adapter.dialog.AdapterEpisodePageNum
import com.ex.videosdk.ui.fragment.VideoDetailFragment
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel
import com.ex.videosdk.util.ToastUtil
import com.ex.videosdk.veiw.xpop.BottomPopupViewEx
import com.ex.videosdk.veiw.xpop.XPopup
import com.ex.videosdk.veiw.xpop.core.BasePopupView
import com.ex.videosdk.veiw.xpop.interfaces.XPopupCallback
import com.pelmebex.bidding.AdException
import com.pelmebex.bidding.AdvBidApi
import com.pelmebex.bidding.AdvRotator
import com.pelmebex.bidding.BannerAdvManager
import com.pelmebex.bidding.BiddingStrategy2
import com.pelmebex.bidding.SdkLog
import com.pelmebex.bidding.setOnItemClickThrottled
import com.zjch.common.network.base.AppException
import kotlinx.coroutines.launch
import unnamed.LoadViewUtils

class VideoDetailListNewActivity :
    BaseActivity<EvsActivityVideoDetailListBinding, HomeVideoViewModel>() {

    /**
     * Parsed from the JSON in the "VideoId" extra. Its video_id drives the detail request and the
     * like, collect and favorite matching, and a last_episode_no of 1 or more overrides the
     * server's start episode.
     */
    internal var videoDetailBean = VideoDetailParams()

    /**
     * The banner from the latest successful load. A new load destroys the previous one first, and
     * onDestroy destroys the last.
     */
    private var mBannerAdvService: AdvBidApi? = null

    /**
     * Set only when a loaded banner reports isReady, after which setAdvData no longer loads. A
     * banner that is not ready leaves it false, so a later call loads again.
     */
    private var isInitAdv = false

    /**
     * 视频详情页是否来源于推荐
     */
    var isFromRecommend = false

    /**
     * The raw extra text, kept only to be parsed into videoDetailBean.
     */
    private var videoDetailJson: String = ""

    /**
     * Holds both episode and ad items. Its list index is the pager position that
     * currentPlayingPosition, viewPagerPosition and vpPosition refer to.
     */
    private val mAdapter by lazy {
        VideoDetailPagerAdapter(
            this, arrayListOf()
        )
    }

    /**
     * 当前正在播放的条目，不包括广告
     */
    internal var currentPlayingPosition = -1

    /**
     * toMutableList copies the list but not its beans, so the isSelect marks upDataRate sets on
     * fastGoList are the ones this adapter shows.
     */
    internal val adapterFastGo by lazy {
        AdapterDialogFastGo(fastGoList.toMutableList())
    }

    /**
     * Range tabs above the episode grid, filled by submitList once the episode list arrives.
     */
    internal val adapterEpisodePageNum by lazy {
        AdapterEpisodePageNum(arrayListOf())
    }

    /**
     * Episode grid of the selection popup. Its items carry the range type, vpPosition (a pager
     * index), title, isLock and isSelect.
     */
    private val adapterEpisodeNo by lazy {
        AdapterEpisodeNo(arrayListOf(), this)
    }

    /**
     * Placeholder until selectPageNumRec marks a tab. The grid scroll listener compares against
     * its type so that it does not re-mark the tab already selected.
     */
    private var selectPageNum = EpisodeTypeBean("")

    /**
     * Popup for choosing the payment method. It is kept across dismissals (isDestroyOnDismiss
     * false) until it is destroyed or replaced.
     */
    private var mDialogPayment: BasePopupView? = null
    /**
     * Order number from the last doPayment, handed to paymentSuccessVerify when the user confirms
     * on return.
     */
    internal var mPaymentOrderNo: String? = null
    /**
     * Tag value of the checked payment radio button. 65 checks the first option when the popup
     * attaches, and any other value checks the second.
     */
    internal var mPaymentMethod = 65
    /**
     * Activity handed over by the SDK in doPayment. The confirm popup in onResume is built on it,
     * and is skipped while it is null.
     */
    private var mPaymentActivity: Activity? = null
    // The payment listener this page gave the SDK, released in onDestroy
    private var mPaymentListener: BCVideoSDK.PaymentListener? = null
    // The install tip shown while the cashier had not yet taken the screen; the confirm on return replaces it
    private var mPaymentTip: BasePopupView? = null

    /**
     * Bit set of the FLAGS_ values below: a flag is set with or, cleared with and inv(), and
     * tested by masking. For example, 0b1001 means visible while waiting to show the payment
     * confirm.
     */
    internal var mFlags = 0
    /**
     * Internal so other code in the module can set it. It is cleared when the payment popup
     * dismisses and when onResume shows the confirm.
     */
    internal val FLAGS_WAIT_SHOW_PAYMENT_CONFIRM = 1 shl 0
    /**
     * Set when the user answers the payment confirm, and cleared on each new doPayment. While it
     * is set, dismissing the payment popup does not cancel the payment.
     */
    private val FLAGS_WAIT_SHOW_PAYMENT_CONFIRM_OPERATED = 1 shl 1
    /**
     * Set only by bannerAdvClose and never cleared, so the banner stays closed for the life of the
     * page, on page changes too.
     */
    private val FLAGS_CLOSE_BANNER = 1 shl 2
    /**
     * Set in onResume and cleared in onPause. The install tips read it to tell whether the page is
     * in front.
     */
    private val FLAGS_VISIBLE = 1 shl 3

    /**
     * Grid index last targeted from a range tab. smoothMoveToPosition also writes it when the
     * target lies below the visible items.
     */
    var mPosition = 0

    /**
     * 初始化弹框
     */
    private val dialogEpisode by lazy {
        val vbPop = EvsDialogSelectEpisodeBinding.inflate(layoutInflater)
        val dialogView = BottomPopupViewEx(this, vbPop.root)
        /*
        关闭弹框
         */
        vbPop.ivClose.clickNoRepeat {
            dialogView.dismiss()
        }
        /*
        标题
         */
        vbPop.tvTitle.setTextEx(mViewModel.liveDataVideoDetail.value?.video_title ?: "")

        /*
        选集选择页数
         */
        val layoutManager = LinearLayoutManager(this)
        // Range tabs scroll sideways in one row.
        layoutManager.orientation = RecyclerView.HORIZONTAL
        vbPop.recDialogSelectPageNum.init(
            layoutManager,
            adapterEpisodePageNum
        )
        /*
        选集列表
         */
        val itemDecorationSelect = GridSpacingItemDecoration(
            6,
            15.dp2px,
            true
        )
        // Span count 6 matches the six columns given to the spacing decoration above.
        vbPop.recDialogSelectEpisode.init(
            GridLayoutManager(this, 6),
            adapterEpisodeNo
        )
        // Keeps the tab row in step with the grid: the range type of the first visible episode
        // decides which tab is marked. It is attached through the adapter's recyclerView, which
        // exists once init has set the adapter.
        adapterEpisodeNo.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 滑动选集列表时同步选中对应的页数
                val gridLayoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                val firstItem = gridLayoutManager.findFirstVisibleItemPosition()
                // findFirstVisibleItemPosition gives -1 when nothing is laid out, and the items
                // may have been replaced, so out-of-range indexes are ignored.
                if (firstItem < 0 || firstItem >= adapterEpisodeNo.items.size) {
                    return
                }
                val type = adapterEpisodeNo.items[firstItem].type
                // Returning when the tab is already marked avoids a full tab refresh on every
                // scrolled pixel.
                if (type == selectPageNum.type) {
                    return
                }
                // Each tab with the same type is marked in turn; if several share a type, the last
                // one wins.
                adapterEpisodePageNum.items.forEachIndexed { index, bean ->
                    if (bean.type == type) {
                        selectPageNumRec(index)
                    }
                }
            }
        })

        vbPop.recDialogSelectEpisode.addItemDecoration(itemDecorationSelect)
        XPopup.Builder(this)
            .isDestroyOnDismiss(false)
            .dismissOnTouchOutside(true)
            .hasShadowBg(false)
            .asCustom(dialogView)
    }

    /**
     * Five fixed speeds. The five-column grid and the spacing decoration below match this count.
     */
    internal val fastGoList = listOf(
        SelectFastGoBean(0.75f),
        SelectFastGoBean(1.0f),
        SelectFastGoBean(1.25f),
        SelectFastGoBean(1.5f),
        SelectFastGoBean(2.0f)
    )

    /**
     * dialogView is a var filled after the click handlers are defined. The handlers only run once
     * it is set, and they use null-safe calls.
     */
    private val dialogFastGo by lazy {
        var dialogView: BottomPopupViewEx? = null
        val itemDecorationSelect = GridSpacingItemDecoration(
            5,
            15.dp2px,
            true
        )

        val vbPop = EvsDialogFastGoBinding.inflate(layoutInflater)
        vbPop.ivClose.clickNoRepeat {
            dialogView?.dismiss()
        }

        /*
        倍速选集列表
         */
        vbPop.recDialogFastGo.init(
            GridLayoutManager(this, 5),
            adapterFastGo
        )
        vbPop.recDialogFastGo.addItemDecoration(itemDecorationSelect)

        // The chosen rate goes only to the fragment at currentPlayingPosition. There is none when
        // that position is -1 or an ad page. The popup closes either way.
        adapterFastGo.setOnItemClickThrottled { _, _, position ->
            val fastGoSelect = adapterFastGo.items[position]
            getCurrentVideoDetailFragment(currentPlayingPosition)?.setFastGoText(fastGoSelect.rate)
            dialogView?.dismiss()
        }

        dialogView = BottomPopupViewEx(this, vbPop.root)
        // Touches outside do nothing, so only the close button or picking a rate closes this
        // popup.
        XPopup.Builder(this)
            .dismissOnTouchOutside(false)
            .hasShadowBg(false)
            .asCustom(dialogView!!)
    }

    /**
     * Without an SDK config the page first logs in and runs doInitView only after the app
     * observers are set up. If login fails, it shows a toast and finishes after 3 s.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        statusBarLight(this, false)
        // Keeps the display on while episodes play without touch input.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (appViewModel.homeHeadHeight.value == null) {
            appViewModel.homeHeadHeight.value = getStatusBarHeight(this)
        }

        if (appViewModel.config.value == null) {
            mViewModel.loginSDK(
                object : OnApiCallbackListener<TokenBean> {
                    override fun onSuccess(data: TokenBean?) {
                        appViewModel.initAppObserver(this@VideoDetailListNewActivity, this@VideoDetailListNewActivity) {
                            doInitView()
                        }
                    }

                    override fun onError(appException: AppException?) {
                        ToastUtil.show(resources.getString(R.string.login_failed))
                        loadingDelay(3000) {
                            finish()
                        }
                    }
                }
            )
        } else {
            doInitView()
        }

    }

    /**
     * The order matters: the adapters and page callback are set before any request, so arriving
     * data finds them in place. If the parameters fail to parse, the page shows a toast, finishes
     * after 3 s and sends no request. The banner waits for the config, and the drama detail is
     * requested last, which starts the chain through the observers.
     */
    fun doInitView() {
        initAdapter()
        videoDetailJson = intent.getStringExtra("VideoId") ?: ""
        isFromRecommend = intent.getBooleanExtra("isFromRecommend", false)
        try {
            videoDetailBean =
                videoDetailJson.jsonToBean(VideoDetailParams::class.java)
        } catch (e: Exception) {
            SdkLog.error("参数错误: %s".format(e.message))
            ToastUtil.show(resources.getString(R.string.parameter_error))
            loadingDelay(3000) {
                finish()
            }
            return
        }
        // The retry on the error view is throttled to 200 ms and reloads the recommend list.
        loadsir = LoadViewUtils.throttleClick(200L, viewBinding.vpVideoDetail) {
            mViewModel.getRecommendList(true)
        }
        // Counts episode pages selected since this reset. The observer in createObserver favorites
        // the drama when it reaches 5.
        appViewModel.episodeNoNum.value = 0
        if (appViewModel.config.value == null) {
            mViewModel.getSDKConfig(
                appViewModel.token.value,
                object : OnApiCallbackListener<SDKConfig> {
                    override fun onSuccess(data: SDKConfig?) {
                        setAdvData()
                    }

                    // A failed config fetch only leaves the banner unloaded; playback still
                    // proceeds.
                    override fun onError(appException: AppException?) {
                    }
                })
        } else {
            setAdvData()
        }
        mViewModel.getVideoDetail(videoDetailBean.video_id.toString())
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        // Clicking a range tab marks it and scrolls the grid to that range's episodes. Every
        // matching index is passed in turn, so mPosition ends on the last episode of the range.
        adapterEpisodePageNum.addOnItemChildClickListener(R.id.tvPageNum) { _, _, position ->
            selectPageNumRec(position)
            // *-*-*-*-*-选集 start-*-*-*-*-*-*
            val epData = adapterEpisodeNo.items
            epData.forEachIndexed { index, bean ->
                if (bean.type == adapterEpisodePageNum.items[position].type) {
                    mPosition = index
                    smoothMoveToPosition(adapterEpisodeNo.recyclerView, mPosition)
                }
            }
            // *-*-*-*-*-选集 end-*-*-*-*-*-*
        }

        // The grid position indexes mViewModel.videoNoAdvList directly, so the grid must list
        // episodes in that list's order. The entry's viewPagerPosition is the page to open.
        adapterEpisodeNo.setOnItemClickThrottled(200L) { _, _, position ->
            val vpPosition = mViewModel.videoNoAdvList[position].viewPagerPosition
            selectEpisodeNo(vpPosition)
        }

        // Episodes are paged vertically. Keeping two pages on each side alive means nearby
        // fragments exist when pause and resume look them up.
        viewBinding.vpVideoDetail.orientation = ViewPager2.ORIENTATION_VERTICAL
        viewBinding.vpVideoDetail.offscreenPageLimit = 2
        viewBinding.vpVideoDetail.adapter = mAdapter
        viewBinding.vpVideoDetail.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // On an episode page, this syncs the recommend selection, requests the play record
            // when the episode is playable, counts the view, swaps playback, notifies the host and
            // records the new position. On an ad page, it only notifies the host and pauses, so
            // currentPlayingPosition still points at the last episode page.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                val videoDetail = mAdapter.getVideoDetails()[position]

                if (!videoDetail.isAdv) {
                    // Only applies when the recommend selection is this same drama.
                    // selectVideoDetail is republished only for a page opened from recommend that
                    // is free or unlocked locally.
                    val selectList = appViewModel.selectRecommendVideoDetail.value
                    if (selectList != null && selectList.video_id == videoDetail.video_id) {
                        if (isFromRecommend && (videoDetail.is_lock == 0
                                    || mViewModel.checkEpisodeLocalIsUnLock(videoDetail.video_id, videoDetail.episode_no))
                        ) {
                            appViewModel.selectVideoDetail.value = videoDetail
                        }
                        appViewModel.selectRecommendVideoDetail.value = videoDetail
                    }

                    // Episodes count as playable when is_lock is 0 or when the view model's local
                    // unlock check passes; only those get a play record request.
                    if (videoDetail.is_lock == 0
                        || mViewModel.checkEpisodeLocalIsUnLock(videoDetail.video_id, videoDetail.episode_no)) {
                        mViewModel.getVideoPlayRecord(
                            videoDetail.video_id.toString(),
                            videoDetail.episode_no,
                            videoDetail.recommend_material_id
                        )
                    }

                    // A null counter stays null, because let is skipped.
                    appViewModel.episodeNoNum.value = appViewModel.episodeNoNum.value?.let { it + 1 }

                    // The old page is paused through currentPlayingPosition before that position
                    // is replaced below.
                    val nowFragment = getCurrentVideoDetailFragment(currentPlayingPosition)
                    nowFragment?.pauseVideo()

                    val fragment = getCurrentVideoDetailFragment(position)
                    if (fragment != null) {
                        fragment.resumeVideo()
                    } else {
                        SdkLog.error(
                            "getCurrentVideoDetailFragment is null, position: %s, videoDetail: %s".format(
                                position,
                                videoDetail.toString()
                            )
                        )
                    }

                    // The host callback receives the page's fields, including isAdv. The ad branch
                    // sends the same parameters.
                    BCVideoSDK.instance.videoCallbackListener?.onStart(
                        VideoStartParams(
                            2,
                            videoDetail.video_id,
                            videoDetail.video_title,
                            videoDetail.recommend_material_id,
                            videoDetail.episode_no,
                            videoDetail.is_lock,
                            videoDetail.isAdv
                        )
                    )
                    viewBinding.ivCover.gone()
                    currentPlayingPosition = position
                    upDataRate()
                } else {
                    BCVideoSDK.instance.videoCallbackListener?.onStart(
                        VideoStartParams(
                            2,
                            videoDetail.video_id,
                            videoDetail.video_title,
                            videoDetail.recommend_material_id,
                            videoDetail.episode_no,
                            videoDetail.is_lock,
                            videoDetail.isAdv
                        )
                    )
                    viewBinding.ivCover.gone()
                    // currentPlayingPosition is left unchanged here, so the speed popup, play-end
                    // advance and onResume still address the last episode page.
                    val nowFragment = getCurrentVideoDetailFragment(currentPlayingPosition)
                    nowFragment?.pauseVideo()
                }

                // The ad label appears only on ad pages.
                viewBinding.tvVideoDetailAdvTip.visibleOrGone(videoDetail.isAdv)

                // The banner and its close button hide on ad pages and show on episode pages,
                // unless the user has closed the banner for good.
                if (mFlags and FLAGS_CLOSE_BANNER != FLAGS_CLOSE_BANNER) {
                    viewBinding.layoutVideoDetailAdv.visibleOrGone(!videoDetail.isAdv)
                    viewBinding.layoutVideoDetailAdvClose.visibleOrGone(!videoDetail.isAdv)
                }
            }
        })

        // SDK 开启该标志时，由本页接管支付回调
        if (BCVideoSDK.instance.mFlags and 0x0020 == 0x0020) {
            // Kept in a field so that onDestroy can release the SDK listener by identity. Each
            // doPayment clears the answered flag, so dismissing the new popup cancels the payment
            // unless the confirm is answered first. It also replaces any earlier popup, built on
            // the activity the SDK passes in.
            mPaymentListener = object : BCVideoSDK.PaymentListener {
                override fun doPayment(orderNo: String, goodsInfo: PaymentGoodsBean, activity: Activity) {
                    mPaymentActivity = activity
                    mPaymentOrderNo = orderNo
                    mFlags = mFlags and FLAGS_WAIT_SHOW_PAYMENT_CONFIRM_OPERATED.inv()
                    mDialogPayment?.destroy()
                    mDialogPayment = initDialogPayment(activity)
                    mDialogPayment?.show()
                }
            }
            // The listener was assigned just above.
            BCVideoSDK.instance.setPaymentCallback(mPaymentListener!!)
        }
    }

    /**
     * The tip is skipped while the page is not in front and a payment confirm is pending, so the
     * confirm in onResume handles that return. Otherwise the tip shows once the lifecycle is
     * resumed. Both of its buttons cancel the payment, and it is stored so that onResume can
     * dismiss it.
     */
    fun doAlipayInstallTip(activity: Activity) {
        if (mFlags and FLAGS_VISIBLE != FLAGS_VISIBLE
            && mFlags and FLAGS_WAIT_SHOW_PAYMENT_CONFIRM == FLAGS_WAIT_SHOW_PAYMENT_CONFIRM
        ) {
            return
        }
        lifecycleScope.launch {
            // withResumed runs the block only when the lifecycle is at least RESUMED, and suspends
            // until then.
            withResumed {
                mPaymentTip = XPopup.Builder(activity)
                    .dismissOnTouchOutside(false) // 点击边缘不关闭
                    .hasShadowBg(true)
                    .asConfirm(
                        activity.getString(R.string.order_payment_alipay_confirm_title),
                        activity.getString(R.string.order_payment_alipay_confirm_context),
                        {
                            BCVideoSDK.instance.paymentCancel()
                        },
                        {
                            BCVideoSDK.instance.paymentCancel()
                        }
                    )
                    .show();
            }
        }
    }

    /**
     * Same gate as doAlipayInstallTip, but the tip shows at once without waiting for RESUMED. Its
     * confirm opens a web page in the browser and then cancels the payment, and its other button
     * only cancels.
     */
    fun doWechatPayInstallTip(activity: Activity) {
        if (mFlags and FLAGS_VISIBLE != FLAGS_VISIBLE
            && mFlags and FLAGS_WAIT_SHOW_PAYMENT_CONFIRM == FLAGS_WAIT_SHOW_PAYMENT_CONFIRM
        ) {
            return
        }
        mPaymentTip = XPopup.Builder(activity)
            .dismissOnTouchOutside(false) // 点击边缘不关闭
            .hasShadowBg(true)
            .asConfirm(
                activity.getString(R.string.order_payment_wechat_confirm_title),
                activity.getString(R.string.order_payment_wechat_confirm_context),
                {
                    val uri = Uri.parse ("https://weixin.qq.com")
                    activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    BCVideoSDK.instance.paymentCancel()
                },
                {
                    BCVideoSDK.instance.paymentCancel()
                }
            )
            .show();
    }

    /**
     * Builds the method-choice popup for the activity the SDK passed in. On attach it checks the
     * radio button for mPaymentMethod, records later changes, and on the select button it
     * dismisses itself and runs PayButtonClick with this page and the popup.
     */
    private fun initDialogPayment(b: Activity): BasePopupView {
        val c = BottomPopupViewEx(
            b,
            R.layout.evs_dialog_order_payment,
        )
        c.setListener(object : BottomPopupViewEx.OnContentAttachedListener {
            override fun onContentAttached(contentView: View) {
                if (mPaymentMethod == 65) {
                    contentView.findViewById<RadioGroup>(R.id.paymentMethod).check(R.id.paymentMethodAlipay)
                } else {
                    contentView.findViewById<RadioGroup>(R.id.paymentMethod).check(R.id.paymentMethodWechat)
                }
                contentView.findViewById<RadioGroup>(R.id.paymentMethod).setOnCheckedChangeListener { group, checkedId ->
                    mPaymentMethod = contentView.findViewById<RadioButton>(checkedId).tag.toString().toInt()
                }
                contentView.findViewById<View>(R.id.btnSelect).clickNoRepeat {
                    c.dismiss()

                    PayButtonClick(this@VideoDetailListNewActivity, this@VideoDetailListNewActivity, c).invoke(it)
                }
            }
        })
        // The builder uses this page while the popup view uses b. isDestroyOnDismiss(false) keeps
        // the view so that it can be reused.
        val xpopup = XPopup.Builder(this)
            .isDestroyOnDismiss(false)
            .dismissOnTouchOutside(true)
            .hasShadowBg(true)
            .setPopupCallback(object : XPopupCallback {
                override fun onShow(popupView: BasePopupView?) {

                }

                // Every dismissal ends the wait for the confirm. If the confirm was not answered,
                // the dismissal counts as a cancel and the popup is dropped. For example, a tap
                // outside before paying leaves the answered flag clear and calls paymentCancel.
                override fun onDismiss(popupView: BasePopupView?) {
                    mFlags = mFlags and FLAGS_WAIT_SHOW_PAYMENT_CONFIRM.inv()
                    if (mFlags and FLAGS_WAIT_SHOW_PAYMENT_CONFIRM_OPERATED != FLAGS_WAIT_SHOW_PAYMENT_CONFIRM_OPERATED) {
                        BCVideoSDK.instance.paymentCancel()
                        mDialogPayment?.destroy()
                        mDialogPayment = null
                    }
                }

                override fun beforeShow(popupView: BasePopupView?) {
                }

                override fun beforeDismiss(popupView: BasePopupView?) {
                }

                override fun onCreated(popupView: BasePopupView?) {

                }

                override fun onBackPressed(popupView: BasePopupView?) = false

                override fun onDrag(popupView: BasePopupView?, value: Int, percent: Float, upOrLeft: Boolean) {
                }

                override fun onClickOutside(popupView: BasePopupView) {
                }

                override fun onKeyBoardStateChanged(popupView: BasePopupView?, height: Int) {
                }
            })
            .asCustom(c)
        return xpopup
    }

    /**
     * Closes the episode popup, then after 300 ms marks the grid item whose vpPosition matches,
     * sets isClickDialogToNo and jumps the pager without animation. The jump's onPageSelected then
     * handles playback.
     */
    private fun selectEpisodeNo(vpPosition: Int) {
        if (dialogEpisode.isShow) {
            dialogEpisode.dismiss()
        }
        loadingDelay(300) {
            adapterEpisodeNo.items.forEach { bean ->
                bean.isSelect = false
            }

            adapterEpisodeNo.items.forEachIndexed { index, bean ->
                if (bean.vpPosition == vpPosition) {
                    adapterEpisodeNo.items[index].isSelect = true
                }
            }

            adapterEpisodeNo.notifyDataSetChanged()
            mViewModel.isClickDialogToNo = true

            // The first page also gets a full pager adapter refresh before the move.
            if (vpPosition == 0) {
                viewBinding.vpVideoDetail.adapter?.notifyDataSetChanged()
                viewBinding.vpVideoDetail.setCurrentItem(0, false)
            } else {
                viewBinding.vpVideoDetail.setCurrentItem(vpPosition, false)
            }
        }
    }

    /**
     * Single selection: every tab is cleared, then the tab at position is marked and remembered.
     * The position must be a valid tab index.
     */
    fun selectPageNumRec(position: Int) {
        adapterEpisodePageNum.items.forEach { bean ->
            bean.isSelect = false
        }
        adapterEpisodePageNum.items[position].isSelect = true
        selectPageNum = adapterEpisodePageNum.items[position]

        adapterEpisodePageNum.notifyDataSetChanged()
    }

    /**
     * Sets the sticky closed flag, so onPageSelected and setAdvData leave the banner hidden from
     * now on.
     */
    fun bannerAdvClose() {
        mFlags = mFlags or FLAGS_CLOSE_BANNER
        viewBinding.layoutVideoDetailAdvClose.gone()
        viewBinding.layoutVideoDetailAdv.gone()
    }

    /**
     * Loads a banner only when the config enables banner placement and no ready banner exists. The
     * shared manager is created once, with AdvRotator when getAdvStrategy returns 2 and
     * BiddingStrategy2 otherwise. A failed init clears it and skips the load.
     */
    private fun setAdvData() {
        if (mFlags and FLAGS_CLOSE_BANNER == FLAGS_CLOSE_BANNER) {
            return
        }
        val appConfig = appViewModel.config.value
        if (appConfig?.is_banner_placement == 1 && !isInitAdv) {
            try {
                if (bannerAdvAdapterService == null) {
                    bannerAdvAdapterService = BannerAdvManager()
                    val strategy = if (BCVideoSDK.instance.getAdvStrategy() == 2) {
                        AdvRotator()
                    } else {
                        BiddingStrategy2()
                    }

                    bannerAdvAdapterService!!.setStrategy(strategy)
                    bannerAdvAdapterService!!.init(
                        BannerAdvInitConfig(
                            appViewModel.config.value,
                            this
                        )
                    )
                }
            } catch (e: Exception) {
                bannerAdvAdapterService = null
                SdkLog.warn("BannerAdvAdapterServiceImpl init fail, message: ${e.message}")
            }

            if (bannerAdvAdapterService == null) {
                return
            }

            try {
                bannerAdvAdapterService!!.load(
                    object : OnCallbackListener<Any?> {
                        override fun onSuccess(data: Any?) {
                            // The load hands over the banner as Any?, and it is used as an
                            // AdvBidApi.
                            val bannerAdv = data as AdvBidApi
                            mBannerAdvService?.destroy()
                            mBannerAdvService = bannerAdv
                            mBannerAdvService!!.setListener(BannerAdListener2(this@VideoDetailListNewActivity))
                            if (!mBannerAdvService!!.isReady()) {
                                SdkLog.warn("showAd fail")
                            } else {
                                isInitAdv = true
                            }
                        }

                        override fun onError(error: AdException?) {
                            SdkLog.warn("setAdvData fail, message: ${error?.message}")
                        }
                    }
                )
            } catch (e: Exception) {
                SdkLog.warn("setAdvData fail, message: ${e.message}")
            }
        }
    }

    companion object {
        /**
         * Held in the companion and released in onDestroy, so a later instance creates its own
         * manager. Its init config holds the activity that created it.
         */
        private var bannerAdvAdapterService: BannerAdvManager? = null
    }

    /**
     * Pushes the view model's rate to the playing fragment and marks the matching speed. Matching
     * is exact float equality, so 1.25f marks the third entry, while a rate outside the five
     * values marks none.
     */
    private fun upDataRate() {
        getCurrentVideoDetailFragment(currentPlayingPosition)?.setFastGoText(
            mViewModel.detailVideoRate
        )

        fastGoList.forEach { endBean ->
            endBean.isSelect = mViewModel.detailVideoRate == endBean.rate
        }

        adapterFastGo.notifyDataSetChanged()
    }

    override fun createObserver() {
        // A like change adjusts the shown detail only when its video and episode match. For
        // example, like_count 10 becomes 11 on a like and 9 on an unlike, and is_like becomes 1 or
        // 0. The same values are then copied into the app-wide selection, and the host is
        // notified.
        mViewModel.liveDataSetLikeChangeEvent.observe(this) {
            val selectVideoDetailBean = appViewModel.selectVideoDetail.value

            if (mViewModel.likeVideoId == videoDetailBean.video_id && mViewModel.likeEpisodeNo == mViewModel.liveDataVideoDetail.value?.episode_no) {
                mViewModel.liveDataVideoDetail.value!!.like_count = if (mViewModel.isLike) {
                    mViewModel.liveDataVideoDetail.value!!.like_count + 1
                } else {
                    mViewModel.liveDataVideoDetail.value!!.like_count - 1
                }
                mViewModel.liveDataVideoDetail.value!!.is_like = if (mViewModel.isLike) 1 else 0
            }

            if (selectVideoDetailBean != null && selectVideoDetailBean.video_id == mViewModel.likeVideoId
                && mViewModel.likeEpisodeNo == mViewModel.liveDataVideoDetail.value?.episode_no
            ) {
                selectVideoDetailBean.is_like =
                    mViewModel.liveDataVideoDetail.value!!.is_like
                selectVideoDetailBean.like_count =
                    mViewModel.liveDataVideoDetail.value!!.like_count
            }

            // Only pages opened from recommend republish the selection.
            if (isFromRecommend) {
                appViewModel.selectVideoDetail.value = selectVideoDetailBean
            }

            // 点赞按钮回调通知
            if (BCVideoSDK.instance.videoCallbackListener != null) {
                BCVideoSDK.instance.videoCallbackListener!!.onLikeChangeEvent(mViewModel.isLike)
            }
        }
        // A favorite change for this drama adjusts the count by one and resets the view counter,
        // so the automatic favorite at 5 counts afresh. It then broadcasts the change and copies
        // the new values into every episode page of the same video.
        mViewModel.liveDataSetCollectChangeEvent.observe(this) {
            if (mViewModel.likeVideoId == videoDetailBean.video_id) {
                mViewModel.liveDataVideoDetail.value!!.favorites_count =
                    if (mViewModel.isCollect) {
                        mViewModel.liveDataVideoDetail.value!!.favorites_count + 1
                    } else {
                        mViewModel.liveDataVideoDetail.value!!.favorites_count - 1
                    }
                mViewModel.liveDataVideoDetail.value!!.is_favorites = if (mViewModel.isCollect) 1 else 0
                appViewModel.episodeNoNum.value = 0
                eventViewModel.videoDetailCollect.value = mViewModel.isCollect

                // 收藏按钮回调通知
                val result = (if (BCVideoSDK.instance.videoCallbackListener != null) {
                    BCVideoSDK.instance.videoCallbackListener!!.onCollectChangeEvent(mViewModel.isCollect)
                } else {
                    false
                })
                if (!result) {
                    if (mViewModel.isCollect) {
                        ToastUtil.show(
                            resources.getString(R.string.like_success_tip)
                        )
                    } else {
                        ToastUtil.show(
                            resources.getString(R.string.cancel_like_success_tip)
                        )
                    }
                }

                for (bean in mAdapter.getVideoDetails()) {
                    if (!bean.isAdv) {
                        if (mViewModel.likeVideoId == bean.video_id) {
                            if (mViewModel.liveDataVideoDetail.value != null) {
                                bean.is_favorites = mViewModel.liveDataVideoDetail.value!!.is_favorites
                                bean.favorites_count = mViewModel.liveDataVideoDetail.value!!.favorites_count
                            }
                        }
                    }
                }
            }

            // This runs for any favorite change: the app-wide selection takes the new values when
            // it is the same video.
            val selectVideoDetailBean = appViewModel.selectVideoDetail.value
            if (selectVideoDetailBean != null && mViewModel.likeVideoId == selectVideoDetailBean.video_id) {
                if (mViewModel.liveDataVideoDetail.value != null) {
                    selectVideoDetailBean.is_favorites = mViewModel.liveDataVideoDetail.value!!.is_favorites
                    selectVideoDetailBean.favorites_count = mViewModel.liveDataVideoDetail.value!!.favorites_count
                    if (isFromRecommend) {
                        appViewModel.selectVideoDetail.value = selectVideoDetailBean
                    }
                }
            }
        }
        // Once the detail arrives, the cover image shows until the first episode page hides it,
        // and the episode list is requested for that detail's video_id.
        mViewModel.liveDataVideoDetail.observe(this) {
            viewBinding.ivCover.loads(it.logo_img)
            mViewModel.getVideoDetailList(true, mViewModel.liveDataVideoDetail.value!!.video_id)
        }

        // Fires on each counter change. Only the value 5 with an unfavorited detail triggers
        // setVideoSetFavorites for this video.
        appViewModel.episodeNoNum.observe(this) {
            if (it == 5) {
                val detailBean = mViewModel.liveDataVideoDetail.value
                if (detailBean != null && detailBean.is_favorites == 0) {
                    mViewModel.setVideoSetFavorites(
                        videoDetailBean.video_id.toString(),
                        "",
                        "2"
                    )
                }
            }
        }

        // On success each episode gets the drama-level fields copied in and is appended to the
        // pager. Then every non-ad page is recorded in videoNoAdvList with its pager index. On
        // failure the error view shows. The tabs and grid are rebuilt in both cases.
        mViewModel.liveDataVideoDetailList.observe(this) {
            loadsir.showSuccess()
            if (it.isSuccess() && it.items<VideoDetailBean>().isNotEmpty()) {
                it.items<VideoDetailBean>().forEach { list ->
                    list.video_title = mViewModel.liveDataVideoDetail.value?.video_title ?: ""
                    list.introduce = mViewModel.liveDataVideoDetail.value?.introduce ?: ""
                    list.video_total = mViewModel.liveDataVideoDetail.value?.video_total ?: 0
                    list.is_favorites = mViewModel.liveDataVideoDetail.value?.is_favorites ?: 0
                    list.favorites_count = mViewModel.liveDataVideoDetail.value?.favorites_count ?: 0
                    list.is_iaa = mViewModel.liveDataVideoDetail.value!!.is_iaa
                    list.is_iap = mViewModel.liveDataVideoDetail.value!!.is_iap
                    list.wx_registration_number =
                        mViewModel.liveDataVideoDetail.value!!.wx_registration_number

                    mAdapter.addVideoDetail(
                        list
                    )
                }
                mAdapter.getVideoDetails().forEachIndexed { index, videoDetailBean ->
                    if (!videoDetailBean.isAdv) {
                        videoDetailBean.viewPagerPosition = index
                        mViewModel.videoNoAdvList.add(videoDetailBean)
                    }
                }
            } else {
                LoadViewUtils.showError(loadsir, "")
            }

            adapterEpisodePageNum.submitList(mViewModel.getVideoPageList())
            adapterEpisodeNo.submitList(mViewModel.getVideoNoList())

            // An episode number of 1 or more from the intent wins over the server's
            // last_episode_no, and a drama not yet watched (0) starts at episode 1: only a matched
            // episode tells the pager of its pages. Matching is by string against each episode title.
            var lastEpisodeNo = (mViewModel.liveDataVideoDetail.value?.last_episode_no ?: 0).coerceAtLeast(1).toString()
            if (videoDetailBean.last_episode_no >= 1) {
                lastEpisodeNo = videoDetailBean.last_episode_no.toString()
            }
            // episodeNoList and videoNoAdvList are walked in step by index, so both must list
            // episodes in the same order. For example, with start "3" matching index 2 at pager
            // index 2, the page jumps to 2, or to 3 when recommendVideoIsPlayEnd was set, which is
            // then cleared.
            var index = 0
            if (eventViewModel.recommendVideoIsPlayEnd.value == true) {
                mViewModel.episodeNoList.forEach { bean ->
                    if (lastEpisodeNo == bean.title) {
                        if (!mViewModel.videoNoAdvList[index].isAdv) {
                            selectEpisodeNo(
                                mViewModel.videoNoAdvList[index].viewPagerPosition + 1
                            )
                            eventViewModel.recommendVideoIsPlayEnd.value = false
                        }
                    }
                    index++
                }
            } else {
                mViewModel.episodeNoList.forEach { bean ->
                    if (lastEpisodeNo == bean.title) {
                        selectEpisodeNo(
                            mViewModel.videoNoAdvList[index].viewPagerPosition
                        )
                    }
                    index++
                }
            }
        }


        // The speed popup opens only on the view model's click event.
        mViewModel.videoDetailRateClick.observe(this) {
            dialogFastGo.show()
        }

        // Marks the grid item of the playing page before showing the episode popup. This needs
        // currentPlayingPosition to be a valid pager index.
        mViewModel.videoDetailViewAllClick.observe(this) {
            adapterEpisodeNo.items.forEach { bean ->
                bean.isSelect = false
            }

            adapterEpisodeNo.items.forEachIndexed { index, bean ->
                if (bean.vpPosition == mAdapter.getVideoDetails()[currentPlayingPosition].viewPagerPosition) {
                    adapterEpisodeNo.items[index].isSelect = true
                }
            }
            adapterEpisodeNo.notifyDataSetChanged()

            dialogEpisode.show()
        }

        // The tag is the video id and episode number joined by "_". Keeping tags in
        // recommendVideoIsPlayEndMap makes each episode auto-advance once, with animation, to the
        // next page, which may be an ad.
        eventViewModel.detailVideoIsPlayEnd.observe(this) {
            val position = currentPlayingPosition
            if (it) {
                val tag = if (position >= 0 && position < mAdapter.getVideoDetails().size) {
                    mAdapter.getVideoDetails()[currentPlayingPosition].video_id.toString() + "_" + mAdapter.getVideoDetails()[currentPlayingPosition].episode_no
                } else {
                    ""
                }
                if (!eventViewModel.recommendVideoIsPlayEndMap.contains(tag)) {
                    eventViewModel.recommendVideoIsPlayEndMap.add(tag)
                    viewBinding.vpVideoDetail.setCurrentItem(currentPlayingPosition + 1)
                }
            }
        }


        // Mirrors the app-wide user type into the view model whenever it is known.
        appViewModel.userType.observe(this) {
            if (appViewModel.userType.value != null) {
                mViewModel.userType = appViewModel.userType.value!!
            }
        }

        // After an unlock event, a locally unlocked current episode gets a fresh play record with
        // material id 0. Then every locked grid item that is now unlocked locally is opened in
        // both the grid and its pager page through vpPosition.
        appViewModel.videoStatusChangeEvent.observe(this) {
            val position = currentPlayingPosition
            if (position < 0 || position >= mAdapter.getVideoDetails().size) {
                return@observe
            }
            if (!mAdapter.getVideoDetails()[currentPlayingPosition].isAdv) {
                if (mViewModel.checkEpisodeLocalIsUnLock(mAdapter.getVideoDetails()[currentPlayingPosition].video_id, mAdapter.getVideoDetails()[currentPlayingPosition].episode_no)) {
                    mViewModel.getVideoPlayRecord(
                        mAdapter.getVideoDetails()[currentPlayingPosition].video_id.toString(),
                        mAdapter.getVideoDetails()[currentPlayingPosition].episode_no,
                        0
                    )
                }

                if (isFromRecommend) {
                    appViewModel.selectVideoDetail.value = mAdapter.getVideoDetails()[currentPlayingPosition]
                }
            }

            adapterEpisodeNo.items.forEachIndexed { index, bean ->
                if (bean.isLock == 1 && mViewModel.checkEpisodeLocalIsUnLock(mAdapter.getVideoDetails()[currentPlayingPosition].video_id, bean.title)) {
                    bean.isLock = 0
                    mAdapter.getVideoDetails()[bean.vpPosition].is_lock = 0
                    adapterEpisodeNo.set(index, bean)
                }
            }
        }
    }

    /**
     * Marks the page visible, resumes the current episode and re-notifies the host. Here the host
     * call passes no isAdv argument. The view model's user type is only raised from 0 to 1. A
     * pending payment confirm is asked on the SDK's activity.
     */
    public override fun onResume() {
        super.onResume()
        mFlags = mFlags or FLAGS_VISIBLE
        val playFragment = getCurrentVideoDetailFragment(currentPlayingPosition)
        playFragment?.resumeVideo()
        val position = currentPlayingPosition
        if (position >= 0 && position < mAdapter.getVideoDetails().size) {
            val videoDetail = mAdapter.getVideoDetails()[currentPlayingPosition]
            BCVideoSDK.instance.videoCallbackListener?.onStart(
                VideoStartParams(
                    2,
                    videoDetail.video_id,
                    videoDetail.video_title,
                    videoDetail.recommend_material_id,
                    videoDetail.episode_no,
                    videoDetail.is_lock
                )
            )
        }

        if (mViewModel.userType == 0) {
            if (appViewModel.userType.value != null && appViewModel.userType.value == 1) {
                mViewModel.userType = appViewModel.userType.value!!
            }
        }

        // 返回页面时，询问用户是否已支付
        if ((mFlags and FLAGS_WAIT_SHOW_PAYMENT_CONFIRM) == FLAGS_WAIT_SHOW_PAYMENT_CONFIRM) {
            // The wait flag is cleared before the confirm shows, so later resumes do not ask
            // again. The answered flag is set before mDialogPayment is dismissed, so its onDismiss
            // skips paymentCancel after a verified payment.
            mPaymentActivity?.let { activity ->
                mFlags = mFlags and FLAGS_WAIT_SHOW_PAYMENT_CONFIRM.inv()
                val orderNo = mPaymentOrderNo
                mPaymentTip?.dismiss()
                XPopup.Builder(activity)
                    .dismissOnTouchOutside(true)
                    .hasShadowBg(true)
                    .asConfirm(
                        activity.getString(R.string.order_payment_confirm_context),
                        activity.getString(R.string.order_payment_confirm_context),
                        {
                            BCVideoSDK.instance.paymentSuccessVerify(orderNo!!)
                            mFlags = mFlags or FLAGS_WAIT_SHOW_PAYMENT_CONFIRM_OPERATED
                            mDialogPayment?.dismiss()
                            mDialogPayment = null
                        },
                        {
                            BCVideoSDK.instance.paymentCancel()
                            mFlags = mFlags or FLAGS_WAIT_SHOW_PAYMENT_CONFIRM_OPERATED
                        }
                    ).show()
            }

        }
    }

    /**
     * Clearing the visible flag lets the install tips tell that the page is in the background.
     */
    public override fun onPause() {
        super.onPause()
        mFlags = mFlags and FLAGS_VISIBLE.inv()
        val playFragment = getCurrentVideoDetailFragment(currentPlayingPosition)
        playFragment?.pauseVideo()
    }

    /**
     * Both lazy popups are forced and destroyed, the banner is destroyed and the shared manager is
     * dropped, so the next page builds its own. The payment popup is released, and the host's
     * lifecycle listener is told.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialogEpisode.onDestroy()
        dialogFastGo.onDestroy()

        mBannerAdvService?.destroy()
        bannerAdvAdapterService = null
        mDialogPayment?.destroy()
        // Only this page's own listener is released; a later page may have set its own
        if (BCVideoSDK.instance.paymentListener === mPaymentListener) BCVideoSDK.instance.paymentListener = null
        BCVideoSDK.instance.gOnVideoDetailListLifecycleListener?.onDestroy()
    }

    /**
     * The base class loading hooks do nothing on this page; loadsir shows progress instead.
     */
    override fun dismissLoading() {
    }

    override fun showLoading(message: String) {
    }

    /**
     * Returns null for a negative position, an ad page, or a page whose fragment the adapter has
     * not created. Any other page's fragment is cast to VideoDetailFragment.
     */
    fun getCurrentVideoDetailFragment(position: Int): VideoDetailFragment? {
        return if (position >= 0 && !mAdapter.getVideoDetails()[position].isAdv && mAdapter.getFragment(position) != null) {
            mAdapter.getFragment(position) as VideoDetailFragment
        } else {
            null
        }
    }

    /**
     * The only click set here closes the banner for the rest of the page's life.
     */
    override fun initClick() {
        viewBinding.layoutVideoDetailAdvClose.clickNoRepeat {
            bannerAdvClose()
        }
    }

    /**
     * Chooses by where the target lies against the visible items. For example, with 12–29 visible,
     * target 5 smooth-scrolls and then jumps, target 20 scrolls by child 8's top less 10 dp, and
     * target 40 runs the snap-to-start scroller and then jumps. The parameter shadows the field.
     */
    fun smoothMoveToPosition(recyclerView: RecyclerView, mPosition: Int) {
        // 滚动到目标项后使其与列表顶部对齐
        class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {
            /**
             * SNAP_TO_START lines the target up with the list's start instead of its nearest edge.
             */
            override fun getHorizontalSnapPreference(): Int = SNAP_TO_START

            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }

        val firstItem =
            recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
        val lastItem = recyclerView.getChildLayoutPosition(
            recyclerView.getChildAt(
                recyclerView.childCount - 1
            )
        )

        if (mPosition < firstItem) {
            recyclerView.smoothScrollToPosition(mPosition)// 第一种可能:跳转位置在第一个可见项之前
            // The delayed scrollToPosition places the list on the target even if the smooth scroll
            // ends short of it.
            loadingDelay {
                recyclerView.scrollToPosition(mPosition)
            }
        } else if (mPosition <= lastItem) {
            val movePosition = mPosition - firstItem// 第二种可能:跳转位置在第一个可见位置之后

            if (movePosition >= 0 && movePosition < recyclerView.childCount) {
                val top = recyclerView.getChildAt(movePosition).top
                // Leaves a 10 dp gap above the target item.
                recyclerView.smoothScrollBy(0, top - 10.dp2px)
            }
        } else {
            this.mPosition = mPosition// 第三种可能:跳转位置在最后可见项之后
            val scroller = TopSmoothScroller(this)
            scroller.targetPosition = mPosition
            recyclerView.layoutManager?.startSmoothScroll(scroller)

            loadingDelay {
                recyclerView.scrollToPosition(mPosition)
            }
        }
    }

}
