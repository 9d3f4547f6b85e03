/*
 * A TextView that shows an episode heading followed by a description, trimmed to two lines with an
 * expand label, and switches on each click between that trimmed form and the full text ending in a
 * collapse label. setText stores the heading and description in firstText and defText, from which
 * the click handler rebuilds the full text, so it should run before the first click. Both forms
 * hand their label to changeColor.
 */
package com.ex.videosdk.ext.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ex.videosdk.R
import com.ex.videosdk.ext.util.getResourcesColor
import com.ex.videosdk.ext.util.getResourcesString
import com.pelmebex.bidding.changeText

class ExpandableTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * False while the trimmed form is shown; flipped after each click.
     */
    var isExpanded = false
    val DEFAULT_MAX_LINES = 2
    /**
     * Property initializers run before each secondary constructor body, so init() already sees
     * these labels.
     */
    val ELLIPSIZE_TEXT = getResourcesString(context, R.string.expand)
    val COLLAPSE_TEXT = getResourcesString(context, R.string.retract)

    //默认的剧集介绍部分内容
    var defText = ""

    //显示在前面的集数部分内容
    var firstText = ""

    private fun init() {
        // 设置文本最大行数
        maxLines = DEFAULT_MAX_LINES
        setOnClickListener {
            if (isExpanded) {
                maxLines = DEFAULT_MAX_LINES
                getMultipleLines(this, maxLines) {
                    // Keeps the callback string's length minus the label length plus two: a
                    // 40-character string with a 4-character label keeps 38 characters, then the
                    // label. At zero or below, the label is appended to the whole string.
                    var currentLength = it.length - ELLIPSIZE_TEXT.length + 2
                    val newText = if (currentLength > 0) {
                        String.format(
                            "%s%s",
                            it.substring(0, currentLength),
                            ELLIPSIZE_TEXT
                        )
                    } else {
                        String.format("%s%s", it, ELLIPSIZE_TEXT)
                    }
                    this.text = newText
                    changeColor(ELLIPSIZE_TEXT)
                }
            } else {
                maxLines = Int.MAX_VALUE
                // Until setText has run, both stored parts are empty, leaving only the collapse
                // label.
                text = firstText + defText + COLLAPSE_TEXT
                changeColor(COLLAPSE_TEXT)
            }
            isExpanded = !isExpanded
        }
    }

    fun setText(texts: String, currEpisode: String, total: String): AppCompatTextView {
        defText = texts
        // An empty currEpisode selects the format that takes only total; otherwise the format
        // takes currEpisode and total. Both end with " | ".
        var titles = if (TextUtils.isEmpty(currEpisode)) {
            String.format(
                getResourcesString(context, R.string.complete_set_episode) + " | ",
                total
            )
        } else {
            String.format(
                getResourcesString(context, R.string.the_episode_total_episode) + " | ",
                currEpisode,
                total
            )
        }
        firstText = titles
        text = titles + texts
        // Applies the same trimming as the click handler's collapse branch, so the first display
        // matches the collapsed state.
        getMultipleLines(this, maxLines) {
            var currentLength = it.length - ELLIPSIZE_TEXT.length + 2
            val newText = if (currentLength > 0) {
                String.format("%s%s", it.substring(0, currentLength), ELLIPSIZE_TEXT)
            } else {
                String.format("%s%s", it, ELLIPSIZE_TEXT)
            }
            this.text = newText
            changeColor(ELLIPSIZE_TEXT)
        }
        return this
    }

    /**
     * Calls changeText twice with white and case ignored: once for the given label, once for the
     * heading.
     */
    fun changeColor(txt: String) {
        changeText(
            this,
            getResourcesColor(context, R.color.white),
            txt,
            ignoreCase = true
        )
        changeText(
            this,
            getResourcesColor(context, R.color.white),
            firstText,
            ignoreCase = true
        )
    }
}
