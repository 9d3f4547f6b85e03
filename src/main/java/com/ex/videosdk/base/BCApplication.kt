package com.ex.videosdk.base

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.ex.videosdk.service.listener.OnCallbackListener
import com.ex.videosdk.ui.viewmodel.ApiViewModel
import com.ex.videosdk.ui.viewmodel.AppViewModel

/**
 * 出行sdk 的 Application：宿主的 Application 继承它，或通过 BCVideoSDK.initApplication 交入。
 * 持有 application、公共 ViewModelStore 与 ViewModelProvider，以及 App 级的 AppViewModel、ApiViewModel。
 */
open class BCApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // The host extends this class and never calls BCVideoSDK.initApplication, so the SDK sets
        // itself up here with its own store; initApplication, if called later, replaces it.
        setApplication(this)
        setViewModelStore(ViewModelStore())
        setAppViewModelProvider(ViewModelProvider(viewModelStore!!, ViewModelProvider.AndroidViewModelFactory.getInstance(this)), 0)
    }

    companion object {
        private var application: Application? = null
        private var viewModelStore: ViewModelStore? = null
        private var provider: ViewModelProvider? = null
        private var flags = 0
        private val pending = ArrayList<OnCallbackListener<in AppViewModel>>()

        internal var appViewModel: AppViewModel? = null

        lateinit var gApiViewModelInstance: ApiViewModel

        @JvmStatic
        fun isInitialized(): Boolean = application != null && provider != null

        @JvmStatic
        fun isApiEnabled(): Boolean = isInitialized() && this::gApiViewModelInstance.isInitialized

        @JvmStatic
        fun isAppViewModelReady(): Boolean = appViewModel != null

        @JvmStatic
        fun setApplication(app: Application) {
            application = app
        }

        @JvmStatic
        fun getApplication(): Application? = application

        @JvmStatic
        fun setViewModelStore(store: ViewModelStore) {
            viewModelStore = store
        }

        /** App 级 ViewModel（同一 provider 下同类只有一个）。 */
        @JvmStatic
        fun <T : ViewModel> getViewModel(cls: Class<T>): T = provider!!.get(cls)

        @JvmStatic
        fun setAppViewModelProvider(provider: ViewModelProvider, flags: Int) {
            this.provider = provider
            this.flags = flags
            val app = provider.get(AppViewModel::class.java)
            gApiViewModelInstance = provider.get(ApiViewModel::class.java)
            appViewModel = app
            val waiting = synchronized(pending) { ArrayList(pending).also { pending.clear() } }
            waiting.forEach { it.onSuccess(app) }
        }

        /** Hands the AppViewModel to [callback], at once when it exists, else once it is created. */
        @JvmStatic
        fun getAppViewModel(callback: OnCallbackListener<in AppViewModel>) {
            val app = synchronized(pending) {
                val current = appViewModel
                if (current == null) pending.add(callback)
                current
            }
            if (app != null) {
                callback.onSuccess(app)
            }
        }

        @JvmStatic
        fun requestAppViewModel(callback: OnCallbackListener<in AppViewModel>) = getAppViewModel(callback)

        @JvmStatic
        fun addAppViewModelCallback(callback: OnCallbackListener<in AppViewModel>) = getAppViewModel(callback)

        @JvmStatic
        fun addInitCallback(callback: OnCallbackListener<in AppViewModel>) = getAppViewModel(callback)
    }
}
