/*
 * Forwards a goods list unchanged to success. An empty list is passed on as is, not filtered or
 * replaced.
 */
package com.ex.videosdk.ui.viewmodel

internal class GoodsListForwarder(
    private val success: (kotlin.collections.List<com.ex.videosdk.bean.order.GoodsListBean>) -> Unit,
) : (kotlin.collections.List<com.ex.videosdk.bean.order.GoodsListBean>) -> Unit {
    override fun invoke(it: kotlin.collections.List<com.ex.videosdk.bean.order.GoodsListBean>) {
        success.invoke(it)
    }
}
