/*
 * Inflates a ViewBinding by reflection, then sets up the ViewModel, the subclass hooks and the
 * loading dialogs from inside BCApplication.getAppViewModel callbacks. Control runs onAttach
 * (stores the host activity), then onCreateView (checks AppViewModel readiness, inflates the
 * binding), then onViewCreated (creates the ViewModel and calls the hooks in a fixed order), then
 * onResume (one-time lazy load). The isFirst flag is shared state: onViewCreated resets it and
 * onVisible consumes it. Subclasses give the binding and ViewModel types as generic arguments and
 * implement the abstract hooks.
 */
package com.ex.videosdk.base.fragment

import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.ex.videosdk.base.BCApplication
import com.ex.videosdk.base.viewmodel.BaseViewModel
import com.ex.videosdk.service.listener.OnCallbackListener
import com.ex.videosdk.ui.viewmodel.AppViewModel
import com.pelmebex.bidding.AdException
import com.pelmebex.bidding.BooleanHolder
import com.pelmebex.bidding.Logger
import com.pelmebex.bidding.NetworkMonitor
import com.pelmebex.bidding.GenericClassResolver
import java.io.Serializable
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.jvm.internal.Ref

/**
 * @description:  VB ViewBinding VM viewModel 的基类
 */
abstract class BaseVmFragment<VB : ViewBinding, VM : BaseViewModel> : Fragment(),
    Serializable {
    lateinit var viewBinding: VB
    lateinit var mViewModel : VM
    lateinit var mActivity: AppCompatActivity

    private val handler: Handler = Handler()

    var isFirst: Boolean = true //懒加载使用

    /**
     * 赋值context
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not an AppCompatActivity, and
        // createNavViewModel depends on this field.
        mActivity = context as AppCompatActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if(!BCApplication.isAppViewModelReady()) {
            val model = Ref.ObjectRef<AppViewModel?>()
            // ViewModelCapture writes the AppViewModel into model.element when onSuccess is
            // called; onError leaves it null.
            BCApplication.getAppViewModel(ViewModelCapture(model))
            var flag = 0;
            while(model.element == null && flag < 100) {
                flag++
            }
            // If no AppViewModel arrived, no view is created and viewBinding stays uninitialised,
            // so callers should check checkViewBindingIsInit.
            if(model.element == null) {
                Log.e(
                    "FitzTest",
                    "BaseVimFragment onCreateView timeout"
                )
                return null
            }
        }

        // 通过反射调用 VB 的 inflate 方法创建 ViewBinding
        val type: Type = javaClass.genericSuperclass
        // Takes the first generic argument of the direct superclass, so the subclass must extend
        // BaseVmFragment directly with a concrete binding class; otherwise the casts fail.
        val clazz = (type as ParameterizedType).actualTypeArguments[0] as Class<VB>
        // Generated binding classes expose a static inflate(LayoutInflater, ViewGroup, boolean);
        // static is why invoke receives null as its target.
        val method: Method =
            clazz.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.javaPrimitiveType
            )
        Log.e(
            "FitzTest",
            "onCreateView ${clazz.name}"
        )
        try {
            // Passing false leaves attaching the root to the container to the fragment manager.
            viewBinding = method.invoke(null, inflater, container, false) as VB
        }catch (e: Exception) {
            Log.e(
                "FitzTest",
                "onCreateView exception: ${e.message}"
            )
            return null
        }


        return viewBinding.root
    }

    fun checkViewBindingIsInit(): Boolean {
        // Returns false when onCreateView returned null early, so viewBinding cannot be touched
        // safely.
        return this::viewBinding.isInitialized
    }

    open fun onNetworkStateChanged(netState: BooleanHolder) { }


    open fun initClick() { }

    open fun initData() { }


    open fun lazyLoadTime(): Long {
        return 0
    }
    private fun onVisible() {
        // Runs at most once per created view: isFirst is cleared below and only onViewCreated sets
        // it true again.
        if (lifecycle.currentState == Lifecycle.State.STARTED && isFirst) { //首次可见时懒加载
            lazyLoadData()
            // A value delivered while observe registers arrives before isFirst is cleared, so only
            // later network changes reach onNetworkStateChanged.
            NetworkMonitor.instance.netStateLiveData.observe(if (view != null) viewLifecycleOwner else this, Observer { netState ->
                if(!isFirst) {
                    onNetworkStateChanged(netState as BooleanHolder)
                }
            })
            isFirst = false
        }
    }
     /**
      * Static nested class that only stores the callback result in the shared Ref read by
      * onCreateView.
      */
     class ViewModelCapture(private val ref: Ref.ObjectRef<AppViewModel?>): OnCallbackListener<Any?> {
        override fun onError(error: AdException?) {
            Logger.error("BaseVimFragment onCreateView error: ${error?.message}")
        }
        override fun onSuccess(resp: Any?) {
            val app = (resp as AppViewModel?)
            capture(app)
        }

        private fun capture(app: AppViewModel?) {
            ref.element = app
        }
    }

    override fun onResume() {
        super.onResume()
        // The lazy-load check runs only once the AppViewModel callback succeeds.
        BCApplication.getAppViewModel(object: OnCallbackListener<Any?> {
            override fun onSuccess(data: Any?) {
                onReady(data as AppViewModel?);
            }
            override fun onError(error: AdException?) {
                Logger.error("BaseVimFragment onResume error: ${error?.message}")
            }
            private fun onReady(app: AppViewModel?) {
                this@BaseVmFragment.onVisible()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resetting here lets a recreated view run lazyLoadData again on the next resume.
        isFirst = true
        BCApplication.getAppViewModel(object: OnCallbackListener<Any?> {
            override fun onSuccess(data: Any?) {
                onReady(data as AppViewModel?);
            }
            override fun onError(error: AdException?) {
                Logger.error("BaseVimFragment onViewCreated error: ${error?.message}")
            }
            private fun onReady(app: AppViewModel?) {
                //用来判断是否使用Nav导航的
                mViewModel = if (isNavigation()) {
                    createNavViewModel()
                } else {
                    //否则使用当前自身的createViewModel
                    createViewModel()
                }
                initView(savedInstanceState)
                initClick()
                createObserver()
                registorDefUIChange()
                initData()
            }
        });
     }




    /**
     * 初始化view
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 懒加载
     */
    abstract fun lazyLoadData()

    /**
     * 创建viewModel
     */
    private fun createViewModel():VM {
       // Scoped to this fragment, so the instance lives as long as the fragment.
       return ViewModelProvider(this).get(GenericClassResolver.resolveViewModelClass(this))
    }

    private fun createNavViewModel()  :VM {
        // Scoped to the host activity, so fragments of the same activity asking for the same class
        // share one instance.
        return ViewModelProvider(mActivity).get(GenericClassResolver.resolveViewModelClass(this))
    }

    /**
     * 用于创建ViewModel
     */
    fun <T : BaseViewModel> createViewModel(vm: Class<T>) :T{
        return ViewModelProvider(this).get(vm)
    }

    /**
     * 创建LiveData数据观察者
     */
    abstract fun createObserver()

    /**
     * 是否需要使用 Nav 来管理 这块根据业务需求
     */
    abstract fun isNavigation(): Boolean

    /**
     * 注册 UI 事件
     */
    private fun registorDefUIChange() {
        // Tied to viewLifecycleOwner, so these observers are removed when the view is destroyed.
        mViewModel.loadingChange.showLoading.observe(viewLifecycleOwner) { showLoading(it) }
        mViewModel.loadingChange.dismissLoading.observe(viewLifecycleOwner) { dismissLoading() }

    }

    abstract fun showLoading(message: String = "请求网络中...")

    fun addLoadingObserve(vararg viewModels: BaseViewModel) {
        viewModels.forEach { viewModel ->
            viewModel.loadingChange.showLoading.observe(this) { showLoading(it) }
            viewModel.loadingChange.dismissLoading.observe(this) { dismissLoading() }
        }
    }

    /**
     * 关闭弹窗
     */
    abstract fun dismissLoading()


    fun isLocServiceEnable(context: Context): Boolean {
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Returns true if either the GPS or the network provider is enabled.
        return gps || network
    }



}
