package com.zjch.common.livedata

import androidx.lifecycle.MutableLiveData

/**
 * 事件用的 LiveData（可变，值可在任意线程以 postValue 发出）。
 */
open class EventLiveData<T> : MutableLiveData<T>()
