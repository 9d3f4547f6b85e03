/*
 * Lists the entries of the TV menu named by the "menuId" intent extra. Each row can be opened in
 * the video detail list or have its favorite state toggled. The view model fills
 * liveDataTvDetailList, and its observer sets the toolbar title and passes the result to
 * LoadViewUtils. Row clicks record adapter.selectPosition, and the cancel dialog and both favorite
 * observers all act on that shared position. Favorite updates come both from the app-wide
 * AppDataHolder.videoDetailCollect and from this view model's collect-change event.
 */
package com.ex.videosdk.ui.activity

import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.R
import com.ex.videosdk.base.AppDataHolder
import com.ex.videosdk.base.activity.BaseRefreshRecyclerActivity
import com.ex.videosdk.bean.TvDetaiListlBean
import com.ex.videosdk.databinding.EvsActivityTvDetailListBinding
import com.ex.videosdk.databinding.EvsDialogFollowCancelBinding
import com.ex.videosdk.domain.qce.open.VideoDetailParams
import com.ex.videosdk.ext.getStatusBarHeight
import com.ex.videosdk.ext.statusBarLight
import com.ex.videosdk.ext.view.clickNoRepeat
import com.ex.videosdk.ext.view.init
import com.ex.videosdk.ui.adapter.AdapterTvDetail
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel
import com.ex.videosdk.util.ToastUtil
import com.ex.videosdk.veiw.xpop.CenterPopupViewEx
import com.ex.videosdk.veiw.xpop.XPopup
import com.ex.videosdk.veiw.xpop.core.BasePopupView
import com.pelmebex.bidding.bindClick
import unnamed.LoadViewUtils
import unnamed.LoadViewUtils.throttleClick

class TvDetailListActivity :
    BaseRefreshRecyclerActivity<EvsActivityTvDetailListBinding, HomeVideoViewModel>() {
    /**
     * Sent with every list request; it stays 0 when the intent has no "menuId" extra.
     */
    private var menuId = 0
    /**
     * Built once, on the first show. isDestroyOnDismiss(false) keeps the same popup reusable for
     * later shows.
     */
    private val dialogFollowCancel: BasePopupView by lazy {
        val dialogBinding = EvsDialogFollowCancelBinding.inflate(layoutInflater)
        val dialogFollowCancel = CenterPopupViewEx(this, dialogBinding.root)
        dialogBinding.btnCancel.clickNoRepeat {
            dialogFollowCancel.dismiss()
        }
        dialogBinding.btnConfirm.clickNoRepeat {
            // Confirm acts on the row that the chasing click saved in selectPosition, not on a
            // position passed to the dialog.
            val item = adapterTvDetail.getItem(adapterTvDetail.selectPosition)
            mViewModel.setVideoSetFavorites(item?.video_id.toString(), "", "2")
            dialogFollowCancel.dismiss()
        }
        // With dismissOnTouchOutside(false), only the two buttons close the dialog.
        XPopup.Builder(this@TvDetailListActivity)
            .isDestroyOnDismiss(false)
            .dismissOnTouchOutside(false)
            .hasShadowBg(true)
            .asCustom(dialogFollowCancel)
    }


    override fun createObserver() {
        //更新追剧 状态
        AppDataHolder.instance.videoDetailCollect.observe(this) {
            val item = adapterTvDetail.getItem(adapterTvDetail.selectPosition)
            // Maps the observed Boolean to 1 or 0 on the selected row.
            item?.is_favorites = if (it) 1 else 0
            adapterTvDetail.set(adapterTvDetail.selectPosition, item ?: TvDetaiListlBean.DetailList())
            adapterTvDetail.notifyItemChanged(adapterTvDetail.selectPosition)
            // Reports the view model's isLike, not the observed value, to the host listener when
            // one is set.
            BCVideoSDK.instance.videoCallbackListener?.onLikeChangeEvent(mViewModel.isLike)
        }

        mViewModel.liveDataTvDetailList.observe(this) {
            // The title is read from the view model on every emission.
            viewBinding.toolbarTvDetail.setTitle(mViewModel.tvDetailListTitle)
            LoadViewUtils.applyLoadResult(it, adapterTvDetail, loadsir, viewBinding.baseRecTvDetail.recBase, viewBinding.baseRecTvDetail.refreshBase)
        }
        //追剧 状态改变 事件
        mViewModel.liveDataSetCollectChangeEvent.observe(this) { isCollect ->
            adapterTvDetail.getItem(adapterTvDetail.selectPosition)?.let {
                // Updates only when the selected row is the video that the view model's request
                // targeted, so another row is not flipped.
                if (it.video_id == mViewModel.likeVideoId) {
                    // If the host listener returns true, it has handled the feedback and no toast
                    // is shown. A missing listener or a false result shows the toast.
                    if (BCVideoSDK.instance.videoCallbackListener?.onCollectChangeEvent(mViewModel.isCollect) != true) {
                        if (mViewModel.isCollect)
                            ToastUtil.show(resources.getString(R.string.like_success_tip))
                        else
                            ToastUtil.show(resources.getString(R.string.cancel_like_success_tip))
                    }
                    it.is_favorites = if (mViewModel.isCollect) 1 else 0
                    adapterTvDetail.notifyItemChanged(adapterTvDetail.selectPosition)
                }
            }
        }
    }


    private fun initAppBar() {
        viewBinding.toolbarTvDetail.run {
            (layoutParams as FrameLayout.LayoutParams).run {
                // Extends the toolbar by the status bar height, the same amount used for
                // paddingTop below.
                height += getStatusBarHeight(this@TvDetailListActivity)
            }
        }
        // The top padding keeps the toolbar content below the status bar, and the back image
        // finishes the activity.
        viewBinding.toolbarTvDetail.initToolBar(
            "",
            right1Id = R.mipmap.icon_back_black,
            imageRight1LayMargin = 25,
            imageRight0LayMargin = 25,
            paddingTop = getStatusBarHeight(this@TvDetailListActivity),
            backImageClick = this::finish
        )
    }

    /**
     * Set in initAdapter. It is read by the dialog and the observers, which all depend on its
     * selectPosition.
     */
    lateinit var adapterTvDetail: AdapterTvDetail
    override fun initAdapter() {
        super.initAdapter()
        val context = this
        adapterTvDetail = AdapterTvDetail(arrayListOf()).apply {
            bindClick(R.id.tvItemTvDetailWatched) { adapter, view, position ->
                selectPosition = position
                // Sets selectPosition before opening the detail list. A missing item opens video
                // id 0.
                BCVideoSDK.instance.jumpVideoDetailList(
                    context, VideoDetailParams(
                        getItem(position)?.video_id ?: 0
                    )
                )
            }
            bindClick(R.id.tvItemTvDetailChasing) { adapter, view, position ->
                selectPosition = position
                //已追剧则弹窗确认取消，否则直接追剧
                if (getItem(position)?.is_favorites == 1) {
                    dialogFollowCancel.show()
                } else {
                    // A missing item sends video id "0".
                    mViewModel.setVideoSetFavorites((getItem(position)?.video_id ?: 0).toString(), "", "2")
                }
            }
        }
        viewBinding.baseRecTvDetail.recBase.init(
            LinearLayoutManager(context),
            adapterTvDetail
        )
    }

    override fun initClick() {
    }

    override fun initData(isRefresh: Boolean) {
        mViewModel.getTvDetailList(isRefresh, menuId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        menuId = intent.getIntExtra("menuId", 0)
        // Pull-refresh area taps on the load-state view rerun page 1, throttled to one every 200
        // ms.
        loadsir = throttleClick(200L, viewBinding.baseRecTvDetail.refreshBase) { initData(true) }
        statusBarLight(true)
        initAppBar()
        // Runs after menuId is read, so the first request uses the intent value.
        initData(true)
    }
}
