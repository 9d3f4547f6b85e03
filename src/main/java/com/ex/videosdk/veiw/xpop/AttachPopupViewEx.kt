/*
 * Shows a caller-supplied view in an attach-style popup by adding it to attachPopupContainer when
 * content is built; the onDismiss callback runs after the base dismissal work.
 */
package com.ex.videosdk.veiw.xpop

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.ex.videosdk.veiw.xpop.core.AttachPopupView

@SuppressLint("ViewConstructor")
class AttachPopupViewEx(
    context: Context,
    var contentView: View?,
    private val onDismiss: () -> Unit
) : AttachPopupView(context) {
    override fun addInnerContent() {
        attachPopupContainer.addView(contentView)
    }

    override fun onDismiss() {
        super.onDismiss()
        onDismiss.invoke()
    }
}
