package com.ex.videosdk.bean.motivation

/** 激励任务结果：state 1 已完成，unlock_episode_list 为解锁的集号。 */
data class CheckTaskBean(var state: Int = 0, var unlock_episode_list: MutableList<String> = mutableListOf())
