/*
 * Implements an overlay fragment that locks a video episode and offers two ways to unlock it: a
 * rewarded video ad or a paid purchase. onCreate restores the episode from JSON arguments, and
 * statusInit turns the episode's flags and the global config into mActivityState bits. show then
 * runs the private initView, which picks the ad or payment path from those bits and from any click
 * flags passed in. The ad path runs startAdv, doStartAdv, taskChangeEvent, doPlayRewardVideoAd,
 * the AdRewardCallback from setInstanceAdvListener, doAdClose and doAdComplete. The payment path
 * runs startPayment, showPayment and a BCVideoSDK payment callback; both paths end in doUnlockView
 * or doPaymentSuccess, which hide the overlay and notify Listener. Progress lives in the
 * per-instance mOperationState bit mask, while the ad manager, the ad-busy bit and its timestamp
 * sit in the companion object and are shared by every instance.
 */
package com.ex.videosdk.ui.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.R
import com.ex.videosdk.base.AppDataHolder
import com.ex.videosdk.base.fragment.BaseFragment
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.bean.motivation.CheckTaskBean
import com.ex.videosdk.databinding.EvsDialogPaymentAgreementBinding
import com.ex.videosdk.databinding.EvsFragmentVideoAdvMaskBinding
import com.ex.videosdk.domain.dto.RewardVideoAdvInitConfig
import com.ex.videosdk.domain.qce.open.VideoUnlockParams
import com.ex.videosdk.ext.getStatusBarHeight
import com.ex.videosdk.ext.util.getResourcesColor
import com.ex.videosdk.ext.util.jsonToBean
import com.ex.videosdk.ext.util.loadingDelay
import com.ex.videosdk.ext.util.toHtml
import com.ex.videosdk.ext.view.clickNoRepeat
import com.ex.videosdk.ext.view.invisible
import com.ex.videosdk.ext.view.visible
import com.ex.videosdk.service.listener.OnApiCallbackListener
import com.ex.videosdk.service.listener.OnCallbackListener
import com.ex.videosdk.ui.adapter.dialog.AdapterPayGoods
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel
import com.ex.videosdk.util.ToastUtil
import com.ex.videosdk.veiw.xpop.BottomPopupViewEx
import com.ex.videosdk.veiw.xpop.CenterPopupViewEx
import com.ex.videosdk.veiw.xpop.XPopup
import com.ex.videosdk.veiw.xpop.core.BasePopupView
import com.pelmebex.bidding.AdBidder
import com.pelmebex.bidding.AdException
import com.pelmebex.bidding.AdRewardCallback
import com.pelmebex.bidding.AdvBidManager
import com.pelmebex.bidding.BaseBidder
import com.pelmebex.bidding.BidError
import com.pelmebex.bidding.ParallelBidder
import com.pelmebex.bidding.RoundRobinBidder
import com.pelmebex.bidding.SdkLog
import com.zjch.common.network.base.AppException
import com.zjch.common.util.toJson
import java.util.Date
import kotlinx.coroutines.launch

class VideoAdvMaskFragment : BaseFragment<EvsFragmentVideoAdvMaskBinding, HomeVideoViewModel>() {

    /**
     * Receives back, unlock, dismiss and paid events; it is set through setListener and may stay
     * null, so every call goes through ?.
     */
    private var mListener: Listener? = null
    /**
     * Bit mask of what this episode allows, built once in statusInit; for example, payment-first
     * config with is_iaa 1 and is_iap 1 gives 0x0001 or 0x0004 = 0x0005.
     */
    internal var mActivityState = 0X0//活动状态，取值见 ACTIVITY_STATE_*
    /**
     * Last eCPM reported by onAdFailed; doAdClose sends it to motivationCheckTask, and
     * doAdComplete passes it on to doUnlockEvent.
     */
    private var ecpm = 0                 //广告 eCPM

    /**
     * Bit mask of runtime progress; it starts with only the visible bit, which onPause, onStop and
     * onDestroyView clear and onResume sets again.
     */
    internal var mOperationState = OPERATION_STATE_IS_VISIBLE//操作状态，取值见 OPERATION_STATE_*
    /**
     * Seconds shown at the start of the auto-play countdown; autoJumpTimerAdd resets it to 5 on
     * each start.
     */
    private var mAutoJumpTime = 5        //自动跳转倒计时 默认5秒
    /**
     * Parsed from the arguments in onCreate; several methods apply !! to its fields, so they
     * depend on create having supplied a complete detail.
     */
    var mVideoDetail: VideoDetailBean? = null //视频详情

    /**
     * Task id returned by motivationCreateTask; onAdLoaded and doAdClose send it back to the
     * server, so it has to be set before the ad callbacks fire.
     */
    private var mTaskId = ""      //视频奖励任务id
    /**
     * Bidder returned by requestAd for the current task; doPlayRewardVideoAd destroys and replaces
     * it on each new request, and onDestroyView destroys it.
     */
    private var mRewardVideoAdvService: AdBidder? = null   //广告服务
    //支付弹窗
    private val dialogPayment: BasePopupView by lazy {
        // Bottom sheet for choosing goods; it is kept across dismiss so showPayment can reopen it,
        // and PaymentPopupInitializer, which receives this fragment, sets up its content.
        XPopup.Builder(requireContext())
            .isDestroyOnDismiss(false)
            .dismissOnTouchOutside(false)
            .hasShadowBg(true)
            .asCustom(BottomPopupViewEx(requireContext(), R.layout.evs_dialog_payment).apply {
                setListener(PaymentPopupInitializer(this@VideoAdvMaskFragment))
            }
            )
    }
    //充值协议弹窗
    private val dialogRechargePaymentAgreement: BasePopupView by lazy {
        // Built on first use from the config values current at that moment; because the lazy value
        // is cached, later config changes do not reach it.
        val inflater = EvsDialogPaymentAgreementBinding.inflate(layoutInflater)
        val base = CenterPopupViewEx(requireContext(), inflater.root).apply {
            //协议标题
            if (AppDataHolder.instance.config.value?.payment_agreement_title != null) {
                inflater.tvAgreementTitle.text =
                    AppDataHolder.instance.config.value?.payment_agreement_title as String
            } else {
                inflater.tvAgreementTitle.text =
                    resources.getString(R.string.payment_agreement_title)
            }
            //协议
            if (AppDataHolder.instance.config.value?.payment_agreement != null) {
                // Replaces the {{app_name}} placeholder with the local app name before rendering
                // as HTML; with no configured agreement, the content text is not set here.
                inflater.tvAgreementContent.text = (AppDataHolder.instance.config.value?.payment_agreement
                    as String).replace(
                    "{{app_name}}",
                    resources.getString(R.string.local_theater)
                ).toHtml()
            }
            //关闭
            inflater.tvPaymentAgreementClose.clickNoRepeat { dismiss() }
        }
        XPopup.Builder(requireContext())
            .isDestroyOnDismiss(false)  //销毁自动，此处改为不自动销毁
            .dismissOnTouchOutside(true)//点击透明区域自动消失
            .hasShadowBg(true)         //背景变暗
            .asCustom(base)
    }
    //会员协议弹窗
    private val dialogMemberPaymentAgreement: BasePopupView by lazy {
        // Same construction as the recharge agreement, but it reads the member agreement fields
        // and shows no dimmed background.
        val inflater = EvsDialogPaymentAgreementBinding.inflate(layoutInflater)
        val base = CenterPopupViewEx(requireContext(), inflater.root).apply {
            if (AppDataHolder.instance.config.value?.member_agreement_title != null) {
                inflater.tvAgreementTitle.text =
                    AppDataHolder.instance.config.value?.member_agreement_title as String
            } else {
                inflater.tvAgreementTitle.text =
                    resources.getString(R.string.membership_agreement)
            }
            if (AppDataHolder.instance.config.value?.member_agreement != null) {
                inflater.tvAgreementContent.text = (AppDataHolder.instance.config.value?.member_agreement
                    as String).replace("{{app_name}}", resources.getString(R.string.local_theater)).toHtml()
            }
            inflater.tvPaymentAgreementClose.clickNoRepeat { dismiss() }
        }
        XPopup.Builder(requireContext())
            .isDestroyOnDismiss(false)  //销毁自动，此处改为不自动销毁
            .dismissOnTouchOutside(true)//点击透明区域自动消失
            .hasShadowBg(false)         //背景变暗,false无色透明
            .asCustom(base)
    }
    //支付商品列表适配器
    private val adapterPayGoods: AdapterPayGoods by lazy {
        // Starts empty; startPayment fills it through submitList after the goods load, and other
        // classes reach it through getAdapterPayGoods.
        AdapterPayGoods(mutableListOf())
    }
    /**
     * Shared by every instance: the ad manager, the ad-busy status and its start time outlive a
     * single fragment, so one instance's ad run can block another's start for up to five seconds.
     */
    companion object {
        /**
         * OPERATION_STATE_* bits live in mOperationState; SEED is set by onReward and consumed by
         * doAdClose to choose between server verification and the failure tip.
         */
        private const val OPERATION_STATE_INCENTIVE_VIDEO_SEED = 0X001 // 激励视频已发放奖励
        private const val OPERATION_STATE_INTERVAL_OVERED = 0X002 // 倒计时逻辑执行完成
        private const val OPERATION_STATE_ORDER_PAYMENT = 0X10 //支付中
        private const val OPERATION_STATE_GOODS_LOADED = 0X04 //商品已加载
        private const val OPERATION_STATE_GOODS_LOADING = 0X08 //商品加载中
        private const val OPERATION_STATE_IS_SHOW = 0X020 //显示中
        private const val OPERATION_STATE_INITIALIZED = 0X040 //初始化完成
        // 支付点击
        const val OPERATION_STATE_CLICK_PAYMENT = 0X080
        /**
         * ACTIVITY_STATE_* bits live in mActivityState and are set only in statusInit.
         */
        private const val ACTIVITY_STATE_NEED_PLAY_INCENTIVE_ADV = 0X0001 // 支持优先激励播放
        private const val ACTIVITY_STATE_INCENTIVE_PRIORITY = 0X0002 // 优先激励视频
        private const val ACTIVITY_STATE_NEED_PAYMENT = 0X0004 // 支持支付
        const val OPERATION_STATE_IS_VISIBLE = 0X0200 //可见
        const val OPERATION_STATE_CLICK_PLAY_INCENTIVE_ADV = 0X0100 //点击播放优先激励状态
        const val OPERATION_STATE_CALLBACK_SUCCESS = 0X0400 //已回调初始化完成
        /**
         * Bit in rewardVideoStatus, not mOperationState; it has the same value as
         * OPERATION_STATE_GOODS_LOADED, but the two live in different variables.
         */
        private const val REWARD_STATE_VISITING_ADV = 0X04 // 广告播放中
        /**
         * Created by initRewardVideoAd and then kept for the process because it is in the
         * companion; while null, the ad buttons that check it only show a not-supported toast.
         */
        private var mRewardVideoAdvAdapterService: AdvBidManager? = null
        /**
         * Holds the busy bit; startAdv sets it together with rewardVideoPrevTime, and
         * checkIsVisitingAdv compares that time with now to expire a stale bit.
         */
        private var rewardVideoStatus: Int = 0
        private var rewardVideoPrevTime: Long = 0

        @JvmStatic
        fun newInstance(bean: VideoDetailBean): VideoAdvMaskFragment {
            return create(bean)
        }
        /**
         * Puts the detail into the arguments as a JSON string so it survives fragment recreation;
         * onCreate parses it back.
         */
        fun create(videoDetail: VideoDetailBean): VideoAdvMaskFragment {
            val fragment = VideoAdvMaskFragment()
            val bundle = Bundle()
            bundle.putString("videoDetail", videoDetail.toJson())
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument parses an empty string; if parsing yields null, the cast on the next
        // line throws.
        mVideoDetail =
            (arguments?.getString("videoDetail") ?: "").jsonToBean<VideoDetailBean>(
                VideoDetailBean::class.java)//视频详情
        // Runs before the view exists because initView reads mActivityState to choose texts and to
        // decide whether to prepare the ad manager.
        statusInit(mVideoDetail as VideoDetailBean)
    }

    override fun onDestroyView() {
        // Cleared first, so countdown ticks and ad replies that arrive during teardown fail their
        // visibility checks and start nothing.
        mOperationState = mOperationState and OPERATION_STATE_IS_VISIBLE.inv()
        //关闭计时
        autoJumpTimerCancel()
        //关闭支付弹窗
        dialogPayment.destroy()
        //关闭充值协议弹窗
        dialogRechargePaymentAgreement.destroy()
        //关闭会员协议弹窗
        dialogMemberPaymentAgreement.destroy()
        //关闭AD监听
        mRewardVideoAdvService?.destroy()
        // The popups are lazy, so reading them above creates any that were never shown before
        // destroying them; only this bidder is destroyed, and the shared ad manager in the
        // companion is kept.
        super.onDestroyView()
    }

    override fun onPause() {
        // Drops the visible bit so the countdown, ad replies and payment toast skip their
        // visible-only work while the fragment is off screen.
        mOperationState = mOperationState and OPERATION_STATE_IS_VISIBLE.inv()
        super.onPause()
    }

    override fun onStop() {
        // Same as onPause, for the case where the fragment stops without passing through the
        // visible state again.
        mOperationState = mOperationState and OPERATION_STATE_IS_VISIBLE.inv()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        mOperationState = mOperationState or OPERATION_STATE_IS_VISIBLE
        // Sets the AdRewardCallback on the current bidder again each time the fragment resumes.
        setInstanceAdvListener()
        // Only upgrades the type from 0 to 1; a type already at 1 is left unchanged here.
        if (mViewModel.userType == 0) {
            AppDataHolder.instance.userType.value?.let {
                if (it == 1) {
                    //更新用户类型
                    mViewModel.userType = 1
                }
            }
        }
    }

    /**
     * Wires the buttons and static texts once per view; the automatic flow starts only when show
     * calls the private initView overload.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        val layoutParams =
            viewBinding.back.layoutParams as FrameLayout.LayoutParams
        //获取状态栏高度
        val statusBarHeight = getStatusBarHeight(mActivity)
        // Pushes the back button below the status bar by editing the existing layout params in
        // place.
        layoutParams.setMargins(0, statusBarHeight, 0, 0)
        // The empty click handler on the mask consumes taps so they do not reach the views
        // underneath.
        binding@ run {
            //拦截遮罩层点击
            viewBinding.ivFragmentMask.clickNoRepeat {
            }
        }
        viewBinding.back.clickNoRepeat {
            //点击 返回按钮回调
            mListener?.onBack()
        }
        //支付
        viewBinding.btnToPayment.clickNoRepeat {
            // Any user choice stops the auto-play countdown first, so the countdown cannot start
            // an ad on top of the payment sheet.
            autoJumpTimerCancel()
            startPayment()
        }
        //激励
        viewBinding.btnAuto.clickNoRepeat {
            autoJumpTimerCancel()
            // The shared manager is null until some instance runs initRewardVideoAd for an episode
            // that allows incentive ads.
            if (mRewardVideoAdvAdapterService == null) {
                ToastUtil.show(resources.getString(R.string.motivational_videos_not_supported))
                return@clickNoRepeat
            }
            // startAdv itself rejects a second start inside the busy window and reports it through
            // the callback's onError.
            startAdv(MotivationCallback())
        }
        viewBinding.tvVideoContentTitle.text = mVideoDetail?.video_title
        viewBinding.tvVideoContentIntroduction.text = String.format(
            "%s%s%s",
            resources.getString(R.string.free_unlock_for_adv),
            (AppDataHolder.instance.config.value?.motivation_unlock_num ?: 1),
            resources.getString(R.string.episode)
        )
        // Payment allowed without ad priority switches the texts to pay-to-unlock wording: 0x0005
        // masked with 0x0006 gives 0x0004, so this branch runs, while 0x0007 gives 0x0006, so it
        // does not.
        if ((mActivityState and (ACTIVITY_STATE_INCENTIVE_PRIORITY or ACTIVITY_STATE_NEED_PAYMENT)) == ACTIVITY_STATE_NEED_PAYMENT) {
            viewBinding.tvVideoContentIntroduction.text =
                String.format(resources.getString(R.string.pay_to_unlock))
            viewBinding.btnAuto.text =
                String.format(resources.getString(R.string.fragment_video_adv_mask_auto_unlock_tip))
        }
        //激励弹窗
        viewBinding.btnVideoAdvTipButton.text = String.format(
            "%s%s%s",
            resources.getString(R.string.free_unlock_for_adv1),
            (AppDataHolder.instance.config.value?.motivation_unlock_num ?: 1),
            resources.getString(R.string.episode)
        )
        // Initial tip text; autoJumpTimerAdd overwrites it with the countdown span.
        viewBinding.tvVideoAdvTipCountDown.text = String.format(
            "%s%s%s",
            resources.getString(R.string.auto_free_unlock_for_adv),
            (AppDataHolder.instance.config.value?.motivation_unlock_num ?: 1),
            resources.getString(R.string.episode)
        )
        viewBinding.btnVideoAdvTipButton.clickNoRepeat {
            autoJumpTimerCancel()
            if (mRewardVideoAdvAdapterService == null) {
                ToastUtil.show(resources.getString(R.string.motivational_videos_not_supported))
                return@clickNoRepeat
            }
            // Checked here as well, so the tip text below does not change when startAdv would
            // reject the start anyway.
            if (checkIsVisitingAdv()) {
                ToastUtil.show(resources.getString(R.string.click_too_fast))
                return@clickNoRepeat
            }
            startAdv(ShowCallback())
            viewBinding.tvVideoAdvTipCountDown.text = String.format(
                "%s%s%s",
                resources.getString(R.string.free_unlock_for_adv1),
                (AppDataHolder.instance.config.value?.motivation_unlock_num ?: 1),
                resources.getString(R.string.episode)
            )
        }
        viewBinding.llVideoAdvTipIvClose.clickNoRepeat {
            autoJumpTimerCancel()
            viewBinding.layoutVideoAdvTip.invisible()
        }
        //激励广告失败弹窗
        viewBinding.btnVideoAdvOutFailContinueButton.clickNoRepeat {
            // Unlike the other ad buttons, this one checks the per-instance bidder, so it needs a
            // bidder from an earlier request, and it asks that bidder whether an ad is playing.
            if (mRewardVideoAdvService == null) {
                ToastUtil.show(resources.getString(R.string.motivational_videos_not_supported))
                return@clickNoRepeat
            }
            if (mRewardVideoAdvService!!.checkIsVisitingAdv()) {
                ToastUtil.show(resources.getString(R.string.playing_tip))
                return@clickNoRepeat
            }
            startAdv(ClaimCallback())
            viewBinding.layoutVideoAdvOutFailTip.invisible()
        }
        viewBinding.btnVideoAdvOutFailOutButton.clickNoRepeat {
            viewBinding.layoutVideoAdvOutFailTip.invisible()
        }
        viewBinding.ivVideoAdvOutFailTipClose.clickNoRepeat {
            viewBinding.layoutVideoAdvOutFailTip.invisible()
        }
        // Prepares the shared manager only for episodes that allow incentive ads; other episodes
        // may still find it set by an earlier instance.
        if ((mActivityState and ACTIVITY_STATE_NEED_PLAY_INCENTIVE_ADV) == ACTIVITY_STATE_NEED_PLAY_INCENTIVE_ADV) {
            initRewardVideoAd()
        }
    }

    /**
     * 播放广告回调
     */
    private class MotivationCallback : OnCallbackListener<Boolean> {

        /**
         * startAdv calls onError only when the busy check rejects a start, and these bodies take
         * no action on either result.
         */
        override fun onSuccess(data: Boolean?) {
        }

        override fun onError(e: AdException?) {
        }
    }

    /**
     * 播放广告回调
     */
    private class ShowCallback : OnCallbackListener<Boolean> {
        override fun onSuccess(data: Boolean?) {
        }

        override fun onError(e: AdException?) {
        }
    }

    /**
     * 继续观看广告回调
     */
    private class ClaimCallback : OnCallbackListener<Boolean> {
        override fun onSuccess(data: Boolean?) {
        }

        override fun onError(e: AdException?) {
        }
    }

    /**
     * 广告Close回调
     */
    internal fun doAdClose() {
        // Runs after onAdFailed; without the reward bit from onReward it shows the failure tip so
        // the user can retry, and with the bit it verifies the reward on the server.
        loadingDialog.dismiss()
        if ((mOperationState and OPERATION_STATE_INCENTIVE_VIDEO_SEED) != OPERATION_STATE_INCENTIVE_VIDEO_SEED) {
            viewBinding.layoutVideoAdvOutFailTip.visible()
        } else {
            mOperationState =
                mOperationState and OPERATION_STATE_INCENTIVE_VIDEO_SEED.inv()
            ToastUtil.show(resources.getString(R.string.adv_verification_tip) + "...")
            //广告检查回调
            mViewModel.motivationCheckTask(
                mTaskId,
                ecpm,
                10,
                {
                    //不可见时先记录解锁剧集
                    if ((mOperationState and OPERATION_STATE_IS_VISIBLE) != OPERATION_STATE_IS_VISIBLE) {
                        // While the fragment is hidden, the unlocked episodes are recorded locally
                        // before doAdComplete runs.
                        setUnlockVideoMap(it.unlock_episode_list)
                    }
                    // lifecycleScope.launch moves the view work to the main thread and is
                    // cancelled when the lifecycle is destroyed.
                    lifecycleScope.launch {
                        doAdComplete(it)
                    }
                },
                {
                    //验证失败逻辑
                    SdkLog.error("VideoAdvMaskFragment onReward motivationCheckTask request fail error")
                    // The failure tip also touches views, so it goes through the lifecycle scope.
                    lifecycleScope.launch {
                        viewBinding.layoutVideoAdvOutFailTip.visible()
                    }
                }
            )
        }
        // The countdown tip is hidden on every close, whether or not the ad was rewarded.
        viewBinding.layoutVideoAdvTip.invisible()
    }

    /**
     * 广告完成回调
     */
    internal fun doAdComplete(bean: CheckTaskBean) {
        // A state of 1 from the check means the server accepted the reward; any other state shows
        // the failure tip so the user can try again.
        if (bean.state == 1) {
            //解锁成功
            doUnlockEvent(bean.unlock_episode_list, ecpm)
        } else {
            ToastUtil.show(resources.getString(R.string.adv_verification_fail))
            viewBinding.layoutVideoAdvOutFailTip.visible()
        }
    }

    /**
     * 开启激励播放
     */
    private fun doStartAdv(extra: String?) {
        // The casts throw if the detail lacks a video id or an episode number; the server's reply
        // decides whether an ad is needed at all.
        mViewModel.motivationCreateTask(
            mVideoDetail?.video_id as Int,
            mVideoDetail?.episode_no as String,
            0,
            {
                // Already unlocked on the server: the busy bit is cleared, and the unlock is
                // applied with eCPM 0 for the current episode only.
                if (it.is_unlock == 1) {
                    rewardVideoStatus =
                        rewardVideoStatus and REWARD_STATE_VISITING_ADV.inv()
                    //已经解锁
                    doUnlockEvent(null, 0)
                } else {
                    // A missing task id throws here; otherwise the id is kept for the ad callbacks
                    // and passed on with the external ad body.
                    mTaskId = it.task_id!!
                    taskChangeEvent(mTaskId, extra)
                }
            },
            {
                // Failure paths clear the busy bit so the user can retry at once instead of
                // waiting for the five-second expiry.
                rewardVideoStatus = rewardVideoStatus and REWARD_STATE_VISITING_ADV.inv()
                //创建任务失败
                ToastUtil.show(resources.getString(R.string.adv_task_create_fail))
            }
        )
    }

    /**
     * 解锁事件
     */
    private fun doUnlockEvent(unlockEpisodeList: List<String>?, ecpm: Int) {
        // Falls back to the current episode when the server lists none, so the SDK listener gets
        // at least one episode.
        val unlockList = mutableListOf<String>()
        if (unlockEpisodeList == null || unlockEpisodeList.isEmpty()) {
            unlockList.add(mVideoDetail?.episode_no!!)
        } else {
            unlockList.addAll(unlockEpisodeList)
        }
        BCVideoSDK.instance.videoCallbackListener?.onUnlock(
            VideoUnlockParams(
                mVideoDetail?.video_id,
                mVideoDetail?.video_title,
                unlockList,
                1,
                ecpm
            )
        )
        // doUnlockView runs before the local bookkeeping; its guard makes repeated unlocks notify
        // the Listener only once.
        doUnlockView()
        //更新视频解锁到全局变量进行存储
        setUnlockVideoMap(unlockEpisodeList)
        // changeVideoStatus is signalled only when a detail exists; createObserver separately
        // watches videoStatusChangeEvent and calls doUnlockView.
        mVideoDetail?.let {
            AppDataHolder.instance.changeVideoStatus()
        }
        ToastUtil.show(resources.getString(R.string.unlocking_succeeded))
    }

    /**
     * 解锁的视图
     */
    internal fun doUnlockView() {
        // Guard bit set on the first run: later unlocks, observer events or server replies neither
        // hide the overlay again nor fire onUnlocked and onDismiss twice.
        if ((mOperationState and OPERATION_STATE_CALLBACK_SUCCESS) == OPERATION_STATE_CALLBACK_SUCCESS) {
            return
        }
        mOperationState = mOperationState or OPERATION_STATE_CALLBACK_SUCCESS
        // hide also dismisses the payment sheet and removes its SDK callback.
        hide()
        mListener?.onUnlocked()
        //回调onDismiss
        mListener?.onDismiss()
    }

    /**
     * 开始支付
     */
    private fun startPayment() {
        // Goods load once per fragment: LOADED is set when the request starts and LOADING marks it
        // in flight. Taps during loading therefore do nothing, and taps after success reopen the
        // sheet without a new request.
        if ((mOperationState and OPERATION_STATE_GOODS_LOADED) != OPERATION_STATE_GOODS_LOADED) {
            mOperationState = mOperationState or OPERATION_STATE_GOODS_LOADED or OPERATION_STATE_GOODS_LOADING
            showLoading(resources.getString(R.string.goods_data_loading))
            mVideoDetail?.let {
                mViewModel.getGoodsList(
                    it.video_id,
                    mVideoDetail?.episode_no!!,
                    {
                        // For a user type other than 1 with episodes still to unlock, only type-2
                        // goods that unlock more than remain are disabled: unLockNum 3 disables an
                        // item with unlock_episode_num 5 but not one with 2. For user type 1, or
                        // unLockNum 0 or less, every item is disabled.
                        for (i in it) {
                            //更新虚拟商品是否禁用
                            if (mViewModel.userType != 1 && mViewModel.unLockNum > 0) {
                                if (i.goods_type == 2 && i.unlock_episode_num > mViewModel.unLockNum) {
                                    //解锁数量大于了待解锁数量，禁用
                                    i.disabled = 1
                                }
                            } else {
                                i.disabled = 1
                            }
                        }
                        //回调可能不在主线程，更新UI前切换线程
                        requireActivity().runOnUiThread {
                            dismissLoading()
                            adapterPayGoods.submitList(it)
                            // LOADING is cleared only after the list is submitted, so the else
                            // branch below sees the ready state once the goods are in the adapter.
                            mOperationState = mOperationState and OPERATION_STATE_GOODS_LOADING.inv()
                            // The sheet may already be open; checking isShow keeps it from being
                            // shown twice.
                            if (!dialogPayment.isShow) {
                                showPayment()
                            }
                        }
                    },
                    {
                        // On failure both bits are cleared, so the next tap requests the goods
                        // again.
                        mOperationState =
                            mOperationState and (OPERATION_STATE_GOODS_LOADED or OPERATION_STATE_GOODS_LOADING).inv()
                        dismissLoading()
                        ToastUtil.show(resources.getString(R.string.goods_data_load_failed))
                    }
                )
            }
        } else {
            // LOADED without LOADING means the list is ready, so the sheet just reopens; with both
            // bits set the request is still running and the tap is ignored.
            if ((mOperationState and (OPERATION_STATE_GOODS_LOADED or OPERATION_STATE_GOODS_LOADING)) == OPERATION_STATE_GOODS_LOADED) {
                if (!dialogPayment.isShow) {
                    showPayment()
                }
            }
        }
    }

    /**
     * 显示支付
     */
    private fun showPayment() {
        // Registers a fresh SDK payment callback each time the sheet opens; hidePayment removes it
        // by passing null.
        dialogPayment.show()
        BCVideoSDK.instance.setPaymentCallback(object : BCVideoSDK.PaymentCallback {
            override fun doPaymentSuccess(orderSn: String) {
                // The toast is skipped while the fragment is hidden, but the order check still
                // runs, so a payment finished in the background is still verified.
                if ((mOperationState and OPERATION_STATE_IS_VISIBLE) == OPERATION_STATE_IS_VISIBLE) {
                    ToastUtil.show(resources.getString(R.string.payment_verification_tip) + "...")
                }
                // The result handlers are separate classes that receive this fragment and act on
                // the check result.
                mViewModel.payOrderCheck(
                    orderSn,
                    success = CheckResultLambda(this@VideoAdvMaskFragment),
                    error = UnpaidToastLambda(this@VideoAdvMaskFragment)
                )

                // ORDER_PAYMENT is cleared once the SDK reports a result, whether paid or
                // cancelled.
                mOperationState = mOperationState and OPERATION_STATE_ORDER_PAYMENT.inv()
            }

            override fun doCancelPayment() {
                mOperationState = mOperationState and OPERATION_STATE_ORDER_PAYMENT.inv()
                // The cancel report can arrive off the main thread, so the toast is posted to the
                // UI thread.
                requireActivity().runOnUiThread {
                    ToastUtil.show(resources.getString(R.string.order_cancelled))
                }
            }

        })
    }

    /**
     * 隐藏支付
     */
    internal fun hidePayment() {
        // Clears the SDK callback before dismissing, so a late payment result is not handled by a
        // hidden overlay.
        mOperationState = mOperationState and OPERATION_STATE_ORDER_PAYMENT.inv()
        BCVideoSDK.instance.setPaymentCallback(null)
        dialogPayment.dismiss()
    }

    /**
     * 支付成功处理
     */
    internal fun doPaymentSuccess() {
        // Notifies onPaid, asks the data holder to refresh the video status, then hides the
        // overlay, which also closes the payment sheet.
        ToastUtil.show(resources.getString(R.string.payment_success))
        //回调onPaid
        mListener?.onPaid()
        //更新播放器数据
        AppDataHolder.instance.changeVideoStatus()
        //隐藏
        hide()
    }

    /**
     * 获取支付商品适配器
     */
    internal fun getAdapterPayGoods(): AdapterPayGoods {
        // These internal accessors let other classes in the module reach the goods adapter and the
        // two agreement popups.
        return adapterPayGoods
    }

    /**
     * 获取dialogRechargePaymentAgreement
     */
    internal fun getDialogRechargePaymentAgreement(): BasePopupView {
        return dialogRechargePaymentAgreement
    }

    /**
     * 获取dialogMemberPaymentAgreement
     */
    internal fun getDialogMemberPaymentAgreement(): BasePopupView {
        return dialogMemberPaymentAgreement
    }

    /**
     * 初始化自动跳转任务
     */
    internal fun autoJumpTimerAdd() {
        // Clearing INTERVAL_OVERED arms the countdown; autoJumpTimerCancel stops it only by
        // setting that bit again, which the next tick checks.
        mOperationState = mOperationState and OPERATION_STATE_INTERVAL_OVERED.inv()
        mAutoJumpTime = 5
        viewBinding.tvVideoAdvTipCountDown.text =
            createAutoSpannableString(mAutoJumpTime.toString())
        viewBinding.layoutVideoAdvTip.visible()
        // The first tick shows 4 after one delay, so the display runs 5, 4, 3, 2, 1, 0, and the ad
        // starts on the tick that shows 0.
        autoJumpTask(mAutoJumpTime - 1)
    }

    /**
     * 关闭倒计时
     */
    private fun autoJumpTimerCancel() {
        // No timer handle is cancelled; a tick already scheduled still runs but stops at its flag
        // check.
        mOperationState = mOperationState or OPERATION_STATE_INTERVAL_OVERED
    }

    /**
     * 记录已解锁剧集
     */
    private fun setUnlockVideoMap(episodeNoList: List<String>?) {
        // Records into the global map keyed by video id, where each inner map sets episode number
        // to 1; video 12 with list 3 and 4 gives 12 mapped to {3: 1, 4: 1}. Nothing is recorded
        // without a detail.
        mVideoDetail?.let { vDetail ->
            //待解锁数量减一
            mViewModel.unLockNum = mViewModel.unLockNum - 1
            val unlockedVideo = AppDataHolder.instance.unlockedVideoMap
            val unlockedVideoItem: MutableMap<Any, Any>
            if (unlockedVideo.containsKey(vDetail.video_id)) {
                // Unchecked cast: the stored value is assumed to be the mutable map this method
                // created.
                unlockedVideoItem = unlockedVideo[vDetail.video_id]!! as MutableMap<Any, Any>
            } else {
                unlockedVideoItem = mutableMapOf()
                unlockedVideo[vDetail.video_id] = unlockedVideoItem
            }
            if (episodeNoList == null || episodeNoList.isEmpty()) {
                unlockedVideoItem[vDetail.episode_no] = 1
            } else {
                for (it in episodeNoList) {
                    unlockedVideoItem[it] = 1
                }
            }
        }
    }

    /**
     * 自动跳转任务
     */
    private fun autoJumpTask(autoJumpTime: Int) {
        // Each tick schedules the next one with a count one lower until the count reaches zero.
        loadingDelay(1000) {
            if ((mOperationState and OPERATION_STATE_INTERVAL_OVERED) != OPERATION_STATE_INTERVAL_OVERED) {
                viewBinding.tvVideoAdvTipCountDown.text =
                    createAutoSpannableString(autoJumpTime.toString())
                if (autoJumpTime > 0) {
                    autoJumpTask(autoJumpTime - 1)
                } else {
                    autoJumpTimerCancel()
                    // At zero the ad starts only if the fragment is visible; the tip is hidden
                    // either way.
                    if ((mOperationState and OPERATION_STATE_IS_VISIBLE) == OPERATION_STATE_IS_VISIBLE) {
                        startAdv(null)
                    }
                    viewBinding.layoutVideoAdvTip.invisible()
                }
            }
        }
    }

    /**
     * 按任务播放激励视频
     */
    private fun taskChangeEvent(taskId: String?, adBody: String?) {
        // A null id ends the run by clearing the busy bit, without any toast.
        if (taskId != null) {
            doPlayRewardVideoAd(taskId, adBody)
        } else {
            rewardVideoStatus = rewardVideoStatus and REWARD_STATE_VISITING_ADV.inv()
        }
    }

    /**
     * 播放优先激励视频
     */
    private fun doPlayRewardVideoAd(taskId: String, adBody: String?) {
        if (mRewardVideoAdvAdapterService == null) {
            rewardVideoStatus = rewardVideoStatus and REWARD_STATE_VISITING_ADV.inv()
            ToastUtil.show(resources.getString(R.string.motivational_videos_not_supported))
            return
        }
        try {
            // Any earlier bidder is destroyed before the shared manager is re-initialized with the
            // current config, activity and ad body.
            mRewardVideoAdvService?.let {
                it.destroy()
                mRewardVideoAdvService = null
            }
            mRewardVideoAdvAdapterService!!.init(
                RewardVideoAdvInitConfig(
                    AppDataHolder.instance.config.value,
                    requireActivity(),
                    adBody
                )
            )
            // Requests an ad for the SDK user and this task; the replies post their toasts through
            // runOnUiThread.
            mRewardVideoAdvAdapterService!!.requestAd(
                BCVideoSDK.instance.userId,
                taskId,
                object : OnCallbackListener<AdBidder> {
                    override fun onSuccess(data: AdBidder?) {
                        mRewardVideoAdvService = data
                        setInstanceAdvListener()
                        // A bidder that is not ready ends the run with the busy bit cleared; a
                        // ready one keeps the bit until an ad callback or the five-second expiry
                        // clears it.
                        if (!mRewardVideoAdvService!!.isReady()) {
                            rewardVideoStatus = rewardVideoStatus and REWARD_STATE_VISITING_ADV.inv()
                            requireActivity().runOnUiThread {
                                ToastUtil.show(resources.getString(R.string.motivational_videos_uninitialized))
                            }
                        }
                    }

                    override fun onError(e: AdException?) {
                        rewardVideoStatus = rewardVideoStatus and REWARD_STATE_VISITING_ADV.inv()
                        requireActivity().runOnUiThread {
                            ToastUtil.show(String.format("%s, message: %s", resources.getString(R.string.motivational_videos_initialization_failed), e?.message))
                        }
                    }
                }
            )
        } catch (e: AdException) {
            // init or requestAd can throw AdException synchronously; the busy bit is then cleared
            // and the reason is logged and shown.
            rewardVideoStatus = rewardVideoStatus and REWARD_STATE_VISITING_ADV.inv()
            SdkLog.error("getNextAdv fail, message: " + e.message)
            ToastUtil.show(String.format("%s, message: %s", resources.getString(R.string.motivational_videos_initialization_exception), e.message))
        }
    }

    /**
     * 优先激励播放状态
     */
    private fun statusInit(videoDetail: VideoDetailBean) {
        // launch_type 1 means payment first; any other value, or a missing config, means ad first.
        val paymentPriority =
            AppDataHolder.instance.config.value?.launch_type == 1
        if (!paymentPriority) {
            // In ad-first mode both incentive bits are set whatever is_iaa says; an is_iaa other
            // than 1 only adds a toast and a log entry.
            if (videoDetail.is_iaa == 1) {
                mActivityState = mActivityState or ACTIVITY_STATE_NEED_PLAY_INCENTIVE_ADV or ACTIVITY_STATE_INCENTIVE_PRIORITY
            } else {
                mActivityState = mActivityState or ACTIVITY_STATE_NEED_PLAY_INCENTIVE_ADV or ACTIVITY_STATE_INCENTIVE_PRIORITY
                ToastUtil.show(
                    resources.getString(R.string.priority_motivational_play_exception)
                )
                SdkLog.error(
                    String.format(
                        "launch_type: %s, videoDetail: %s",
                        AppDataHolder.instance.config.value?.launch_type.toString(),
                        videoDetail.toString()
                    )
                )
            }
        } else {
            // In payment-first mode the incentive bit depends on is_iaa, and the priority bit is
            // not set.
            if (videoDetail.is_iaa == 1) {
                mActivityState = mActivityState or ACTIVITY_STATE_NEED_PLAY_INCENTIVE_ADV
            }
            if (videoDetail.is_iap != 1) {
                ToastUtil.show(
                    resources.getString(R.string.priority_payment_play_exception)
                )
                SdkLog.error(
                    String.format(
                        "launch_type: %s, videoDetail: %s",
                        AppDataHolder.instance.config.value?.launch_type.toString(),
                        videoDetail.toString()
                    )
                )
            }
        }
        // Payment is enabled by is_iap in both modes; launch_type 0 with is_iap 1 gives 0x0001 or
        // 0x0002 or 0x0004 = 0x0007.
        if (videoDetail.is_iap == 1) {
            mActivityState = mActivityState or ACTIVITY_STATE_NEED_PAYMENT
        }
    }

    /**
     * 开始优先激励播放
     */
    private fun startAdv(listener: OnCallbackListener<Boolean>?) {
        // Only a rejected start reports to the listener; later failures show toasts instead.
        if (checkIsVisitingAdv()) {
            listener?.onError(
                AdException(
                    1,
                    resources.getString(R.string.click_too_fast)
                )
            )
            return
        }
        // The busy bit and timestamp are set before the remaining checks, so an empty episode
        // number leaves the bit set until checkIsVisitingAdv expires it five seconds later.
        rewardVideoStatus = rewardVideoStatus or REWARD_STATE_VISITING_ADV
        rewardVideoPrevTime = Date().time
        if (TextUtils.isEmpty(mVideoDetail?.episode_no)) {
            ToastUtil.show(resources.getString(R.string.video_detail_empty))
            return
        }
        // If the host listener returns true from onStartRewardVideoBefore, it owns the pre-ad step
        // and calls back later with an ad body or an error; returning false falls through to
        // doStartAdv with no ad body.
        if (BCVideoSDK.instance.videoCallbackListener != null) {
            //由外部接管激励视频前置流程时直接返回
            if (BCVideoSDK.instance.videoCallbackListener!!.onStartRewardVideoBefore(object :
                    OnApiCallbackListener<String> {
                    override fun onSuccess(adBody: String) {
                        // A reply that arrives while the fragment is not visible drops the run and
                        // clears the busy bit.
                        if ((mOperationState and OPERATION_STATE_IS_VISIBLE) != OPERATION_STATE_IS_VISIBLE) {
                            rewardVideoStatus = rewardVideoStatus and REWARD_STATE_VISITING_ADV.inv()
                            return
                        }
                        doStartAdv(adBody)
                    }

                    override fun onError(e: AppException?) {
                        rewardVideoStatus = rewardVideoStatus and REWARD_STATE_VISITING_ADV.inv()
                        if ((mOperationState and OPERATION_STATE_IS_VISIBLE) != OPERATION_STATE_IS_VISIBLE) {
                            return
                        }
                        requireActivity()
                        ToastUtil.show(e?.message)
                    }

                })
            ) {
                return
            }
        }
        doStartAdv(null)
    }

    /**
     * 设置激励广告监听
     */
    private fun setInstanceAdvListener() {
        // Does nothing until requestAd has produced a bidder; onResume calls it again so the
        // callback is set whenever a bidder exists.
        mRewardVideoAdvService?.let {
            it.setCallback(object : AdRewardCallback {
                override fun onAdLoaded(ecpm: Int) {
                    // Reports the loaded ad's eCPM and this bidder's platform for the current
                    // task; the results are ignored.
                    mViewModel.updateMotivationEcpm(
                        mTaskId,
                        ecpm,
                        it.getMediumAdPlatform(),
                        5,
                        {

                        },
                        {

                        }
                    )
                }

                override fun onReward(map: MutableMap<String, String>, ecpm: Int) {
                    // Marks the reward so doAdClose verifies it, and forwards the reward data to
                    // the host listener.
                    mOperationState = mOperationState or OPERATION_STATE_INCENTIVE_VIDEO_SEED
                    BCVideoSDK.instance.videoCallbackListener?.onReward(ecpm, map)
                }

                override fun onADShow() {
                    rewardVideoStatus = rewardVideoStatus and REWARD_STATE_VISITING_ADV
                }

                override fun onAdFailed(ecpm: Int) {
                    rewardVideoStatus = rewardVideoStatus and REWARD_STATE_VISITING_ADV.inv()
                    // The fragment field is written explicitly because the parameter of the same
                    // name shadows it.
                    this@VideoAdvMaskFragment.ecpm = ecpm
                    // doAdClose touches views, so it runs on the lifecycle scope.
                    lifecycleScope.launch {
                        doAdClose()
                    }
                }

                override fun onError(error: BidError) {
                    // Errors clear the busy bit and dismiss the loading dialog, but leave the
                    // reward bit as it is.
                    rewardVideoStatus = rewardVideoStatus and REWARD_STATE_VISITING_ADV.inv()
                    ToastUtil.show(error.message)
                    loadingDialog.dismiss()
                }

            })
        }
    }

    /**
     * 检查是否在广告中
     */
    private fun checkIsVisitingAdv(): Boolean {
        // Busy only while the bit is set and less than five seconds have passed: for a start at
        // t=0, a check at t=3000 ms returns true, while one at t=6000 ms clears the bit and
        // returns false.
        if ((rewardVideoStatus and REWARD_STATE_VISITING_ADV) != REWARD_STATE_VISITING_ADV) {
            return false
        }
        val nowTime = Date().time
        if (nowTime - rewardVideoPrevTime > 5000) {
            rewardVideoStatus = rewardVideoStatus and REWARD_STATE_VISITING_ADV.inv()
            return false
        }
        return true
    }

    /**
     * 初始化激励视频服务
     */
    private fun initRewardVideoAd() {
        // Runs once per process because the manager lives in the companion; a manager assigned
        // before an AdException stays assigned.
        if (mRewardVideoAdvAdapterService == null) {
            try {
                mRewardVideoAdvAdapterService = AdvBidManager()
                val parallelBidder: BaseBidder = ParallelBidder()
                //advStrategy 为 2 时使用 RoundRobinBidder
                val strategy = if (BCVideoSDK.instance.getAdvStrategy() == 2) RoundRobinBidder() else parallelBidder
                mRewardVideoAdvAdapterService!!.setStrategy(strategy)
            } catch (e: AdException) {
                SdkLog.error("initRewardVideoAd Fail: " + e.message)
                ToastUtil.show(resources.getString(R.string.motivational_videos_initialization_failed))
            }
        }
    }

    /**
     * 创建倒计时文案
     */
    private fun createAutoSpannableString(time: String): SpannableString {
        //倒计时 + 激励解锁剧集数
        val description = String.format(
            "%s%s%s%s",
            time,
            resources.getString(R.string.count_down_free_unlock_for_adv),
            AppDataHolder.instance.config.value?.motivation_unlock_num ?: 1,
            resources.getString(R.string.episode)
        )
        val spannableString = SpannableString(description)
        //设置颜色
        val colorSpan =
            ForegroundColorSpan(requireContext().getResourcesColor(R.color.color_FC694A))
        // Tints the first two characters, so a one-digit count such as 4 tints the digit plus the
        // first character of the following text.
        spannableString.setSpan(colorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * 显示
     */
    fun show(operationInitState: Int = 0) {
        // Repeated calls while the overlay is shown return early and ignore operationInitState.
        if ((mOperationState and OPERATION_STATE_IS_SHOW) == OPERATION_STATE_IS_SHOW) {
            return
        }
        mOperationState = mOperationState or OPERATION_STATE_IS_SHOW
        viewBinding.ivFragmentMask.visible()
        viewBinding.layoutContent.visible()
        viewBinding.back.visible()
        // Extra bits such as OPERATION_STATE_CLICK_PAYMENT are ORed in and stay set for the
        // decisions initView makes.
        if (operationInitState > 0) {
            mOperationState = mOperationState or operationInitState
        }
        //初始UI
        initView()
    }

    /**
     * 隐藏
     */
    fun hide() {
        // Only a shown overlay is hidden, so the unlock and payment paths can both call this.
        if ((mOperationState and OPERATION_STATE_IS_SHOW) != OPERATION_STATE_IS_SHOW) {
            return
        }
        mOperationState = mOperationState and OPERATION_STATE_IS_SHOW.inv()
        loadingDialog.dismiss()
        viewBinding.ivFragmentMask.invisible()
        viewBinding.layoutContent.invisible()
        viewBinding.back.invisible()
        viewBinding.layoutVideoAdvTip.invisible()
        viewBinding.layoutVideoAdvOutFailTip.invisible()
        //隐藏支付
        hidePayment()
    }

    /**
     * 初始UI
     */
    private fun initView() {
        // Debug mode shows the pay button even for episodes without payment.
        if ((mActivityState and ACTIVITY_STATE_NEED_PAYMENT) == ACTIVITY_STATE_NEED_PAYMENT || BCVideoSDK.instance.mDebug == 1) {
            viewBinding.btnToPayment.visible()
        }
        // The ad button needs both incentive bits, which statusInit sets only in ad-first mode.
        if ((mActivityState and (ACTIVITY_STATE_NEED_PLAY_INCENTIVE_ADV or ACTIVITY_STATE_INCENTIVE_PRIORITY)) == (ACTIVITY_STATE_NEED_PLAY_INCENTIVE_ADV or ACTIVITY_STATE_INCENTIVE_PRIORITY)) {
            viewBinding.btnAuto.visible()
        }
        // Only a visible fragment starts a flow automatically. An explicit payment click wins,
        // then an explicit ad click; otherwise ad priority starts the ad, and every other case
        // opens payment.
        if ((mOperationState and OPERATION_STATE_IS_VISIBLE) == OPERATION_STATE_IS_VISIBLE) {

            if (((mActivityState and ACTIVITY_STATE_NEED_PAYMENT) == ACTIVITY_STATE_NEED_PAYMENT || BCVideoSDK.instance.mDebug == 1) && (mOperationState and OPERATION_STATE_CLICK_PAYMENT) == OPERATION_STATE_CLICK_PAYMENT) {
                startPayment()
            } else if ((mActivityState and ACTIVITY_STATE_NEED_PLAY_INCENTIVE_ADV) == ACTIVITY_STATE_NEED_PLAY_INCENTIVE_ADV && (mOperationState and OPERATION_STATE_CLICK_PLAY_INCENTIVE_ADV) == OPERATION_STATE_CLICK_PLAY_INCENTIVE_ADV) {
                startAdv(null)
            } else {
                if ((mActivityState and ACTIVITY_STATE_INCENTIVE_PRIORITY) == ACTIVITY_STATE_INCENTIVE_PRIORITY) {
                    startAdv(null)
                } else {
                    startPayment()
                }
            }
        }
        if ((mOperationState and OPERATION_STATE_INITIALIZED) != OPERATION_STATE_INITIALIZED) {
            mOperationState = mOperationState or OPERATION_STATE_INITIALIZED
        }
        val string = resources.getString(R.string.free_unlocked_episodes)
        val noticeMessage = SpannableString(string)
        //设置颜色
        val colorSpan =
            ForegroundColorSpan(requireContext().getResourcesColor(R.color.color_FF5731))
        // Tints characters 2 to 7; the resource string needs at least eight characters, or setSpan
        // throws.
        noticeMessage.setSpan(colorSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        viewBinding.tvVideoAdvTipDesc.text = noticeMessage
    }

    override fun createObserver() {
        //监听登录信息变化，来更新界面
        AppDataHolder.instance.userType.observe(this) {
            // Any non-null user type, not just 1, sets the user to type 1; observing with this
            // ties the observer to the fragment's lifecycle rather than the view's.
            if (AppDataHolder.instance.userType.value != null) {
                mViewModel.userType = 1
            }
        }
        //添加对视频状态变更事件的观察者
        AppDataHolder.instance.videoStatusChangeEvent.observe(this) { statusChangeCount ->
            if (AppDataHolder.instance.checkEpisodeLocalIsUnLock(mViewModel.userType,mVideoDetail!!.video_id,mVideoDetail!!.episode_no)) {
                //解锁或支付后，更新购买状态
                lifecycleScope.launch {
                    // Runs whenever a status change finds the current episode unlocked locally;
                    // doUnlockView's guard keeps a repeated event from notifying twice.
                    doUnlockView()
                }
            }
        }
    }

    override fun lazyLoadData() {

    }

    override fun isNavigation(): Boolean {
        return true
    }

    /**
     * Replaces any earlier listener, so only one receives events.
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }

    /**
     * Listener
     */
    interface Listener {
        /**
         * 点击 返回按钮
         */
        fun onBack()
        /**
         * 激励页面回调-关闭
         */
        fun onDismiss()
        /**
         * 解锁成功回调
         */
        fun onUnlocked()

        /**
         * 支付成功回调
         */
        fun onPaid()
    }
}
