/*
 * Builds the activity's binding, view model and common window setup in two stages. onCreate
 * inflates the view binding by reflection and sets the content view, then waits for BCApplication
 * to deliver an AppViewModel before running init. init creates the view model, hooks its loading
 * signals to showLoading and dismissLoading, calls the subclass hooks initView, initClick and
 * createObserver in that order, and observes network state. Subclasses supply the loading display
 * and those hooks.
 */
package com.ex.videosdk.base.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.base.BCApplication
import com.ex.videosdk.base.viewmodel.BaseViewModel
import com.ex.videosdk.ext.setImmersiveModeWithStatusBar
import com.ex.videosdk.service.listener.OnCallbackListener
import com.ex.videosdk.ui.viewmodel.AppViewModel
import com.pelmebex.bidding.AdException
import com.pelmebex.bidding.BooleanHolder
import com.pelmebex.bidding.GenericClassResolver
import com.pelmebex.bidding.LocaleManager
import com.pelmebex.bidding.NetworkMonitor
import com.pelmebex.bidding.SdkLog
import java.lang.reflect.ParameterizedType

/**
 * BaseVmActivity 类是一个基于 ViewModel 和 ViewBinding 的 Activity 基类。
 * 主要功能包括：
 * - 生命周期管理
 * - 绑定 ViewModel
 * - ViewBinding 的自动创建
 * - 加载状态的管理
 * - 网络状态的观察和处理
 * - 沉浸式状态栏的设置
 *
 * @param VB 视图绑定类型，继承自 ViewBinding
 * @param VM 视图模型类型，继承自 BaseViewModel
 */
abstract class BaseVmActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {
    /**
     * Assigned in onCreate, while mViewModel is assigned only once init runs from the AppViewModel
     * callback; reading mViewModel before that throws UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: VB
    lateinit var mViewModel: VM

    //是否通用布局
    private var isUserDb = false

    /**
     * 创建 ViewModel 实例。
     * @return 返回已创建的 ViewModel 实例
     */
    private fun createViewModel(): VM {
        return ViewModelProvider(this).get(GenericClassResolver.resolveViewModelClass(this))
    }

    /**
     * 初始化方法，用于视图、点击事件、观察者的设置。
     * @param savedInstanceState Activity 状态包
     */
    private fun init(savedInstanceState: Bundle?) {
        // The view model must exist before registerUiChange, which observes its loadingChange
        // signals.
        mViewModel = createViewModel()
        registerUiChange()

        // initView runs first so that views exist when click handlers and observers are attached.
        initView(savedInstanceState)
        initClick()
        createObserver()

        NetworkMonitor.instance.netStateLiveData.observe(this){
            onNetworkStateChanged(it)
        }

        // Immersive mode is skipped whenever the 8 bit of mFlags is set: mFlags = 12 skips it,
        // mFlags = 4 applies it.
        if ((BCVideoSDK.instance.mFlags and 8) != 8) {
            setImmersiveModeWithStatusBar(this)
        }
        // FLAG_SECURE blocks screenshots and recording of this window; like the steps above, it is
        // applied only after the callback succeeds.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

    }

    /**
     * 注册 UI 状态变化监听器，观察加载状态和取消加载信号。
     */
    private fun registerUiChange() {
        // 加载状态的观察
        mViewModel.loadingChange.showLoading.observe(this){
            showLoading(it)
        }
        mViewModel.loadingChange.dismissLoading.observe(this){
            dismissLoading()
        }
    }

    /**
     * 显示加载指示器，子类需实现该方法来定义具体的加载显示逻辑。
     */
    abstract fun showLoading(message: String = "请求网络中...")

    /**
     * 添加加载状态的观察者，监听 ViewModel 中的加载状态变化。
     * @param viewModels 可变参数，支持监听多个 ViewModel 的加载状态
     */
    fun addLoadingObserve(vararg viewModels: BaseViewModel) {
        // Each view model gets its own pair of observers tied to this activity; passing the same
        // one twice, or mViewModel again, makes each signal call showLoading or dismissLoading
        // twice.
        viewModels.forEach { viewModel ->
            viewModel.loadingChange.showLoading.observe(this){
                showLoading(it)
            }
            viewModel.loadingChange.dismissLoading.observe(this){
                dismissLoading()
            }
        }
    }

    /**
     * 隐藏加载指示器，子类需实现该方法来定义具体的加载隐藏逻辑。
     */
    abstract fun dismissLoading()

    /**
     * 创建观察者，子类需要实现该方法来设置LiveData观察者。
     */
    abstract fun createObserver()

    /**
     * 初始化视图，子类需要实现该方法来初始化布局和控件。
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化点击事件，子类需要实现该方法来处理点击事件的绑定。
     */
    abstract fun initClick()


    /**
     * 自定义 DataBinding 绑定逻辑，子类可以根据需要重写此方法
     */
    open fun initDataBind() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()
        LocaleManager.getInstance().wrapContext(this)

        // 使用反射获取 ViewBinding 实例
        val type = javaClass.genericSuperclass as ParameterizedType
        // The direct superclass of the concrete class must list a concrete binding class as its
        // first type argument, otherwise this cast throws.
        val vbClass = type.actualTypeArguments[0] as Class<VB>
        val inflate = vbClass.getDeclaredMethod("inflate", LayoutInflater::class.java)
        // The null receiver works because generated binding classes declare inflate as static.
        viewBinding = inflate.invoke(null, layoutInflater)!! as VB
        val view = viewBinding.root

        // 根据通用布局种类设置布局
        if (!isUserDb) {
            // isUserDb is false unless userDataBinding(true) ran before this check; in that case
            // initDataBind must set the content view itself.
            setContentView(view)
        } else {
            initDataBind()
        }
        // If onError fires, init never runs, so mViewModel stays uninitialized and none of the
        // subclass hooks are called.
        BCApplication.addAppViewModelCallback(object :OnCallbackListener<AppViewModel>{
            override fun onSuccess(result: AppViewModel) {
                init(savedInstanceState)
            }

            override fun onError(adError: AdException?) {
                SdkLog.error("BaseVmActivity onCreate error: ${adError?.message}")
            }
        })

    }

    /**
     * 网络状态变化回调，子类可重写处理。
     * @param netState 网络状态
     */
    open fun onNetworkStateChanged(netState: BooleanHolder) {
    }


    /**
     * 用户自己控制数据绑定 在 initDataBind中处理
     * @param isUserDb 是否通用布局
     */
    fun userDataBinding(isUserDb: Boolean) {
        this.isUserDb = isUserDb
    }

}
