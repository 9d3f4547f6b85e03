package com.pelmebex.bidding

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ex.videosdk.base.adapter.BaseQuickAdapter

/** Item taps of an adapter, as a lambda (adapter, view, position). */
fun BaseQuickAdapter<*, *>.onItemClick(block: (BaseQuickAdapter<*, *>, View, Int) -> Unit) {
    setOnItemClickListener { adapter, view, position -> block(adapter, view, position) }
}

fun BaseQuickAdapter<*, *>.bindClickListener(block: (BaseQuickAdapter<*, *>, View, Int) -> Unit) = onItemClick(block)

/** Item taps, at most one per interval (ms). */
fun BaseQuickAdapter<*, *>.setOnItemClickThrottled(interval: Long = 500L, block: (BaseQuickAdapter<*, *>, View, Int) -> Unit) {
    var last = 0L
    setOnItemClickListener { adapter, view, position ->
        val now = System.currentTimeMillis()
        if (last == 0L || now - last >= interval) {
            last = now
            block(adapter, view, position)
        }
    }
}

/** Taps on the child view [id] of the items. */
fun BaseQuickAdapter<*, *>.bindClick(id: Int, block: (BaseQuickAdapter<*, *>, View, Int) -> Unit) {
    addOnItemChildClickListener(id) { adapter, view, position -> block(adapter, view, position) }
}

/** A drawable of width × height dp on the start side, [padding] dp from the text; resId 0 removes it. */
fun TextView.setDrawableStart(width: Int, height: Int, padding: Int, resId: Int): TextView {
    val drawable: Drawable? = if (resId == 0) null else ContextCompat.getDrawable(context, resId)
    val density = resources.displayMetrics.density
    drawable?.setBounds(0, 0, (width * density).toInt(), (height * density).toInt())
    setCompoundDrawables(drawable, null, null, null)
    compoundDrawablePadding = (padding * density).toInt()
    return this
}

/** Colours each occurrence of [part] in the text. */
fun TextView.setSpecificTextColor(color: Int, part: String): TextView {
    val content = text?.toString() ?: return this
    if (part.isEmpty()) return this
    val span = SpannableString(content)
    var index = content.indexOf(part)
    while (index >= 0) {
        span.setSpan(ForegroundColorSpan(color), index, index + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        index = content.indexOf(part, index + part.length)
    }
    text = span
    return this
}

/** Colours the text from [start] to [end], keeping the spans already there. */
fun TextView.applySpan(color: Int, start: Int, end: Int) {
    val span = SpannableString(text)
    span.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = span
}

/** Makes the text from [start] to [end] a coloured link that runs [listener]. */
fun TextView.setClickSpan(color: Int, start: Int, end: Int, listener: () -> Unit) {
    val span = SpannableString(text)
    span.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) = listener()

        override fun updateDrawState(ds: android.text.TextPaint) {
            ds.color = color
            ds.isUnderlineText = false
        }
    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = span
    movementMethod = LinkMovementMethod.getInstance()
}

/** Colours each occurrence of [part] in the view's text, keeping the spans already there. */
fun changeText(view: TextView, color: Int, part: String, ignoreCase: Boolean = false) {
    if (part.isEmpty()) return
    val span = SpannableString(view.text)
    val content = span.toString()
    var index = content.indexOf(part, 0, ignoreCase)
    while (index >= 0) {
        span.setSpan(ForegroundColorSpan(color), index, index + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        index = content.indexOf(part, index + part.length, ignoreCase)
    }
    view.text = span
}
