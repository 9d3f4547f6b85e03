/*
 * Click handler for the payment dialog's pay button, branching on the activity's payment method.
 * One branch asks the view model to create a payment for the stored order number, with
 * PaymentResultHandler receiving the result and a failure block that toasts and dismisses the
 * dialog. The other branch opens a WeChat deep link carrying the order number, flags the activity
 * to await payment confirmation, and shows an install tip.
 */
package com.ex.videosdk.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.ex.videosdk.R
import com.ex.videosdk.ext.util.loadingDelay
import com.ex.videosdk.util.ToastUtil
import com.ex.videosdk.veiw.xpop.BottomPopupViewEx
import kotlinx.coroutines.launch

class PayButtonClick(val activity: VideoDetailListNewActivity, private val context: Activity, private val dialog: BottomPopupViewEx) : (View) -> Unit {
    override fun invoke(view: View) {
        val uniqueOrderNo = activity.mPaymentOrderNo
        // Payment method 65 creates the payment from the order number; others open WeChat
        if (activity.mPaymentMethod == 65) {
            // Throws if mPaymentOrderNo is null.
            activity.mViewModel.payOrderCreateByOrderNo(uniqueOrderNo!!, activity.mPaymentMethod,
                PaymentResultHandler(activity, dialog, context)) {
                activity.lifecycleScope.launch {
                    // withResumed holds the toast until the activity is resumed.
                    activity.withResumed {
                        ToastUtil.show(context.getString(R.string.order_payment_data_exception) + "2")
                        loadingDelay {
                            dialog.dismiss()
                        }
                    }
                }
                
            }
        } else {
            try {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("weixin://dl/business/?appid=YOUR_WECHAT_APP_ID&path=pages/pay/index&query=order_no%3D${activity.mPaymentOrderNo}")
                }
                context.startActivity(intent)
                activity.mFlags = activity.mFlags or activity.FLAGS_WAIT_SHOW_PAYMENT_CONFIRM
                
                // 显示“是否需要下载安装”的弹框
                loadingDelay(1000){
                    activity.doWechatPayInstallTip(context)
                }

                
            } catch (ex: Exception) {
                // startActivity throws when no app handles the deep link, so the install tip shows
                // at once.
                activity.doWechatPayInstallTip(context)
            }
        }
        
    }
}
