/*
 * Adds a shared, non-cancelable loading popup to BaseVmFragment, built in initView together with a
 * forced user-portrait orientation. showLoading and dismissLoading use that popup, so they throw
 * for an uninitialized lateinit if called before initView runs.
 */
package com.ex.videosdk.base.fragment

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.ex.videosdk.base.viewmodel.BaseViewModel
import com.ex.videosdk.databinding.EvsDialogLoadingBinding
import com.ex.videosdk.veiw.xpop.CenterPopupViewEx
import com.ex.videosdk.veiw.xpop.XPopup
import com.pelmebex.bidding.LoadStatusHelper

abstract class BaseFragment<VB : ViewBinding, VM : BaseViewModel> : BaseVmFragment<VB, VM>() {

    lateinit var loadsir: LoadStatusHelper
    lateinit var loadingDialog: CenterPopupViewEx

    override fun dismissLoading() {
        loadingDialog.dismiss()
    }

    override fun initView(savedInstanceState: Bundle?) {
        val loadingDialogBinding = EvsDialogLoadingBinding.inflate(layoutInflater)
        loadingDialog = CenterPopupViewEx(requireContext(), loadingDialogBinding.root)
        mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        // The popup won't close on an outside touch, shows no shadow, and isn't destroyed on
        // dismiss, so the same instance can be shown again.
        XPopup.Builder(requireContext()).isDestroyOnDismiss(false)
            .dismissOnTouchOutside(false).hasShadowBg(false).asCustom(loadingDialog)
    }

    /**
     * Always shows the same popup; the message isn't passed to it.
     */
    override fun showLoading(message: String){
        loadingDialog.show()
    }

}
