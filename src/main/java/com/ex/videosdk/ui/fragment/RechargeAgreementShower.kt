/*
 * Shows the recharge payment agreement dialog only while it is dismissed.
 */
package com.ex.videosdk.ui.fragment

class RechargeAgreementShower(
    private val fragment: VideoAdvMaskFragment // 广告遮罩界面
) : () -> Unit {
    override fun invoke() {
        if (fragment.getDialogRechargePaymentAgreement().isDismiss) {
            fragment.getDialogRechargePaymentAgreement().show()
        }
    }
}
