/*
 * Hides the payment panel, then may add to the auto-jump timer.
 */
package com.ex.videosdk.ui.fragment

import android.view.View

class HidePaymentClickListener(
    private val fragment: VideoAdvMaskFragment // 广告遮罩界面
) : (View) -> Unit {
    override fun invoke(v: View) {
        fragment.hidePayment()

        // Needs the lowest bit set and the next bit clear: states 1 or 5 qualify, 3 does not.
        if ((fragment.mActivityState and 3) == 1) {
            fragment.autoJumpTimerAdd()
        }
    }
}
