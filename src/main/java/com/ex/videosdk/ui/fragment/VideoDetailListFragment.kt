/*
 * Shows one episode in a video detail list and drives its player. The episode bean is stored by
 * initSmartFragmentData, either from newInstance's JSON or from the host, and it must be set
 * before initView or lazyLoadData read it. lazyLoadData starts playback from the file id and
 * signature. initView wires the player's callbacks for prepare, retry, the playback speed popup,
 * finish and share. Lifecycle callbacks resume the player in onResume, pause it in onPause and
 * reset it in onDestroyView.
 */
package com.ex.videosdk.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.R
import com.ex.videosdk.base.fragment.BaseFragment
import com.ex.videosdk.bean.SelectFastGoBean
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.databinding.EvsDialogFastGoBinding
import com.ex.videosdk.databinding.EvsFragmentVideoDetailListBinding
import com.ex.videosdk.domain.qce.open.VideoShareParams
import com.ex.videosdk.ext.util.jsonToBean
import com.ex.videosdk.ext.util.loadingDelay
import com.ex.videosdk.ext.view.clickNoRepeat
import com.ex.videosdk.ext.view.getDp2px
import com.ex.videosdk.ext.view.init
import com.ex.videosdk.ui.activity.VideoDetailListActivity
import com.ex.videosdk.ui.adapter.AdapterDialogFastGo
import com.ex.videosdk.ui.adapter.GridSpacingItemDecoration
import com.ex.videosdk.ui.viewmodel.VideoViewModel
import com.ex.videosdk.util.ToastUtil
import com.ex.videosdk.veiw.xpop.BottomPopupViewEx
import com.ex.videosdk.veiw.xpop.XPopup
import com.pelmebex.bidding.ActivityLauncher
import com.pelmebex.bidding.PlayerListener
import com.pelmebex.bidding.SdkLog
import com.pelmebex.bidding.SmartFragmentInitializer
import com.pelmebex.bidding.VideoClickCallBack
import com.pelmebex.bidding.setOnItemClickNoRepeat
import com.tencent.rtmp.TXPlayInfoParams

class VideoDetailListFragment : BaseFragment<EvsFragmentVideoDetailListBinding, VideoViewModel>(),
    SmartFragmentInitializer {

    /**
     * Holds the speed popup built by the latest onFastGoClick, so its close button and item clicks
     * can dismiss it; each click replaces it with a new popup.
     */
    var dialogFastFo: BottomPopupViewEx? = null


    /**
     * The five speed choices. Their isSelect flags live as long as the fragment, so the last
     * chosen speed stays marked when the popup is opened again.
     */
    val fastGoList = listOf(
        SelectFastGoBean(0.75f),
        SelectFastGoBean(1f),
        SelectFastGoBean(1.25f),
        SelectFastGoBean(1.5f),
        SelectFastGoBean(2f)
    )
    /**
     * True only when episode_no is exactly "1"; any other value, including "01", leaves playback
     * to be started by onPlayPrepare.
     */
    var isAutoPlay = false
    override fun initData() {

    }


    override fun isNavigation(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // The cast in getAttachActivity throws if the host activity is not a
        // VideoDetailListActivity.
        recommendVideoInfo = getAttachActivity().getRecommendVideoInfo()
        // Example: episode_no "1" gives true and the player autoplays; "2" gives false, and
        // onPlayPrepare calls resume itself.
        isAutoPlay = videoDetailData.episode_no == "1"

        viewBinding.playDetail.initVideoInform(videoDetailData).setAutoPlayer(isAutoPlay)
            .setVideoPlayerCallBack(
                object : PlayerListener {
                    override fun onPlayEvtEnd() {}
                    // Without autoplay the player would stay idle once prepared, so it is resumed
                    // here.
                    override fun onPlayPrepare() {
                        if (!isAutoPlay) {
                            viewBinding.playDetail.resume()
                        }
                    }

                    // Replays with tcplayer_sign_264 rather than the tcplayer_sign used by
                    // lazyLoadData, using -1 when video_app_id is null. It resumes at once. If the
                    // player is still not playing while the fragment is visible, it starts the
                    // delayed nextPlayerResume polling.
                    override fun onReTry() {
                        if (!TextUtils.isEmpty(videoDetailData.tcplayer_sign_264)) {
                            viewBinding.playDetail.playWithFileId(
                                TXPlayInfoParams(
                                    videoDetailData.video_app_id ?: -1,
                                    videoDetailData.tcplayer_file_id,
                                    videoDetailData.tcplayer_sign_264
                                )
                            )
                            doPlayerResume()
                            if (!viewBinding.playDetail.isPlaying && isVisible()) {
                                nextPlayerResume()
                            }
                        } else {
                            SdkLog.error("tcplayer_sign_264 is null")
                        }
                    }
                }).setClickCallBack(object : VideoClickCallBack {

                override fun onVideoClick(videodeial: VideoDetailBean) {

                }

                override fun onVideoLongClick(videodeial: VideoDetailBean) {

                }


                override fun onVideoDoubleClick(videodeial: VideoDetailBean) {

                }

                override fun onFastGoClick() {
                    // The 15dp gap with five grid columns puts all five speeds on a single row.
                    val ITEM_GAP = getDp2px(15)
                    val spaceItemDecoration = GridSpacingItemDecoration(5, ITEM_GAP, true)
                    // A new view and adapter are built on each click, but they share the
                    // fragment's fastGoList.
                    val binding = EvsDialogFastGoBinding.inflate(layoutInflater)
                    val dialogFastGoAdapter = AdapterDialogFastGo(fastGoList)
                    binding.ivClose.clickNoRepeat {
                        dialogFastFo?.dismiss()
                    }
                    binding.recDialogFastGo.init(GridLayoutManager(requireContext(), 5), dialogFastGoAdapter )
                    binding.recDialogFastGo.addItemDecoration(spaceItemDecoration)
                    // Applies the tapped rate to the player, falling back to 1f if the item is
                    // null. It then clears every flag. After that reset the negation always gives
                    // true, so the tapped item ends up as the only selected one. For example,
                    // tapping 1.25 shows the toast with "1.25".
                    dialogFastGoAdapter.setOnItemClickNoRepeat { adapter, view, position ->
                        viewBinding.playDetail.setFastGoText((adapter.getItem(position) as SelectFastGoBean?)?.rate ?: 1f)
                        fastGoList.forEach {
                            it.isSelect = false
                        }
                        fastGoList[position].isSelect = !fastGoList[position].isSelect
                        adapter.notifyDataSetChanged()
                        ToastUtil.show(String.format(resources.getString(R.string.switched_playback_speed),(adapter.getItem(position) as SelectFastGoBean?)?.rate.toString()))
                        dialogFastFo?.dismiss()
                    }

                    dialogFastFo = BottomPopupViewEx(requireContext(), binding.root)

                    // The popup is kept rather than destroyed when dismissed. A touch outside
                    // closes it, and no shadow is drawn behind it.
                    XPopup.Builder(requireContext())
                        .isDestroyOnDismiss(false)
                        .dismissOnTouchOutside(true)
                        .hasShadowBg(false)
                        .asCustom(dialogFastFo)
                        .show()

                }

                override fun onFinishClick() {
                    ActivityLauncher.finishFragmentWithResult(this@VideoDetailListFragment)
                }

                // The share listener may be null, in which case nothing happens. toInt throws
                // NumberFormatException if episode_no is not numeric.
                override fun onShareClick(videoInfo: VideoDetailBean) {
                    BCVideoSDK.instance.videoCallbackListener?.onShare(
                        requireActivity(),
                        VideoShareParams(
                            videoInfo.video_id,
                            videoInfo.episode_no.toInt()
                        )
                    )
                }

            })
    }

    override fun createObserver() {
    }

    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }

    private var mIsVisible = false
    /**
     * Set only by initSmartFragmentData; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var videoDetailData: VideoDetailBean
    /**
     * Assigned from the host activity in initView.
     */
    lateinit var recommendVideoInfo: VideoDetailBean


    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.i("y9k", hashCode().toString() + "onAttach: ")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i("y9k", hashCode().toString() + "onActivityCreated: ")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        Log.i("y9k", hashCode().toString() + "onStart: ")
        super.onStart()
    }

    /**
     * Resuming here and pausing in onPause keep playback tied to the fragment being in the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        mIsVisible = true
        viewBinding.playDetail.resume()
    }

    override fun onPause() {
        super.onPause()
        viewBinding.playDetail.pause()
        mIsVisible = false
        Log.i("y9k", hashCode().toString() + "onPause: " + viewBinding.playDetail.hashCode())
    }

    override fun onStop() {
        Log.i("y9k", hashCode().toString() + "onStop: " + viewBinding.playDetail.hashCode())
        super.onStop()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.i("y9k", hashCode().toString() + "onCreateView: ")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i(
            "y9k",
            hashCode().toString() + "onViewCreated: " + viewBinding.playDetail.hashCode()
        )
    }

    /**
     * The player is reset before super.onDestroyView, while viewBinding still refers to the live
     * view.
     */
    override fun onDestroyView() {
        Log.i(
            "y9k",
            hashCode().toString() + "onDestroyView: " + viewBinding.playDetail.hashCode()
        )
        viewBinding.playDetail.reset()
        super.onDestroyView()
    }

    override fun onDestroy() {
        Log.i("y9k", hashCode().toString() + "onDestroy: " + viewBinding.playDetail.hashCode())
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        Log.i("y9k", hashCode().toString() + "onDetach: " + viewBinding.playDetail.hashCode())
    }

    /**
     * Only stores the bean; nothing plays until lazyLoadData or a retry runs.
     */
    override fun initSmartFragmentData(bean: VideoDetailBean) {
        videoDetailData = bean
    }


    companion object {
        @JvmStatic
        fun newInstance(recommendInfo: String): VideoDetailListFragment {
            val fragment = VideoDetailListFragment()
            fragment.arguments = Bundle()
            fragment.initSmartFragmentData(recommendInfo.jsonToBean(VideoDetailBean::class.java))
            return fragment
        }
    }

    /**
     * Starts playback with the standard tcplayer_sign; only onReTry switches to the 264 signature.
     */
    override fun lazyLoadData() {
        viewBinding.playDetail.playWithFileId(
            TXPlayInfoParams(
                videoDetailData.video_app_id ?: -1,
                videoDetailData.tcplayer_file_id,
                videoDetailData.tcplayer_sign
            )
        )

    }

    private fun getAttachActivity(): VideoDetailListActivity {
        return mActivity as VideoDetailListActivity
    }

    /**
     * Resumes only when the player is paused and the fragment is visible, so calling it repeatedly
     * never restarts playback that is already running.
     */
    private fun doPlayerResume() {
        if (!viewBinding.playDetail.isPlaying && isVisible()) {
            viewBinding.playDetail.resume()
        }
    }

    // Retries resuming playback after a delay, up to 100 times, while the player stays paused
    private fun nextPlayerResume(index: Int = 0) {
        // Indexes 0 through 100 each schedule one delayed attempt, and a call with index 101
        // returns, so at most 101 attempts run per chain.
        if (index > 100) {
            return;
        }
        // Each delayed attempt tries to resume and schedules the next only if the player is still
        // paused and the fragment visible. The chain stops once playback starts or the fragment is
        // hidden.
        loadingDelay {
            doPlayerResume()
            if (!viewBinding.playDetail.isPlaying && isVisible()) {
                nextPlayerResume(index + 1)
            }
        }
    }

}
