package com.ex.videosdk.ui.viewmodel

import com.ex.videosdk.base.viewmodel.BaseViewModel

/** ViewModel of the home activity, which only hosts BCHomeFragment. */
class MainViewModel : BaseViewModel()
