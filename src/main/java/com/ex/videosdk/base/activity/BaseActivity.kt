package com.ex.videosdk.base.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.ex.videosdk.base.viewmodel.BaseViewModel
import com.ex.videosdk.databinding.EvsDialogLoadingBinding
import com.ex.videosdk.veiw.xpop.CenterPopupViewEx
import com.ex.videosdk.veiw.xpop.XPopup
import com.pelmebex.bidding.LoadStatusHelper

/**
 * 基类 Activity
 * 继承 BaseVmActivity，提供基本的 ViewModel 和 ViewBinding 功能。
 * 提供加载对话框的显示与隐藏功能。
 *
 * @param VB 视图绑定类型，继承自 ViewBinding
 * @param VM 视图模型类型，继承自 BaseViewModel
 */
abstract class BaseActivity<VB : ViewBinding, VM : BaseViewModel> : BaseVmActivity<VB, VM>() {

    /**
     * 加载对话框的 CenterPopupView 实例
     * 用于显示和隐藏加载状态的弹出框
     */
    lateinit var loadingDialog: CenterPopupViewEx

    /**
     * 加载状态管理实例
     */
    lateinit var loadsir: LoadStatusHelper

    /**
     * 判断 loadsir 是否已初始化
     */
    fun checkLoadsirIsInitialized(): Boolean {
        // Reading loadsir before it is assigned throws UninitializedPropertyAccessException, and
        // this class never assigns it, so callers check here first.
        return this::loadsir.isInitialized
    }

    /**
     * 隐藏加载对话框
     * 实现了 BaseVmActivity 的抽象方法，用于隐藏加载指示器
     */
    override fun dismissLoading() {
        // loadingDialog is assigned only in initView, so an override of initView that skips super
        // makes this and showLoading throw.
        loadingDialog.dismiss()
    }

    /**
     * 初始化视图
     * 设置加载对话框的布局，锁定竖屏，并配置弹出框的行为。
     *
     * @param savedInstanceState 界面恢复状态包
     */
    override fun initView(savedInstanceState: Bundle?) {
        val loadingBinding = EvsDialogLoadingBinding.inflate(layoutInflater)
        loadingDialog = CenterPopupViewEx(this, loadingBinding.root)

        // 锁定竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        // The popup is kept after dismiss so the one instance can be shown again, and touches
        // outside it do not close it.
        XPopup.Builder(this)
            .isDestroyOnDismiss(false)
            .dismissOnTouchOutside(false)
            .hasShadowBg(false)
            .asCustom(loadingDialog)
    }

    /**
     * 显示加载对话框
     * 实现了 BaseVmActivity 的抽象方法，用于展示加载指示器
     */
    override fun showLoading(message: String) {
        loadingDialog.show()
    }
}
