/*
 * Passes any result straight to success without checking its type.
 */
package com.ex.videosdk.ui.viewmodel

/**
 * 成功回调转发器：将结果原样转发给 success
 */
internal class SuccessForwarder(
    private val success: (Any) -> Unit,
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        success.invoke(it)
    }
}
