package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ex.videosdk.R
import com.ex.videosdk.base.adapter.BaseQuickAdapter
import com.ex.videosdk.ext.view.load
import com.ex.videosdk.ext.view.visibleOrGone
import com.ex.videosdk.refresh.SmartRefreshLayoutEx
import com.pelmebex.bidding.ListResultState
import com.pelmebex.bidding.LoadSirManager
import com.pelmebex.bidding.LoadStatusHelper
import action.ZeroArgAction

object LoadViewUtils {
    /**
     * One timestamp is shared by every throttled view, so a click on one view blocks clicks on the
     * others within the interval.
     */
    @JvmField
    var lastClickTime: Long = 0

    fun throttleClick(
        interval: Long,
        view: View,
        onClickCallback: ZeroArgAction
    ): LoadStatusHelper {

        val loadSir = LoadSirManager.getDefault().register(view) { v ->
            val currentTime = System.currentTimeMillis()
            // 0 means no click yet, so the first click always passes. With interval 500, clicks at
            // 1000 and 1400 give one callback; a click at 1500 passes again.
            if (lastClickTime == 0L || currentTime - lastClickTime >= interval) {
                lastClickTime = currentTime
                onClickCallback.invoke()
            }
        }
        // The content state is shown as soon as the view is registered.
        loadSir.showSuccess()
        return loadSir
    }

    fun scrollToTop(recyclerView: RecyclerView) {
        recyclerView.smoothScrollToPosition(0)
    }

    fun applyLoadResult(
        data: ListResultState,
        baseQuickAdapter: BaseQuickAdapter,
        loadService: LoadStatusHelper,
        recyclerView: RecyclerView,
        refreshLayout: SmartRefreshLayoutEx
    ) {
        if (data.isSuccess()) {
            if (data.isRefresh()) {
                refreshLayout.finishRefresh()
                // A refresh result replaces the whole list.
                baseQuickAdapter.submitList(data.items())
                loadService.showEmpty()
            } else {
                if (data.isEmpty()) {
                    refreshLayout.finishRefresh()
                    baseQuickAdapter.submitList(data.items())
                    // The scroll waits 300 ms instead of running in the same frame as submitList.
                    recyclerView.postDelayed({
                        scrollToTop(recyclerView)
                    }, 300)
                    loadService.showSuccess()
                } else if (!data.hasMore()) {
                    // Copies the adapter's current items into the result list; no items are added
                    // to the adapter here.
                    data.items().addAll(baseQuickAdapter.items)
                    refreshLayout.finishLoadMoreWithNoMoreData()
                    loadService.showSuccess()
                } else {
                    // The page is appended to the adapter first, so the result list is then
                    // extended with the adapter's full list.
                    baseQuickAdapter.addAll(data.items())
                    data.items().addAll(baseQuickAdapter.items)
                    refreshLayout.finishLoadMore()
                    loadService.showSuccess()
                }
            }
        } else {
            // A failure with no items shows the error page. Otherwise only load-more is closed and
            // the items already shown stay.
            if (data.isEmpty()) {
                loadService.showError(data.message())
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    fun LoadStatusHelper.showError(error: String) {
        // The error text is registered before switching to ErrorCallback so the view shows it.
        registerError(error)
        showCallback(ErrorCallback::class.java)
    }

    fun LoadStatusHelper.showEmpty(
        title: String = "",
        titleTry: String = "",
        img: String = "",
        isShow: Boolean = true
    ) {
        registerEmpty(title, titleTry, img, isShow)
        showCallback(GalleryView::class.java)
    }

    fun LoadStatusHelper.registerError(error: String) {
        // An empty message keeps the layout's default error text.
        if (error.isNotEmpty()) {
            addCallback(ErrorCallback::class.java) { context, view ->
                view.findViewById<TextView>(R.id.error_text).text = error
            }
        }
    }

    fun LoadStatusHelper.registerEmpty(
        title: String = "",
        titleTry: String = "",
        img: String = "",
        isShow: Boolean = true
    ) {
        // Empty strings keep the layout defaults; visibility is applied whatever the other
        // arguments are.
        addCallback(GalleryView::class.java) { context, view ->
            if (title.isNotEmpty()) {
                view.findViewById<TextView>(R.id.tvCallBackEmptyTitle).text = title
            }
            if (titleTry.isNotEmpty()) {
                view.findViewById<TextView>(R.id.tvCallBackEmptyTry).text = titleTry
            }
            if (img.isNotEmpty()) {
                view.findViewById<ImageView>(R.id.tvCallBackEmptyTitle).apply {
                    load(img)
                }
            }
            view.findViewById<View>(R.id.tvCallBackEmptyTitle).apply {
                visibleOrGone(isShow)
            }
        }
    }

}
