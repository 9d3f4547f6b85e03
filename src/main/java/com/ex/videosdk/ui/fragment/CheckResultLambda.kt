/*
 * Handles an order check result on the UI thread. An unpaid result may show a toast. A paid one
 * updates the view model's unlock state and the shared unlocked video map by goods type, then
 * launches a coroutine that runs payment success handling once the fragment is resumed.
 */
package com.ex.videosdk.ui.fragment

import com.ex.videosdk.R
import com.ex.videosdk.base.AppDataHolder
import com.ex.videosdk.bean.order.CheckBean
import com.ex.videosdk.util.ToastUtil
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal class CheckResultLambda(
    private val fragment: VideoAdvMaskFragment
) : (CheckBean) -> Unit {
    override fun invoke(checkBean: CheckBean) {
        fragment.requireActivity().runOnUiThread {
            if (checkBean.pay_state != 1) {
                // The toast appears only when the 512 bit of mOperationState is set, so a value of
                // 513 shows it and 1 does not.
                if ((fragment.mOperationState and 512) == 512) ToastUtil.show(fragment.resources.getString(R.string.order_unpaid))
            } else {
                if (checkBean.goods_type == 1) {
                    fragment.mViewModel.userType = 1
                    fragment.mViewModel.unLockNum = 0
                } else if (checkBean.goods_type == 2) {
                    if (!checkBean.episode_no_list.isNullOrEmpty()) {
                        // Subtracts one per listed episode, so an unLockNum of 5 with episodes 3
                        // and 4 becomes 3.
                        fragment.mViewModel.unLockNum = fragment.mViewModel.unLockNum - checkBean.episode_no_list.size
                        for (i in checkBean.episode_no_list) {
                            fragment.mVideoDetail?.let { video ->
                                var unLockVideoList: MutableMap<String, Int>? = null
                                // Reuses the video's existing map so earlier unlocks stay; a new
                                // map is stored before being filled.
                                if (AppDataHolder.instance.unlockedVideoMap.containsKey(video.video_id)) {
                                    unLockVideoList = AppDataHolder.instance.unlockedVideoMap[video.video_id]!! as MutableMap<String, Int>
                                } else {
                                    unLockVideoList = LinkedHashMap<String, Int>()
                                    AppDataHolder.instance.unlockedVideoMap.put(video.video_id, unLockVideoList)
                                }
                                unLockVideoList[i.toString()]= 1
                            }
                        }
                    }
                } else if (checkBean.goods_type == 3) {
                    fragment.mViewModel.unLockNum = 0
                    fragment.mVideoDetail?.let { video ->
                        val unLockVideoList = LinkedHashMap<String, Int>()
                        // The key "-1" goes into a fresh map that replaces any earlier per-episode
                        // entries for this video.
                        unLockVideoList["-1"] = 1
                        AppDataHolder.instance.unlockedVideoMap.put(video.video_id, unLockVideoList)
                    }
                }
                fragment.lifecycleScope.launch {
                    PaymentSuccessCoroutine(fragment)()
                }
            }
        }
    }
}
