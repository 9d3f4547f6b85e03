/*
 * Drives the load-state overlays (success, empty, error) of a list screen and the refresh layout's
 * finish calls from each page result, and throttles clicks on the registered view. registerEmpty
 * sets up the empty view's content, which showEmpty then displays; showError sets its own error
 * text first. lastClickTime is one shared value, so throttling spans every view registered here.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ex.videosdk.R
import com.ex.videosdk.base.adapter.BaseQuickAdapter
import com.ex.videosdk.ext.view.load
import com.ex.videosdk.ext.view.visibleOrGone
import com.ex.videosdk.refresh.SmartRefreshLayout
import com.pelmebex.bidding.ListResultState
import com.pelmebex.bidding.LoadSirManager
import com.pelmebex.bidding.LoadStatusHelper
import action.ZeroArgAction

object LoadViewUtils {
    /**
     * Time in milliseconds of the last click that ran a callback; 0 means none has run yet.
     */
    @JvmField
    var lastClickTime: Long = 0

    fun throttleClick(
        interval: Long,
        view: View,
        callback: ZeroArgAction
    ): LoadStatusHelper {

        val loadSir = LoadSirManager.getDefault().register(view) { v ->
            val currentTime = System.currentTimeMillis()
            // Example: with interval 1000 and the last run at 5000, a click at 5600 is dropped,
            // and one at 6000 runs and becomes the new lastClickTime.
            if (lastClickTime == 0L || currentTime - lastClickTime >= interval) {
                lastClickTime = currentTime
                callback.invoke()
            }
        }
        // The content is shown right after registering, with no loading state first.
        loadSir.showSuccess()
        return loadSir
    }

    fun scrollToTop(recyclerView: RecyclerView) {
        recyclerView.smoothScrollToPosition(0)
    }

    /**
     * Shows one page of a list: an empty first page shows the empty view, a first page replaces the items, a
     * later page is appended; a failed first page shows the error view.
     */
    fun <T : Any> applyLoadResult(
        result: ListResultState,
        adapter: BaseQuickAdapter<T, *>,
        loadsir: LoadStatusHelper,
        recyclerView: RecyclerView,
        smartRefresh: SmartRefreshLayout
    ) {
        // Branches are checked in order, so an empty first page is handled before the general
        // refresh case, and a last page before an ordinary next page.
        if (result.isSuccess()) {
            if (result.isFirstPageEmpty()) {
                smartRefresh.finishRefresh()
                adapter.submitList(result.items())
                showEmpty(loadsir)
            } else if (result.isRefresh()) {
                smartRefresh.finishRefresh()
                adapter.submitList(result.items())
                recyclerView.postDelayed({
                    scrollToTop(recyclerView)
                }, 300)
                loadsir.showSuccess()
            } else if (!result.hasMore()) {
                adapter.addAll(result.items())
                smartRefresh.finishLoadMoreWithNoMoreData()
                loadsir.showSuccess()
            } else {
                adapter.addAll(result.items())
                smartRefresh.finishLoadMore()
                loadsir.showSuccess()
            }
        } else {
            if (result.isRefresh()) {
                smartRefresh.finishRefresh()
                showError(loadsir, result.message())
            } else {
                // A failed later page only ends loading as having no more data; the items already
                // shown and the overlay are kept.
                smartRefresh.finishLoadMoreWithNoMoreData()
            }
        }
    }

    fun showError(loadsir: LoadStatusHelper, error: String) {
        registerError(loadsir, error)
        loadsir.showCallback(ErrorCallback::class.java)
    }

    fun showEmpty(loadsir: LoadStatusHelper) {
        loadsir.showCallback(GalleryView::class.java)
    }

    fun registerError(loadsir: LoadStatusHelper, error: String) {
        // An empty message adds no callback, so the error view keeps whatever text it had.
        if (error.isNotEmpty()) {
            loadsir.addCallback(ErrorCallback::class.java) { context, view ->
                view.findViewById<TextView>(R.id.error_text).text = error
            }
        }
    }

    /** Sets the empty view's title, button text, icon and whether the icon shows. */
    fun registerEmpty(
        loadsir: LoadStatusHelper,
        msg: String = "",
        btnText: String = "",
        img: String = "",
        showIcon: Boolean = true
    ) {
        loadsir.addCallback(GalleryView::class.java) { context, view ->
            if (msg.isNotEmpty()) {
                view.findViewById<TextView>(R.id.tvCallBackEmptyTitle).text = msg
            }
            if (btnText.isNotEmpty()) {
                view.findViewById<TextView>(R.id.tvCallBackEmptyTry).text = btnText
            }
            if (img.isNotEmpty()) {
                view.findViewById<ImageView>(R.id.ivCallBackEmptyIcon).apply {
                    load(img)
                }
            }
            // Icon visibility is set on every bind, even when no image is given.
            view.findViewById<View>(R.id.ivCallBackEmptyIcon).apply {
                visibleOrGone(showIcon)
            }
        }
    }

}
