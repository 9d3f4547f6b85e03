package com.ex.videosdk.ui.fragment

import com.ex.videosdk.R
import com.ex.videosdk.ext.view.visible
import com.ex.videosdk.util.ToastUtil

/**
 * 广告验证失败，提示并显示失败提示布局
 */
class AdVerificationFailAction(
    private val fragment: VideoAdvMaskFragment // 广告遮罩界面
) : () -> Unit {
    override fun invoke() {
        // Shows the toast first, then the failure tip.
        ToastUtil.show(fragment.resources.getString(R.string.adv_verification_fail))
        fragment.viewBinding.layoutVideoAdvOutFailTip.visible()
    }
}
