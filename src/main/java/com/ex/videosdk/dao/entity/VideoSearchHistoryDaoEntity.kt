package com.ex.videosdk.dao.entity

/** One search of the search screen's history. */
data class VideoSearchHistoryDaoEntity(var searchName: String, var id: Long = 0)
