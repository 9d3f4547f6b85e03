package com.ex.videosdk.ext.view

import android.content.Context
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ex.videosdk.ext.getStatusBarHeight

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.visibleOrGone(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

private var lastClickTime = 0L

/** 防重复点击：interval 毫秒内只响应一次。 */
fun View.clickNoRepeat(interval: Long = 500, listener: (View) -> Unit) {
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (lastClickTime == 0L || now - lastClickTime >= interval) {
            lastClickTime = now
            listener(it)
        }
    }
}

val Int.dp2px: Int
    @JvmName("dp2pxOf") get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

@JvmName("getDp2pxExt")
fun Int.getDp2px(): Int = dp2px

fun getDp2px(dp: Int): Int = dp.dp2px

fun statusBarHeights(context: Context): Int = getStatusBarHeight(context)

/** Sets the layout manager and adapter; withLine adds divider lines, isScroll lets the list scroll nested. */
fun RecyclerView.init(
    layoutManager: RecyclerView.LayoutManager,
    bindAdapter: RecyclerView.Adapter<*>,
    withLine: Boolean = false,
    isScroll: Boolean = true
): RecyclerView {
    this.layoutManager = layoutManager
    adapter = bindAdapter
    if (withLine) addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    isNestedScrollingEnabled = isScroll
    return this
}

fun ImageView.load(url: String?, width: Int = 0) {
    val request = Glide.with(this).load(url)
    if (width > 0) request.override(width, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).into(this) else request.into(this)
}

fun ImageView.loads(url: String?) = load(url)

fun TextView.setTextEx(text: CharSequence?): TextView {
    setText(text)
    return this
}

fun EditText.afterTextChange(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            block(s.toString())
        }
    })
}

/** Once laid out, hands [block] the part of the text that fits in [lines] lines, if the text runs past them. */
fun getMultipleLines(view: TextView, lines: Int, block: (String) -> Unit) {
    view.post {
        val layout = view.layout ?: return@post
        if (layout.lineCount > lines) block(view.text.substring(0, layout.getLineEnd(lines - 1)))
    }
}
