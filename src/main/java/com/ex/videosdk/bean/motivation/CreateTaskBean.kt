package com.ex.videosdk.bean.motivation

/** 创建激励任务：is_unlock 1 表示无需看广告已解锁。 */
data class CreateTaskBean(var is_unlock: Int = 0, var task_id: String = "")
