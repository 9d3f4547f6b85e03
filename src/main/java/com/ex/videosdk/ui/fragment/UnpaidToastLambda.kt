/*
 * Shows the unpaid order toast via runOnUiThread, letting any thread call it; requireActivity
 * throws if detached.
 */
package com.ex.videosdk.ui.fragment

import com.ex.videosdk.R
import com.ex.videosdk.util.ToastUtil

internal class UnpaidToastLambda(
    private val fragment: VideoAdvMaskFragment
) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().runOnUiThread {
            ToastUtil.show(fragment.resources.getString(R.string.order_unpaid))
        }
    }
}
