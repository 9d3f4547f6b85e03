/*
 * Bottom popup that shows either a ready-made view or one inflated from a layout id, and then
 * passes the attached view to an optional listener. A positive layout id replaces any stored view.
 * The listener is only checked inside addInnerContent, so one set later is not told about the
 * current view.
 */
package com.ex.videosdk.veiw.xpop

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.ex.videosdk.veiw.xpop.core.BottomPopupView

@SuppressLint("ViewConstructor")
class BottomPopupViewEx : BottomPopupView {
    private var mImplLayoutId: Int = 0
    var contentView: View? = null
    private var listener: OnContentAttachedListener? = null

    constructor(context: Context, contentView: View?) : super(context) {
        this.contentView = contentView
    }

    /**
     * Delegates with a null view, so content can only come from the layout id.
     */
    constructor(context: Context, implLayoutId: Int) : this(context, null) {
        mImplLayoutId = implLayoutId
    }

    override fun addInnerContent() {
        if (mImplLayoutId > 0)
            // implLayoutId resolves through the getImplLayoutId override, which returns
            // mImplLayoutId.
            contentView =
                LayoutInflater.from(context).inflate(implLayoutId, bottomPopupContainer, false)
        bottomPopupContainer.addView(contentView)
        contentView?.let { listener?.onContentAttached(it) }
    }


    override fun getImplLayoutId(): Int {
        return mImplLayoutId

    }

    fun setListener(listener: OnContentAttachedListener) {
        this.listener = listener
    }

    fun interface OnContentAttachedListener {
        fun onContentAttached(view: View)
    }
}
