/*
 * Failure path for order creation: clears the paying flag, logs a warning and closes the loading
 * dialog.
 */
package com.ex.videosdk.ui.fragment

import com.ex.videosdk.R
import com.pelmebex.bidding.SdkLog

class PayOrderFailedCallback(
    private val fragment: VideoAdvMaskFragment // 广告遮罩界面
) : () -> Unit {
    override fun invoke() {
        // Clearing 0x10 lets the next goods tap pass the in-progress check.
        fragment.mOperationState = fragment.mOperationState and
                0x10.inv()

        SdkLog.warn(fragment.resources.getString(R.string.order_creation_failure))

        fragment.loadingDialog.dismiss()
    }
}
