package com.ex.videosdk.veiw.xpop

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.ex.videosdk.veiw.xpop.core.BasePopupView
import com.ex.videosdk.veiw.xpop.core.CenterPopupView
import com.ex.videosdk.veiw.xpop.interfaces.OnCancelListener
import com.ex.videosdk.veiw.xpop.interfaces.OnConfirmListener
import com.ex.videosdk.veiw.xpop.interfaces.XPopupCallback

/** Builds popups: options first, then asCustom / asConfirm. */
object XPopup {
    class Builder(private val context: Context) {
        private val options = com.ex.videosdk.veiw.xpop.core.PopupInfo()

        fun isDestroyOnDismiss(destroy: Boolean) = apply { options.isDestroyOnDismiss = destroy }

        fun dismissOnTouchOutside(dismiss: Boolean) = apply { options.dismissOnTouchOutside = dismiss }

        fun hasShadowBg(shadow: Boolean) = apply { options.hasShadowBg = shadow }

        fun setPopupCallback(callback: XPopupCallback) = apply { options.xPopupCallback = callback }

        fun asCustom(popupView: BasePopupView): BasePopupView {
            popupView.popupInfo = options
            return popupView
        }

        /** A centred dialog with a title, a message, and cancel / confirm buttons. */
        fun asConfirm(title: CharSequence, content: CharSequence, confirm: OnConfirmListener?, cancel: OnCancelListener?): BasePopupView {
            return asCustom(ConfirmPopupView(context, title, content, confirm, cancel))
        }
    }

    private class ConfirmPopupView(
        context: Context,
        private val title: CharSequence,
        private val content: CharSequence,
        private val confirm: OnConfirmListener?,
        private val cancel: OnCancelListener?
    ) : CenterPopupView(context) {
        override fun addInnerContent() {
            val box = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.WHITE)
                setPadding(40, 40, 40, 40)
            }
            box.addView(TextView(context).apply { text = title; setTextColor(Color.BLACK); textSize = 17f })
            box.addView(TextView(context).apply { text = content; setTextColor(Color.DKGRAY) })
            val buttons = LinearLayout(context).apply { gravity = Gravity.END }
            buttons.addView(TextView(context).apply {
                text = context.getString(com.ex.videosdk.R.string.video_cancel)
                setPadding(30, 30, 30, 30)
                setOnClickListener { dismiss(); cancel?.onCancel() }
            })
            buttons.addView(TextView(context).apply {
                text = context.getString(com.ex.videosdk.R.string.video_confirm)
                setTextColor(Color.rgb(0xFF, 0x57, 0x31))
                setPadding(30, 30, 30, 30)
                setOnClickListener { dismiss(); confirm?.onConfirm() }
            })
            box.addView(buttons)
            centerPopupContainer.addView(box)
        }
    }
}
