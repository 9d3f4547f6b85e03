package com.ex.videosdk.ui.fragment

import com.ex.videosdk.R
import com.ex.videosdk.databinding.EvsFragmentVideoAdvMaskBinding
import com.ex.videosdk.ext.view.visible
import com.ex.videosdk.util.ToastUtil

internal class AdVerificationFailAction(
    private val fragment: VideoAdvMaskFragment
) : () -> Unit {
    override fun invoke() {
        ToastUtil.show(fragment.resources.getString(R.string.adv_verification_fail))
        // The cast assumes viewBinding is an EvsFragmentVideoAdvMaskBinding; any other binding
        // throws ClassCastException.
        with((fragment.viewBinding as EvsFragmentVideoAdvMaskBinding).layoutVideoAdvOutFailTip) { visible() }
    }
}
