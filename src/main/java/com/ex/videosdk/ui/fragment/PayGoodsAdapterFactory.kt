/*
 * Singleton factory that builds a pay-goods adapter starting with an empty list.
 */
package com.ex.videosdk.ui.fragment

import com.ex.videosdk.ui.adapter.dialog.AdapterPayGoods

import java.util.ArrayList

object PayGoodsAdapterFactory : () -> AdapterPayGoods {
    override fun invoke(): AdapterPayGoods = AdapterPayGoods(ArrayList())
}
