/*
 * Passes a created-task result unchanged to the success callback, adding no checks or side
 * effects.
 */
package com.ex.videosdk.ui.viewmodel

internal class CreateTaskSuccessHandler(
    private val success: (com.ex.videosdk.bean.motivation.CreateTaskBean) -> Unit,
) : (com.ex.videosdk.bean.motivation.CreateTaskBean) -> Unit {
    override fun invoke(it: com.ex.videosdk.bean.motivation.CreateTaskBean) {
        success.invoke(it)
    }
}
