/*
 * Shows a swipeable list of video detail pages in which a video page type and an ad page type
 * share one adapter. initView parses the intent extra into videoDetailBean, wires the adapter and
 * retry view, and requests the first detail list. createObserver then fills the adapter from the
 * view model's results. Each selected page is pushed into the shared AppDataHolder live data.
 */
package com.ex.videosdk.ui.activity

import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import com.ex.videosdk.base.AppDataHolder
import com.ex.videosdk.base.activity.BaseActivity
import com.ex.videosdk.base.adapter.viewpage2.SmartViewPager2Adapter
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.databinding.EvsActivityVideoDetailListBinding
import com.ex.videosdk.ext.util.jsonToBean
import com.ex.videosdk.ui.PageParamCons
import com.ex.videosdk.ui.fragment.AdvFragment
import com.ex.videosdk.ui.fragment.VideoDetailListFragment
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel
import com.pelmebex.bidding.ViewPagerAdapterListener
import unnamed.LoadViewUtils

class VideoDetailListActivity : BaseActivity<EvsActivityVideoDetailListBinding, HomeVideoViewModel>(){

    var videoDetailJson = ""
    var videoDetailBean = VideoDetailBean()

    /**
     * Built lazily on first use. The two page types are keyed by their VideoAdType ordinals, and
     * up to 15 pages are cached.
     */
    private val mAdapter by lazy{
        SmartViewPager2Adapter.SmartAdapterBuilder(this)
            .addPage(PageParamCons.VideoAdType.VIDEO.ordinal,VideoDetailListFragment::class.java)
            .addPage(PageParamCons.VideoAdType.ADV.ordinal,AdvFragment::class.java)
            .setCacheSize(15)
            .setAutoRefresh(true)
            .bind(viewBinding.vpVideoDetail)
            .setList(ArrayList())
    }

    public override fun dismissLoading() {

    }

    override fun showLoading(message: String) {

    }

    /**
     *  获取详情视频列表
     */
    override fun createObserver() {
        mViewModel.liveDataVideoDetailList.observe(this) {
            // Every item gets the title, introduction and total from the bean passed in the
            // intent, whether or not the request succeeded.
            for(xx in it.items){
                xx.video_title = videoDetailBean.video_title
                xx.introduce = videoDetailBean.introduce
                xx.video_total = videoDetailBean.video_total
            }
            if (it.isSuccess) {
                // Order matters here. A refresh replaces everything, and an append extends the
                // current data or fills it when empty. Any other success also replaces the list,
                // and noMoreData chooses between the two load-more endings. For example,
                // refresh=false, isAppend=false and noMoreData=true leads to setList followed by
                // loadMoreEnd.
                when {
                    it.refresh -> {
                        mAdapter.clear()
                        mAdapter.setList(it.items)
                        LoadViewUtils.showContent(loadsir)
                    }
                    it.isAppend -> {
                        if(mAdapter.data.isEmpty()){
                            mAdapter.setList(it.items)
                        }else{
                            mAdapter.addList(it.items)
                        }
                        loadsir.showSuccess()
                    }
                    !it.noMoreData -> {
                        mAdapter.setList(it.items)
                        mAdapter.loadMoreComplete()
                        loadsir.showSuccess()
                    }
                    else -> {
                        mAdapter.setList(it.items)
                        mAdapter.loadMoreEnd()
                        loadsir.showSuccess()
                    }
                }
            } else {
                // Only failed appends show the error view. Other failures just close the load-more
                // state.
                when {
                    it.isAppend -> {
                        LoadViewUtils.showError(loadsir, it.errorMessage)
                    }
                    else -> {
                        mAdapter.loadMoreComplete()

                    }
                }
            }
        }
    }

    /**
     * 获取推荐的视频
     */
    val recommendVideoInfo: VideoDetailBean
        get() = videoDetailBean
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The "VideoId" extra carries JSON for a whole bean, and a missing extra falls back to an
        // empty string before parsing.
        videoDetailJson = intent.getStringExtra("VideoId")?:""
        videoDetailBean = videoDetailJson.jsonToBean(VideoDetailBean::class.java)
        // Taps on the retry view are throttled to 200 ms and reload the recommend list with true.
        loadsir =   LoadViewUtils.throttleClick(200L,viewBinding.vpVideoDetail){
            mViewModel.getRecommendList(true)
        }
        // The adapter's callback repeats the detail request for the same video_id.
        mAdapter.setListener(object : ViewPagerAdapterListener {
            override fun setAdapter(adapter: SmartViewPager2Adapter<*>) {
                mViewModel.getVideoDetailList(false,videoDetailBean.video_id)
            }
        })
        viewBinding.vpVideoDetail.adapter = mAdapter
        mViewModel.getVideoDetailList(false,videoDetailBean.video_id)

        viewBinding.vpVideoDetail.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            // The cast assumes the shared holder's value is a MutableLiveData.
            override fun onPageSelected(position: Int) {
                (AppDataHolder.instance.currentVideoDetailInfo as MutableLiveData<VideoDetailBean>).value =
                    mAdapter.getItem(position)
            }

        })
        // With light appearance off, the status bar icons are drawn light for a dark background.
        val windowInsetsController = androidx.core.view.ViewCompat.getWindowInsetsController(window.decorView)?.apply {
            isAppearanceLightStatusBars = false
        }

    }

    override fun initClick() {

    }


}
