/*
 * Acts on a created payment order. With no payment body, it queues an error toast, closes the
 * payment popup and reports a payment cancel to the SDK. With a body, it opens the body as a URI
 * in another app and queues a prompt toast. It also sets a flag for a later payment-confirm dialog
 * and runs the Alipay install tip after 1000 ms. If the launch throws, that tip runs at once.
 */
package com.ex.videosdk.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.R
import com.ex.videosdk.bean.order.CreatePayBean
import com.ex.videosdk.ext.util.loadingDelay
import com.ex.videosdk.util.ToastUtil
import com.ex.videosdk.veiw.xpop.BottomPopupViewEx
import com.pelmebex.bidding.SdkLog
import kotlinx.coroutines.launch

internal class PaymentResultHandler(
    private val videoActivity: VideoDetailListNewActivity,
    private val tempDialogPayment: BottomPopupViewEx,
    private val activity: Activity
) : (CreatePayBean) -> Unit {

    override fun invoke(orderInfo: CreatePayBean) {
        if (orderInfo.paymentInfo?.body == null) {
            // withResumed holds the toast until the activity is resumed, so it is not shown while
            // the activity is in the background.
            videoActivity.lifecycleScope.launch {
                videoActivity.withResumed {
                    ToastUtil.show(
                        activity.getString(R.string.order_payment_data_exception) + "1"
                    )
                }
            }
            tempDialogPayment.dismiss()
            BCVideoSDK.instance.paymentCancel()
        } else {
            SdkLog.error("拉起支付宝失败, start1")
            try {
                val parse = Uri.parse(orderInfo.paymentInfo.body)
                val intent = Intent(Intent.ACTION_VIEW, parse)
                // If no installed app can handle this URI, startActivity throws. The catch below
                // then skips the prompt toast, the flag and the delayed call, and shows the
                // install tip straight away.
                activity.startActivity(intent)
                videoActivity.lifecycleScope.launch {
                    videoActivity.withResumed {
                        ToastUtil.show(
                            activity.getString(R.string.order_payment_prompt)
                        )
                    }
                }
                // 延迟显示支付宝取消支付的弹框
                videoActivity.mFlags =
                    videoActivity.mFlags or videoActivity.FLAGS_WAIT_SHOW_PAYMENT_CONFIRM
                SdkLog.error("拉起支付宝失败, start2")
                loadingDelay(1000) {
                    videoActivity.doAlipayInstallTip(activity)
                }
            } catch (e: Exception) {
                SdkLog.error("拉起支付宝失败, message: ${e.message}")
                // 支付宝不存在或版本过低
                videoActivity.doAlipayInstallTip(activity)
            }
            SdkLog.error("拉起支付宝失败, end")
        }
    }

}
