/*
 * Handles a tap in the playback-speed list. It applies the tapped rate to the current video
 * fragment, marks only that entry selected, and stores the rate on the view model. Then it
 * refreshes the list, toasts the new speed and closes the popup.
 */
package com.ex.videosdk.ui.activity

import android.view.View
import com.ex.videosdk.R
import com.ex.videosdk.base.adapter.BaseQuickAdapter
import com.ex.videosdk.util.ToastUtil
import com.ex.videosdk.veiw.xpop.BottomPopupViewEx
import kotlin.jvm.internal.Ref

internal class FastGoSelectListener(
    private val activity: VideoDetailListNewActivity,
    private val dialogFastGo: Ref.ObjectRef<BottomPopupViewEx?>
) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        activity.getCurrentVideoDetailFragment(activity.currentPlayingPosition)?.let {
            val item = activity.adapterFastGo.getItem(position)
            // Falls back to a rate of 1.0 when the adapter has no item at this position.
            it.setFastGoText(item?.rate ?: 1.0f)
        }
        for (fastGoBean in activity.fastGoList) {
            fastGoBean.isSelect = false
        }
        // The position indexes fastGoList directly, so that list must keep the adapter's order.
        // Since every entry was just cleared, this toggle always leaves the tapped one selected.
        activity.fastGoList[position].isSelect = !activity.fastGoList[position].isSelect
        activity.mViewModel.detailVideoRate = activity.fastGoList[position].rate
        activity.adapterFastGo.notifyDataSetChanged()
        ToastUtil.show(String.format(
            activity.resources.getString(R.string.switched_playback_speed),
            activity.adapterFastGo.getItem(position)?.rate.toString()
        ))
        dialogFastGo.element?.dismiss()
    }

}
