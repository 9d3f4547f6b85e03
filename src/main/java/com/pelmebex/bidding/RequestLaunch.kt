package com.pelmebex.bidding

import com.ex.videosdk.base.viewmodel.BaseViewModel
import com.ex.videosdk.util.ToastUtil
import com.zjch.common.network.base.ApiResponse
import com.zjch.common.network.base.AppException
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs one API call of a ViewModel: the request off the main thread, then on the main thread success(data) for a
 * successful answer, else error(AppException) with the server's code and message (or the failure mapped to an
 * ErrorCode); isShowDialog shows and hides the screen's loading dialog, isToast shows the error message.
 */
fun <T> BaseViewModel.requestLaunch(
    block: suspend () -> ApiResponse<T>,
    success: (T) -> Unit,
    error: (AppException) -> Unit = {},
    isShowDialog: Boolean = false,
    loadingMessage: String = "请求网络中...",
    isToast: Boolean = false
): Job {
    return viewModelScope.launch {
        if (isShowDialog) loadingChange.showLoading.value = loadingMessage
        val result = runCatching { withContext(Dispatchers.IO) { block() } }
        if (isShowDialog) loadingChange.dismissLoading.value = true
        val failure: AppException = result.fold({ response ->
            if (response.isSuccess()) {
                success(response.data)
                return@launch
            }
            AppException(response.code, response.msg, response.msg)
        }, {
            if (it is CancellationException) throw it
            ExceptionMapper.INSTANCE.toAppException(it)
        })
        if (isToast) ToastUtil.show(failure.errorMsg)
        error(failure)
    }
}
