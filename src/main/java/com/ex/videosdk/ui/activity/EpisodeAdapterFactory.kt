/*
 * Builds a new episode page-number adapter, backed by its own empty list on each call.
 */
package com.ex.videosdk.ui.activity

import com.ex.videosdk.ui.adapter.dialog.AdapterEpisodePageNum

/**
 * 集数列表adapter
 */
internal object EpisodeAdapterFactory : () -> AdapterEpisodePageNum {

    override fun invoke(): AdapterEpisodePageNum {
        return AdapterEpisodePageNum(arrayListOf())
    }

}
