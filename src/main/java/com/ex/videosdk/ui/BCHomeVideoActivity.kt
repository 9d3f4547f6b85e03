/*
 * Opens the home screen by reading DEFAULT_SELECT_TAB from the intent, with 2 as the default, and
 * placing a BCHomeFragment built with that index into R.id.layoutHome.
 */
package com.ex.videosdk.ui

import android.os.Bundle
import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.R
import com.ex.videosdk.base.activity.BaseVmActivity
import com.ex.videosdk.databinding.EvsActivityHomeBinding
import com.ex.videosdk.ui.viewmodel.MainViewModel

class BCHomeVideoActivity: BaseVmActivity<EvsActivityHomeBinding, MainViewModel>(){
    override fun initView(savedInstanceState: Bundle?) {
        var defaultSelectTab =  intent.getIntExtra(PageParamCons.DEFAULT_SELECT_TAB, 2)
        val homeFragment = BCHomeFragment.newInstance(defaultSelectTab)
        supportFragmentManager.beginTransaction().replace(R.id.layoutHome, homeFragment).commit()
    }

    override fun showLoading(message: String) {

    }

    override fun dismissLoading() {
    }

    override fun createObserver() {

    }

    override fun initClick() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Notifies the SDK's home lifecycle listener after teardown. Nothing is called when no
        // listener is set.
        BCVideoSDK.instance.gOnHomeLifecycleListener?.onDestroy()
    }

}
