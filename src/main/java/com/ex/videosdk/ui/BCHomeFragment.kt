/*
 * Hosts the three-tab home pager and ties it to shared state in AppDataHolder. initView reserves
 * space for the status bar, logs in through the view model and turns on the search or back buttons
 * according to bits of BCVideoSDK.instance.mFlags. The tabs are built only after the app observer
 * callback reaches doTxVideoInit. The pager callback keeps isDragPage and isLastPage current, and
 * onPageScrolled reads them to open the selected recommended video when the user drags on the last
 * page.
 */
package com.ex.videosdk.ui

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.base.AppDataHolder
import com.ex.videosdk.base.fragment.BaseFragment
import com.ex.videosdk.databinding.EvsFragmentHomeBinding
import com.ex.videosdk.domain.qce.open.VideoDetailParams
import com.ex.videosdk.ext.getStatusBarHeight
import com.ex.videosdk.ext.setImmersiveModeWithStatusBar
import com.ex.videosdk.ext.statusBarLight
import com.ex.videosdk.ext.util.getScreenWidth
import com.ex.videosdk.ext.view.clickNoRepeat
import com.ex.videosdk.ext.view.dp2px
import com.ex.videosdk.ext.view.visible
import com.ex.videosdk.R
import com.ex.videosdk.ui.activity.VideoSearchActivity
import com.ex.videosdk.ui.fragment.ChasingFragment
import com.ex.videosdk.ui.fragment.RecommendNewFragment
import com.ex.videosdk.ui.fragment.TvListFragment
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel
import com.pelmebex.bidding.OnTabChangeListener

class BCHomeFragment:BaseFragment<EvsFragmentHomeBinding, HomeVideoViewModel>()  {
    /**
     * Pager index opened once the tabs are built; 2 is the third tab, the recommend list. It is
     * set through newInstance before the fragment is attached.
     */
    private var defaultSelectTab = 2
    /**
     * True only while the pager reports SCROLL_STATE_DRAGGING; together with isLastPage it
     * separates a user drag on the final page from other scrolls.
     */
    private var isDragPage = false
    private var isLastPage = false
    private var canJumpPage = true

    override fun lazyLoadData() {

    }

    companion object {
        @JvmStatic
        fun newInstance() = BCHomeFragment()
        @JvmStatic
        fun newInstance(defaultSelectTab: Int): BCHomeFragment {
            val intent = BCHomeFragment()
            intent.defaultSelectTab = defaultSelectTab
            return intent
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        // 将 tabHome 的 topMargin 设置为状态栏高度
        (viewBinding.tabHome.layoutParams as FrameLayout.LayoutParams).setMargins(0,mActivity.getStatusBarHeight(), 0, 0)
        mViewModel.loginSDK()
        // Each bit of mFlags is tested on its own: the light status bar call runs only when bit 4
        // is clear, immersive mode only when bit 8 is clear, search only when bit 2 is clear, and
        // back only when bit 16 is set.
        if ((BCVideoSDK.instance.mFlags and 4) != 4){
            mActivity.statusBarLight(false)
        }
        if ((BCVideoSDK.instance.mFlags and 8) != 8){
            mActivity.setImmersiveModeWithStatusBar()
        }
        if ((BCVideoSDK.instance.mFlags and 2) != 2){
            viewBinding.ivSearch.clickNoRepeat {
                startActivity(Intent(requireContext(),VideoSearchActivity::class.java))
            }
        }
        if ((BCVideoSDK.instance.mFlags and 16) == 16){
            viewBinding.ivBack.clickNoRepeat {
               requireActivity().finish()
            }
        }

    }

    override fun isNavigation(): Boolean = false

    override fun showLoading(message: String) {

    }

    override fun dismissLoading() {

    }

    override fun createObserver() {
        // initTab is reached only from this callback, so the pages, the layout listener and the
        // page callback do not exist until it fires.
        AppDataHolder.instance.initAppObserver(viewLifecycleOwner, requireContext()) {
            doTxVideoInit()
        }

        AppDataHolder.instance.chasingEmptyClick.observe(viewLifecycleOwner){
            if (it==true){
                // HomeTab.TV has ordinal 1, which is the pager index of the drama list tab built
                // in initTab.
                viewBinding.vpHome.setCurrentItem(PageParamCons.HomeTab.TV.ordinal)
            }
        }
    }

    private fun initTab(){
        // Titles and fragments are paired by index: 0 is chasing, 1 is drama and 2 is recommend.
        // onPageSelected and the TV.ordinal jump depend on this order.
        viewBinding.tabHome.setViewPager(viewBinding.vpHome,
            listOf(resources.getString(R.string.chasing_list),
                resources.getString(R.string.drama_list),
                resources.getString(R.string.recommend_list)
            ),
            this@BCHomeFragment, listOf(
                ChasingFragment.newInstance(),
                TvListFragment.newInstance(),
                RecommendNewFragment.newInstance()
            ))
        viewBinding.tabHome.setOnTabSelectListener(object : OnTabChangeListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
            }
        })

        // 获取顶部布局的实际高度
        viewBinding.tabHome.viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // 移除监听器，因为我们已经获取到了高度
                viewBinding.tabHome.viewTreeObserver.removeOnGlobalLayoutListener(this)


                // location[1] is the top of the tab bar on screen, and adding half the height
                // difference centres each icon on it. For a tab height of 120 and an icon of 60,
                // the margin is location[1] + 30.
                val location = IntArray(2)
                viewBinding.tabHome.getLocationOnScreen(location)

                if ((BCVideoSDK.instance.mFlags and 2) != 2){
                    val layoutParams = viewBinding.ivSearch.layoutParams as ViewGroup.MarginLayoutParams
                    // 使 ivSearch 与 tabHome 垂直居中
                    layoutParams.topMargin = location[1] + (viewBinding.tabHome.height - viewBinding.ivSearch.height) / 2
                    // The margin is half the leftover side gap. For example, screen 1080 and tab
                    // 600 give a gap of 240. Subtracting an icon of 60 gives 180, half of that is
                    // 90 pixels.
                    layoutParams.rightMargin =((Math.abs((mActivity.getScreenWidth()-viewBinding.tabHome.width)/2-viewBinding.ivSearch.width)) / 2)

                    // The header height is published only inside this branch, so when bit 2 of
                    // mFlags is set, observers of homeHeadHeight get no value from here.
                    AppDataHolder.instance.homeHeadHeight.value =
                        mActivity.getStatusBarHeight() + viewBinding.tabHome.height
                    viewBinding.ivSearch.visible()
                }

                if ((BCVideoSDK.instance.mFlags and 16) == 16){
                    val layoutParams = viewBinding.ivBack.layoutParams as ViewGroup.MarginLayoutParams
                    // 使 ivBack 与 tabHome 垂直居中
                    layoutParams.topMargin = location[1] + (viewBinding.tabHome.height - viewBinding.ivBack.height) / 2
                    layoutParams.leftMargin =((Math.abs((mActivity.getScreenWidth()-viewBinding.tabHome.width)/2-viewBinding.ivBack.width)) / 2)
                    viewBinding.ivBack.visible()
                }
            }

        })

        viewBinding.vpHome.registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
            override fun onPageScrollStateChanged(state: Int) {
                // Any other state, including settling after release, clears the flag, so jumps
                // fire only during an active drag.
                isDragPage = state==ViewPager2.SCROLL_STATE_DRAGGING;
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // On the last page the pager cannot scroll any further, so a drag there can report
                // a zero pixel offset. Only then is the selected recommended video opened. A null
                // bean or a video_id of 0 opens nothing.
                if (isLastPage&&isDragPage&&positionOffsetPixels==0&&canJumpPage){
                    val videoDetailBean = AppDataHolder.instance.selectRecommendVideoDetail.value
                    if (videoDetailBean!=null&&videoDetailBean.video_id!=0){
                        BCVideoSDK.instance.jumpVideoDetailList(this@BCHomeFragment, VideoDetailParams(videoDetailBean.video_id,videoDetailBean.last_episode_no), true
                        )
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                // After initTab there are three tabs, so isLastPage is true only at position 2,
                // the recommend tab.
                isLastPage = (position==viewBinding.tabHome.tabCount-1)
                when(position){
                    0-> AppDataHolder.instance.homeCurrentFragment = PageParamCons.HomeTab.Chasing
                    1-> AppDataHolder.instance.homeCurrentFragment = PageParamCons.HomeTab.TV
                    2-> AppDataHolder.instance.homeCurrentFragment = PageParamCons.HomeTab.Recommend
                }

            }
        })

    }


    /**
     * 视频初始化
     */
    private fun doTxVideoInit(){
        // runOnUiThread keeps initTab and setCurrentTab on the main thread, whichever thread
        // delivers the observer callback.
        mActivity.runOnUiThread {
            initTab()
            viewBinding.tabHome.setCurrentTab(defaultSelectTab, false)
        }
    }

}
