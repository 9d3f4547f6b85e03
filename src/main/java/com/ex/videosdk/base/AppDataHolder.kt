package com.ex.videosdk.base

import com.ex.videosdk.ui.viewmodel.AppViewModel

/**
 * The one holder of the SDK's app-wide state: the AppViewModel that BCApplication creates.
 */
object AppDataHolder {
    @JvmStatic
    val instance: AppViewModel
        get() = BCApplication.appViewModel!!
}
