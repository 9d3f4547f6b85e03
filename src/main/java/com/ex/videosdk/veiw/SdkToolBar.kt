package com.ex.videosdk.veiw

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * 页面顶部栏：左侧返回图标、居中标题。
 */
class SdkToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val titleView = TextView(context).apply {
        setTextColor(Color.BLACK)
        textSize = 17f
    }
    private val backView = ImageView(context)

    init {
        setBackgroundColor(Color.WHITE)
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(backView, LayoutParams(60, 60, Gravity.CENTER_VERTICAL or Gravity.START))
    }

    fun initToolBar(
        title: String,
        right1Id: Int = 0,
        imageRight1LayMargin: Int = 0,
        imageRight0LayMargin: Int = 0,
        paddingTop: Int = 0,
        backImageClick: () -> Unit = {}
    ) {
        setPadding(0, paddingTop, 0, 0)
        setTitle(title)
        if (right1Id != 0) backView.setImageResource(right1Id)
        (backView.layoutParams as LayoutParams).marginStart = imageRight1LayMargin + imageRight0LayMargin
        backView.setOnClickListener { backImageClick() }
    }

    fun setTitle(title: String) {
        titleView.text = title
    }
}
