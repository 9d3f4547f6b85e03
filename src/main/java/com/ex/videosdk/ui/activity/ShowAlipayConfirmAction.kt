/*
 * Shows a confirm popup about Alipay on a shaded background. Touching outside does not close it.
 * Confirming opens an Alipay web address and reports a payment cancel to the SDK. Cancelling is
 * handled by AlipayCancelListener.
 */
package com.ex.videosdk.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.R
import com.ex.videosdk.veiw.xpop.XPopup

internal class ShowAlipayConfirmAction(
    private val activity: Activity
) : () -> Unit {

    override fun invoke() {
        XPopup.Builder(activity)
            .dismissOnTouchOutside(false)
            .hasShadowBg(true)
            .asConfirm(
                activity.getString(R.string.order_payment_alipay_confirm_title),
                activity.getString(R.string.order_payment_alipay_confirm_context),
                {
                    // ACTION_VIEW hands the https address to whichever installed app handles web
                    // links.
                    val parse = Uri.parse("https://d.alipay.com")
                    val intent = Intent(Intent.ACTION_VIEW, parse)
                    activity.startActivity(intent)
                    // 取消支付回调
                    BCVideoSDK.instance.paymentCancel()
                },
                AlipayCancelListener
            ).show()
    }

}
