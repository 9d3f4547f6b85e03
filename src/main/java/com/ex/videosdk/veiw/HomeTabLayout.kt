package com.ex.videosdk.veiw

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.pelmebex.bidding.OnTabChangeListener

/**
 * 首页顶部的文字标签栏：一个标签对应 ViewPager2 的一页，选中的标签加粗；最后一页（推荐）是黑底视频，
 * 标签用白与浅灰，其余是白底页，标签用黑与深灰。
 */
class HomeTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var viewPager: ViewPager2? = null
    private var listener: OnTabChangeListener? = null

    val tabCount: Int
        get() = childCount

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setViewPager(pager: ViewPager2, titles: List<String>, fragment: Fragment, fragments: List<Fragment>) {
        viewPager = pager
        pager.adapter = object : FragmentStateAdapter(fragment) {
            override fun getItemCount(): Int = fragments.size

            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        removeAllViews()
        titles.forEachIndexed { index, title ->
            addView(TextView(context).apply {
                text = title
                setPadding(30, 0, 30, 0)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setOnClickListener {
                    if (pager.currentItem == index) listener?.onTabReselect(index) else setCurrentTab(index, true)
                }
            })
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateTabs(position)
                listener?.onTabSelect(position)
            }
        })
        updateTabs(pager.currentItem)
    }

    fun setOnTabSelectListener(listener: OnTabChangeListener) {
        this.listener = listener
    }

    fun setCurrentTab(index: Int, smoothScroll: Boolean) {
        viewPager?.setCurrentItem(index, smoothScroll)
        updateTabs(index)
    }

    private fun updateTabs(selected: Int) {
        val onVideo = selected == childCount - 1
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).apply {
                isSelected = i == selected
                setTextColor(if (onVideo) (if (i == selected) Color.WHITE else Color.LTGRAY) else if (i == selected) Color.BLACK else Color.DKGRAY)
                paint.isFakeBoldText = i == selected
            }
        }
    }
}
