/*
 * A video search screen that shows a saved search history until a query is submitted and then
 * switches to a paged result list. Typing only updates mSearchInputContent and the clear icon.
 * Pressing search moves the query to the front of the history, both in
 * VideoSearchHistoryRepository and in memory, and stores it as mSubmittedSearchContent. It then
 * asks HomeVideoViewModel for the first page. Results come back through liveSearchVideoList and go
 * to LoadViewUtils.applyLoadResult. Pull-to-refresh, load-more and retry all go through initData,
 * so they reuse the submitted query, not the text currently in the box.
 */
package com.ex.videosdk.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.base.activity.BaseActivity
import com.ex.videosdk.base.adapter.BaseQuickAdapter
import com.ex.videosdk.base.adapter.viewpage2.layoutmanager.AutoLineFeedLayoutManager
import com.ex.videosdk.bean.video.VideoHistoryBean
import com.ex.videosdk.bean.video.VideoListBean
import com.ex.videosdk.dao.entity.VideoSearchHistoryDaoEntity
import com.ex.videosdk.databinding.EvsDialogVideoSearchBinding
import com.ex.videosdk.domain.qce.open.VideoDetailParams
import com.ex.videosdk.ext.statusBarLight
import com.ex.videosdk.ext.view.afterTextChange
import com.ex.videosdk.ext.view.clickNoRepeat
import com.ex.videosdk.ext.view.getDp2px
import com.ex.videosdk.ext.view.gone
import com.ex.videosdk.ext.view.init
import com.ex.videosdk.ext.view.invisible
import com.ex.videosdk.ext.view.setTextEx
import com.ex.videosdk.ext.view.statusBarHeights
import com.ex.videosdk.ext.view.visible
import com.ex.videosdk.ui.adapter.GridSpacingItemDecoration
import com.ex.videosdk.ui.adapter.dialog.AdapterSearchHistory
import com.ex.videosdk.ui.adapter.dialog.AdapterVideoList
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel
import com.pelmebex.bidding.SdkLog
import com.pelmebex.bidding.VideoSearchHistoryRepository
import unnamed.LoadViewUtils
import unnamed.LoadViewUtils.throttleClick
import java.util.LinkedList

class VideoSearchActivity : BaseActivity<EvsDialogVideoSearchBinding, HomeVideoViewModel>() {

    /**
     * Mirrors the live text of the input box on every edit. Refresh and load-more check only that
     * it is non-empty; the query they send is mSubmittedSearchContent, so editing the box after a
     * search does not change what the next page asks for.
     */
    private var mSearchInputContent = ""

    // The query of the last submitted search, used for paging.
    private var mSubmittedSearchContent = ""

    //Dao层有相同名字则删除，以最新一次为主
    private val mAdapterHistoryLinkList = LinkedList<VideoHistoryBean>()

    /**
     * 搜索历史记录
     */
    private val mAdapterHistoryList: AdapterSearchHistory by lazy {
        // Each stored row is added with addFirst, so the list ends up in reverse of getAll's
        // order: rows [a, b, c] give [c, b, a]. If getAll returns null, the adapter starts with
        // its own empty ArrayList and the LinkedList stays empty until a search submits it.
        val allHistory = VideoSearchHistoryRepository.getAll()
        if (allHistory != null) {
            for (history in allHistory) {
                val historyBean = VideoHistoryBean(history.searchName)
                mAdapterHistoryLinkList.addFirst(historyBean)
            }
            AdapterSearchHistory(mAdapterHistoryLinkList)
        } else {
            AdapterSearchHistory(ArrayList())
        }
    }

    /**
     * doc 搜索视频列表
     */
    private val mAdapterVideoList: AdapterVideoList by lazy {
        AdapterVideoList(ArrayList())
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // The callback reloads page one. The load layout stays invisible until a search is
        // submitted, so no state view covers the history box at start.
        loadsir = throttleClick(500L, viewBinding.refreshBase, callback = {
            initData(true)
        })
        loadsir.loadLayout.invisible()

        //上拉加载
        viewBinding.refreshBase.setOnLoadMoreListener {
            // With an empty input box, load-more does nothing, even when an earlier search was
            // submitted.
            if (TextUtils.isEmpty(mSearchInputContent)) {
                return@setOnLoadMoreListener
            }
            initData(false)
        }
        viewBinding.refreshBase.setOnRefreshListener {
            if (TextUtils.isEmpty(mSearchInputContent)) {
                return@setOnRefreshListener
            }
            initData(true)
        }

        statusBarLight(this, true)

        //防止控件一起始有视觉上刘海屏遮盖
        viewBinding.tvHead.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so the margin is applied once and reassigning
                // layoutParams below does not run it again on the next layout pass.
                viewBinding.tvHead.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val layoutParams = viewBinding.tvHead.layoutParams as ViewGroup.MarginLayoutParams
                // Top margin = status bar height in px plus 5dp converted to px, which keeps the
                // header clear of a notch.
                layoutParams.setMargins(0, statusBarHeights(this@VideoSearchActivity) + 5.getDp2px(), 0, 0)
                viewBinding.tvHead.layoutParams = layoutParams
            }
        })

        initHistoryAdapter()
        initVideoListAdapter()
    }

    override fun createObserver() {
        // Every emission is handed to applyLoadResult together with the adapter, load layout, list
        // and refresh layout, which decide how the result is shown.
        mViewModel.liveSearchVideoList.observe(this) {
            LoadViewUtils.applyLoadResult(it, mAdapterVideoList, loadsir, viewBinding.rvSearchVideoList, viewBinding.refreshBase)
        }
    }

    override fun initClick() {
        viewBinding.back.clickNoRepeat {
            // Back leaves the screen only when the box is empty. Otherwise it clears the text and
            // returns to the history view, the same steps as the clear icon.
            if (TextUtils.isEmpty(mSearchInputContent)) {
                finish()
            } else {
                viewBinding.etSearchInput.setTextEx("")
                etSearchInputChangeEvent("")
                viewBinding.clHistoryBox.visible()
                viewBinding.refreshBase.invisible()
                loadsir.loadLayout.gone()
            }
        }

        //删除历史文本
        viewBinding.tvHistoryRecovery.clickNoRepeat {
            // History is cleared in the repository, in the in-memory list and in the adapter, so
            // the three stay in step.
            VideoSearchHistoryRepository.clearAll()
            mAdapterHistoryLinkList.clear()
            mAdapterHistoryList.submitList(ArrayList())
        }

        //搜索
        viewBinding.tvSearchBtn.clickNoRepeat {
            mSearchInputContent = viewBinding.etSearchInput.text.toString()
            if (TextUtils.isEmpty(mSearchInputContent)) return@clickNoRepeat

            // queryByName may return several rows for one name. All of them are deleted and every
            // matching in-memory entry is removed, so the name appears only once after the insert
            // below. Example: [x, y, x] searched with x becomes [y], then [x, y].
            val history = VideoSearchHistoryRepository.queryByName(mSearchInputContent)
            if (history != null && history.size > 0) {
                //找到该item(里面可能有重复item，全部删除)
                VideoSearchHistoryRepository.delete(history)
                //现有列表也删除重复item
                for (daoItem in history) {
                    val mutableIterator = mAdapterHistoryLinkList.iterator()
                    while (mutableIterator.hasNext()) {
                        val next = mutableIterator.next()
                        if (next.search_name == daoItem.searchName) {
                            mutableIterator.remove()
                        }
                    }
                }
            }
            //插入又至前
            try {
                // The repository insert comes before the in-memory addFirst. If an
                // UnsupportedOperationException is thrown, it is only logged and the search still
                // runs below.
                VideoSearchHistoryRepository.insert(VideoSearchHistoryDaoEntity(mSearchInputContent))
                mAdapterHistoryLinkList.addFirst(VideoHistoryBean(mSearchInputContent))
                mAdapterHistoryList.submitList(mAdapterHistoryLinkList)
            } catch (e: UnsupportedOperationException) {
                SdkLog.warn("mAdapterHistoryList add UnsupportedOperationException, "
                        + "message: ${e.message}".format())
                e.printStackTrace()
            }
            // From here the submitted query is frozen for paging and for the retry callback, until
            // the next press of search.
            mSubmittedSearchContent = mSearchInputContent
            mAdapterVideoList.setSearchTitle(mSearchInputContent)
            viewBinding.refreshBase.visible()
            viewBinding.clHistoryBox.gone()
            loadsir.loadLayout.visible()
            initData(true)
        }

        viewBinding.etSearchInput.afterTextChange {
            etSearchInputChangeEvent(it)
        }
        //清空关键字搜索框
        viewBinding.ivSearchCloseIcon.clickNoRepeat {
            viewBinding.etSearchInput.setTextEx("")
            etSearchInputChangeEvent("")
            viewBinding.clHistoryBox.visible()
            viewBinding.refreshBase.invisible()
            loadsir.loadLayout.gone()
        }

    }

    /**
     * The clear icon is changed only when its visibility must flip: hidden for empty text, shown
     * for non-empty text.
     */
    private fun etSearchInputChangeEvent(it: String) {
        mSearchInputContent = it

        if (TextUtils.isEmpty(it) && viewBinding.ivSearchCloseIcon.visibility == View.VISIBLE) {
            viewBinding.ivSearchCloseIcon.invisible()
        } else if (!TextUtils.isEmpty(it) && viewBinding.ivSearchCloseIcon.visibility != View.VISIBLE) {
            viewBinding.ivSearchCloseIcon.visible()
        }
    }

    /**
     * The message is ignored; only the shared loadingDialog is shown.
     */
    override fun showLoading(message: String) {
        loadingDialog.show()
    }

    override fun dismissLoading() {
        loadingDialog.dismiss()
    }

    private fun initData(isRefresh: Boolean) {
        // Nothing is requested until a search has been submitted at least once.
        if (TextUtils.isEmpty(mSubmittedSearchContent)) {
            return
        }
        // Passes the refresh flag and the submitted query to the view model, whose result arrives
        // through the observer set up in createObserver.
        mViewModel.getVideoList(isRefresh, mSubmittedSearchContent)
    }

    /**
     * doc 数据填充
     */
    private fun initHistoryAdapter() {
        // History names are laid out horizontally and wrap onto new lines, with 5dp spacing from
        // the decoration below.
        val layoutManager = AutoLineFeedLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        viewBinding.rvHistoryList.init(layoutManager, mAdapterHistoryList, false, false)

        viewBinding.rvHistoryList.addItemDecoration(GridSpacingItemDecoration(spanCount = 0, 5.getDp2px(),
            includeEdge = true))
        //添加点击事件
        mAdapterHistoryList.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Tapping a history entry only fills the box and puts the cursor at the end; the
                // search runs when the search button is pressed.
                mSearchInputContent = (adapter.items[position] as VideoHistoryBean).search_name
                viewBinding.etSearchInput.setTextEx((adapter.items[position] as VideoHistoryBean).search_name)
                //光标落在末尾
                viewBinding.etSearchInput.setSelection((adapter.items[position] as VideoHistoryBean).search_name.length)
            }
        })
    }

    /**
     * doc 数据填充 禁用刷新和加载 由父级OnRefreshListener替代
     */
    private fun initVideoListAdapter() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        viewBinding.rvSearchVideoList.init(layoutManager, mAdapterVideoList, false, false)

        //添加点击事件
        mAdapterVideoList.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Opens the detail list through the SDK singleton, keyed by the tapped item's
                // video_id.
                BCVideoSDK.instance
                    .jumpVideoDetailList(this@VideoSearchActivity,
                        VideoDetailParams((adapter.items[position] as VideoListBean).video_id))
            }
        })
    }

}
