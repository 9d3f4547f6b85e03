package com.pelmebex.bidding

import com.ex.videosdk.dao.VideoSdkDataBase
import com.ex.videosdk.dao.entity.VideoSearchHistoryDaoEntity

/** The search screen's history, kept in the SDK's database. */
object VideoSearchHistoryRepository {
    fun getAll(): List<VideoSearchHistoryDaoEntity>? = VideoSdkDataBase.getInstance().searchHistoryDao.getAll()

    fun queryByName(name: String): List<VideoSearchHistoryDaoEntity>? = VideoSdkDataBase.getInstance().searchHistoryDao.queryByName(name)

    fun insert(entity: VideoSearchHistoryDaoEntity) = VideoSdkDataBase.getInstance().searchHistoryDao.insert(entity)

    fun delete(entities: List<VideoSearchHistoryDaoEntity>) = VideoSdkDataBase.getInstance().searchHistoryDao.delete(entities)

    fun clearAll() = VideoSdkDataBase.getInstance().searchHistoryDao.clearAll()
}
