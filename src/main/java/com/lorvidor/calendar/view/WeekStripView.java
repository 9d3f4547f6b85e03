/*
 * Shows one day as its lunar month and day, its weekday with week of year, and LunarDate's week
 * info, with buttons that step back or forward one day. The day is kept in the calendar field. The
 * buttons change it, send it to other pages under "date" and redraw through loadMore. An incoming
 * "date" event only moves calendar to that day and redraws, without sending anything back.
 */
package com.lorvidor.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.LunarDate;
import com.lorvidor.storelib.base.BasePageView;

import java.util.Calendar;
import java.util.Date;

/**
 * 周条视图 - 显示当前日期的农历与周信息
 */
public class WeekStripView extends BasePageView {

    public static String pageTag;
    public static void launch(String tag) {
        pageTag= tag;
        registerPageFactory(tag, WeekStripView::new);
    }

    private TextView dayText;          // 农历月日显示
    private TextView weekInfoText;
    private TextView weekLabelText;       // 周标签
    /**
     * Assigned near the end of init, after the listeners are set, so it exists before any click
     * can run; loadMore reads it.
     */
    private Calendar calendar;           // 日历对象
    private ImageView prevButton;        // 前一个按钮
    private ImageView nextButton;        // 后一个按钮

    public WeekStripView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // 加载周条布局
        inflateLayout(R.layout.view_week_strip);
        // 前一天按钮
        prevButton = (ImageView) contentView.findViewById(R.id.prev_button);
        // 后一天按钮
        nextButton = (ImageView) contentView.findViewById(R.id.next_button);
        // 天
        dayText = (TextView) contentView.findViewById(R.id.lunar_day_text);
        weekInfoText = (TextView) contentView.findViewById(R.id.week_info_text);
        // 周几第几周
        weekLabelText = (TextView) contentView.findViewById(R.id.week_label_text);
        // 前一天
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add rolls over month and year bounds, so stepping back from the 1st of a month
                // lands on the last day of the previous month.
                calendar.add(Calendar.DATE,-1);
                // 传递选择的日期
                sendPageData("date",calendar.getTime());
                loadMore();
            }
        });
        // 后一天
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.DATE,1);
                // 传递选择的日期
                sendPageData("date",calendar.getTime());
                loadMore();
            }
        });
        // 初始化日历对象并加载数据
        calendar = Calendar.getInstance();
        loadMore();
    }

    /**
     * 根据当前日期更新界面
     */
    private void loadMore(){
        // 农历日期
        LunarDate lunarDate = new LunarDate(calendar);
        // 设置农历日期显示文本
        String day = lunarDate.getFullLunarDate();
        // Keeps the last four characters, or five when the text contains 闰, so the 闰 stays in the
        // shown month and day. For a 10-character string this keeps characters 6–9, or 5–9.
        int dayLen = day.contains("闰") ? 5 : 4;
        // 截取末尾的农历月日
        day = day.substring(day.length() - dayLen);

        // 设置字体样式
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(),"fonts/kt.ttf");
        // The font is loaded from assets again on every redraw.
        dayText.setTypeface(typeface);
        dayText.setText(day);
        // 周几
        String s = LunarDate.WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK)] + " 第"
                // 第几周
                + calendar.get(Calendar.WEEK_OF_YEAR) + "周";
        // 创建可格式化的字符串, 周几等
        SpannableString spannableString = new SpannableString(s);
        // 设置颜色为红色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
        // 设置从索引3开始到结尾的颜色
        spannableString.setSpan(foregroundColorSpan,3,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so WEEK_NAMES needs at least eight
        // entries; WEEK_OF_YEAR follows the default locale's week rules.
        weekLabelText.setText(spannableString);
        String weekText = lunarDate.getWeekInfo();
        weekInfoText.setText(weekText);
    }

    @Override
    public void onPageEvent(String key, Object data) {
        if (key.equalsIgnoreCase("date")){
            Date date = (Date) data;
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date);
            int year = calendar1.get(Calendar.YEAR);
            int month = calendar1.get(Calendar.MONTH);
            int day = calendar1.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based on both get and set, so no +1 is needed here; the time
            // of day already in calendar is kept.
            calendar.set(year, month,day);
            // There is no sendPageData here, so a received date is not echoed back to the other
            // pages.
            loadMore();
        }
    }
}
