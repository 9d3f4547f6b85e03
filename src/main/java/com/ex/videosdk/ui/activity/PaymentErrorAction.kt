/*
 * Reports a bad payment order with a toast whose text ends in "2", then dismisses the payment
 * popup inside a loadingDelay block.
 */
package com.ex.videosdk.ui.activity

import android.app.Activity
import com.ex.videosdk.R
import com.ex.videosdk.ext.util.loadingDelay
import com.ex.videosdk.util.ToastUtil
import com.ex.videosdk.veiw.xpop.BottomPopupViewEx

internal class PaymentErrorAction(
    private val activity: Activity,
    private val tempDialogPayment: BottomPopupViewEx
) : () -> Unit {

    override fun invoke() {
        ToastUtil.show(activity.getString(R.string.order_payment_data_exception) + "2")
        loadingDelay {
            tempDialogPayment.dismiss()
        }
    }

}
