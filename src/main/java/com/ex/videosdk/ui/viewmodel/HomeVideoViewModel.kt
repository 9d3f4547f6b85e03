package com.ex.videosdk.ui.viewmodel

import com.ex.videosdk.bean.order.CheckBean
import com.ex.videosdk.bean.order.CreateBean
import com.ex.videosdk.bean.order.CreatePayBean
import com.ex.videosdk.ext.util.loadingDelay
import com.zjch.common.network.base.AppException

class HomeVideoViewModel {
    object NoOpResultHandler : Function1<Any, Unit> {
        override fun invoke(it: Any) {
        }
    }

    class ErrorForwarder(
        val error: ((AppException) -> Unit)?
    ) : Function1<AppException, Unit> {
        override fun invoke(it: AppException) {
            error?.invoke(it)
        }
    }

    class CreatePaySuccessHandler(
        val success: ((CreatePayBean) -> Unit)?
    ) : Function1<CreatePayBean, Unit> {
        override fun invoke(it: CreatePayBean) {
            success?.invoke(it)
        }
    }

    object NoOpErrorHandler : Function1<AppException, Unit> {
        override fun invoke(it: AppException) {
        }
    }

    class PayErrorForwarder(
        val error: () -> Unit
    ) : Function1<AppException, Unit> {
        override fun invoke(it: AppException) {
            error()
        }
    }

    class CreateOrderSuccessHandler(
        val success: (CreateBean) -> Unit
    ) : Function1<CreateBean, Unit> {
        override fun invoke(it: CreateBean) {
            success(it)
        }
    }

    object SilentErrorHandler : Function1<AppException, Unit> {
        override fun invoke(it: AppException) {
        }
    }

    class PayCheckErrorHandler(
        val maxRepeat: Int,
        val error: () -> Unit,
        val model: HomeVideoViewModel,
        val orderSn: String,
        val success: (CheckBean) -> Unit
    ) : Function1<AppException, Unit> {
        override fun invoke(it: AppException) {
            // Retry the check after a short delay while attempts remain
            if (maxRepeat > 0) {
                loadingDelay(500) {
                    model.payOrderCheck(orderSn, maxRepeat - 1, success, error)
                }
            } else {
                error.invoke()
            }
        }
    }

    class PayCheckPollCallback(
        val success: (CheckBean) -> Unit,
        val maxRepeat: Int,
        val model: HomeVideoViewModel,
        val orderSn: String,
        val error: () -> Unit
    ) : Function1<CheckBean, Unit> {
        override fun invoke(it: CheckBean) {
            // Poll again until paid or out of attempts; the last result is passed on either way
            if (it.pay_state == 1) {
                success.invoke(it)
            } else if (maxRepeat > 0) {
                loadingDelay(500) {
                    model.payOrderCheck(orderSn, maxRepeat - 1, success, error)
                }
            } else {
                success.invoke(it)
            }
        }
    }
}
