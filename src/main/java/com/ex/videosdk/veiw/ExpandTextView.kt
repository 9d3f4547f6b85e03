/*
 * A text view that starts clamped to two lines with an end ellipsis and switches between that and
 * unlimited lines on every tap, with isExpanded recording which state is showing.
 */
package com.ex.videosdk.veiw

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ExpandTextView : AppCompatTextView {
    var originText = ""
    var isExpanded = false
    var maxLiness = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        maxLiness = DEFAULT_MAX_LINES
        maxLines = DEFAULT_MAX_LINES
        ellipsize = TextUtils.TruncateAt.END
        setOnClickListener {
            // isExpanded is read before it is flipped, so a collapsed view (false) gets
            // Int.MAX_VALUE lines and an expanded one drops back to two.
            maxLines = if (isExpanded) DEFAULT_MAX_LINES else Int.MAX_VALUE
            isExpanded = !isExpanded
        }
    }

    companion object {
        /**默认显示行数 */
        const val DEFAULT_MAX_LINES = 2

        /**collapsed and expanded text*/
        const val ELLIPSIZE_TEXT = "...查看更多"
        const val COLLAPSE_TEXT = "...收起"
    }
}
