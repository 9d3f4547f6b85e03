/*
 * Center popup whose view, given at construction, is stored on the base class's contentView and
 * added to centerPopupContainer when content is built.
 */
package com.ex.videosdk.veiw.xpop

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.ex.videosdk.veiw.xpop.core.CenterPopupView

@SuppressLint("ViewConstructor")
class CenterPopupViewEx(
    context: Context, contentView: View
) : CenterPopupView(context) {
    init {
        super.contentView = contentView
    }

    override fun addInnerContent() {
        centerPopupContainer.addView(contentView)
    }
}
