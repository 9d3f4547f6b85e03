/*
 * Shows what a day is suited (宜) and unsuited (忌) for, read from LunarAlmanac.getYiJi under the
 * keys "yi" and "ji". The day comes from a "date" page event or from setStyle, which prefers a
 * configured dayName, then the shared "date" value, then today.
 */
package com.lorvidor.calendar.view;

import android.content.Context;
import android.widget.TextView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.LunarAlmanac;
import com.lorvidor.calendar.util.LunarDate;
import com.lorvidor.storelib.base.BasePageView;

import app.device.DateUtil;
import app.device.LowerCaseJson;

import java.util.Date;
import java.util.Map;

public class YiJiView extends BasePageView {

    public static String pageTag;
    public static void launch(String tag) {
        pageTag= tag;
        registerPageFactory(tag, YiJiView::new);
    }

    private TextView yiText;        // 宜事
    private TextView jiText;        // 忌事

    public YiJiView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        inflateLayout(R.layout.view_yi_ji);
        // 宜
        yiText = (TextView) contentView.findViewById(R.id.yi_text);
        // 忌
        jiText = (TextView) contentView.findViewById(R.id.ji_text);
    }

    @Override
    public void onPageEvent(String key, Object data) {
        // 接收日期参数
        if (key.equalsIgnoreCase("date")){
            Date date = (Date) data;
            bindDate(date);
        }
    }

    /**
     * 设置宜忌信息
     * @param date 日期
     */
    public void bindDate(Date date){
        // 考虑调用前日期选择为空的情况
        if (date == null) date = new Date();
        // 根据日期获取宜忌事项
        LunarDate lunarDate = new LunarDate(date);
        Map<String,String> mapYiJi = LunarAlmanac.getYiJi(lunarDate);
        // A null map returns early, and both texts keep what the previous bind wrote.
        if (mapYiJi == null) return;
        // A missing or empty entry shows 无 rather than a blank field.
        String yi = mapYiJi.get("yi");
        String ji = mapYiJi.get("ji");
        // 设置宜和忌的文本内容
        if (yi != null && yi.length() > 0){
            yiText.setText(yi);
        }else {
            yiText.setText("无");
        }
        if (ji != null && ji.length() > 0){
            jiText.setText(ji);
        }else {
            jiText.setText("无");
        }
    }

    @Override
    protected void setStyle(LowerCaseJson style) {
        // 优先检查dayName
        String dayName = style.getString("dayName", null);
        if (dayName != null) {
            // 如果有dayName，解析为特定日期并设置
            Date date = DateUtil.parseLoose(dayName);
            // A null from parseLoose is shown as today through bindDate's fallback.
            bindDate(date);
            return;
        }
        Object data = mainPage.getValue("date");
        // A missing or non-Date shared value also falls back to today.
        if (!(data instanceof Date)) {
            bindDate(null);
            return;
        }
        bindDate((Date) data);
    }

}
