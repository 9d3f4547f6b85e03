package com.ex.videosdk.ui.activity

import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.veiw.xpop.interfaces.OnCancelListener

/** Cancel of the Alipay confirm dialog: the payment counts as cancelled. */
internal object AlipayCancelListener : OnCancelListener {
    override fun onCancel() {
        BCVideoSDK.instance.paymentCancel()
    }
}
