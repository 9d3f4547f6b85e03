/*
 * Shows the member payment agreement dialog only while it is dismissed, so a tap while it is open
 * does nothing.
 */
package com.ex.videosdk.ui.fragment

class MemberAgreementShower(
    private val fragment: VideoAdvMaskFragment // 广告遮罩界面
) : () -> Unit {
    override fun invoke() {
        if (fragment.getDialogMemberPaymentAgreement().isDismiss) {
            fragment.getDialogMemberPaymentAgreement().show()
        }
    }
}
