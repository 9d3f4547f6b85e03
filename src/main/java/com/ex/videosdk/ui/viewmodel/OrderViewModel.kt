package com.ex.videosdk.ui.viewmodel

import com.ex.videosdk.base.viewmodel.BaseViewModel

/** ViewModel of the order list screen. */
class OrderViewModel : BaseViewModel()
