/*
 * Applies a fetched SDK config. It stores the config in AppDataHolder, runs initConfig, and only
 * then notifies the optional listener, so the listener sees the config in place.
 */
package com.ex.videosdk.ui.viewmodel

import com.ex.videosdk.base.AppDataHolder
import com.ex.videosdk.service.listener.OnApiCallbackListener

internal class SdkConfigSuccessHandler(
    private val callback: OnApiCallbackListener<com.ex.videosdk.bean.SDKConfig>?,
) : (com.ex.videosdk.bean.SDKConfig) -> Unit {
    override fun invoke(it: com.ex.videosdk.bean.SDKConfig) {
        AppDataHolder.instance.config.value = it
        AppDataHolder.instance.initConfig(it)
        callback?.onSuccess(it)
    }
}
