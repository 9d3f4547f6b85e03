/*
 * Shows, for one day, the directions of four gods and the luck of each of the twelve two-hour
 * periods. bindDate parses the getGodDirections string into the four direction TextViews. It then
 * fills the twelve hour cells in order 0–11 through bindHourCell, which highlights the current
 * period when the day is today. Dates come from the "date" page event or from setStyle, which
 * prefers a configured dayName, then the shared "date" value, then today.
 */
package com.lorvidor.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.LunarAlmanac;
import com.lorvidor.calendar.util.LunarDate;
import com.lorvidor.storelib.base.BasePageView;

import app.device.DateUtil;
import app.device.LowerCaseJson;

import java.util.Date;

public class LunarFortuneView extends BasePageView {
    public static String pageTag;
    public static void launch(String tag) {
        pageTag= tag;
        registerPageFactory(tag, LunarFortuneView::new);
    }

    /**
     * Each of these gets only the part after — of its matching item; a god missing from the string
     * leaves its text unchanged.
     */
    private TextView caiShenText;
    private TextView xiShenText;
    private TextView fuShenText;
    private TextView shengMenText;
    
    // 十二时辰的单元格
    private View hourCell0, hourCell1, hourCell2, hourCell3, hourCell4, hourCell5,
                 hourCell6, hourCell7, hourCell8, hourCell9, hourCell10, hourCell11;

    public LunarFortuneView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        inflateLayout(R.layout.view_lunar_fortune);
        
        // 初始化方位信息TextView
        caiShenText = (TextView) contentView.findViewById(R.id.fortune_cai_shen);
        xiShenText = (TextView) contentView.findViewById(R.id.fortune_xi_shen);
        fuShenText = (TextView) contentView.findViewById(R.id.fortune_fu_shen);
        shengMenText = (TextView) contentView.findViewById(R.id.fortune_sheng_men);
        
        // 初始化十二时辰单元格
        hourCell0 = contentView.findViewById(R.id.hour_cell_0);
        hourCell1 = contentView.findViewById(R.id.hour_cell_1);
        hourCell2 = contentView.findViewById(R.id.hour_cell_2);
        hourCell3 = contentView.findViewById(R.id.hour_cell_3);
        hourCell4 = contentView.findViewById(R.id.hour_cell_4);
        hourCell5 = contentView.findViewById(R.id.hour_cell_5);
        hourCell6 = contentView.findViewById(R.id.hour_cell_6);
        hourCell7 = contentView.findViewById(R.id.hour_cell_7);
        hourCell8 = contentView.findViewById(R.id.hour_cell_8);
        hourCell9 = contentView.findViewById(R.id.hour_cell_9);
        hourCell10 = contentView.findViewById(R.id.hour_cell_10);
        hourCell11 = contentView.findViewById(R.id.hour_cell_11);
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
     * 根据日期显示吉凶时辰信息
     */
    public void bindDate(Date date){
        if (date == null) date = new Date();
        
        // 农历日期
        LunarDate lunarDate = new LunarDate(date);
        
        // 财神、喜神、福神、生门方位，以&分隔，每项以—分隔名称和方位
        String godDirections = LunarAlmanac.getGodDirections(lunarDate);
        // Each item must contain —, or split1[1] throws ArrayIndexOutOfBoundsException. Matching
        // uses contains on the whole item, tried in the order 财神, 喜神, 福神, 生门, and unrecognised
        // items are skipped. For example, an item 喜神—X sets xiShenText to X.
        String[] splits = godDirections.split("&");
        for (int i = 0; i < splits.length; i++) {
            String split = splits[i];
            String[] split1 = split.split("—");
            String value = split1[1];
            if (split.contains("财神")){
                caiShenText.setText(value);
            }else if (split.contains("喜神")){
                xiShenText.setText(value);
            }else if (split.contains("福神")){
                fuShenText.setText(value);
            }else if (split.contains("生门")){
                shengMenText.setText(value);
            }
        }
        
        // 十二时辰吉凶
        bindHourCell(0,hourCell0, lunarDate);
        bindHourCell(1,hourCell1, lunarDate);
        bindHourCell(2,hourCell2, lunarDate);
        bindHourCell(3,hourCell3, lunarDate);
        bindHourCell(4,hourCell4, lunarDate);
        bindHourCell(5,hourCell5, lunarDate);
        bindHourCell(6,hourCell6, lunarDate);
        bindHourCell(7,hourCell7, lunarDate);
        bindHourCell(8,hourCell8, lunarDate);
        bindHourCell(9,hourCell9, lunarDate);
        bindHourCell(10,hourCell10, lunarDate);
        bindHourCell(11,hourCell11, lunarDate);
    }
    /**
     * 绑定时辰吉凶显示
     */
    private void bindHourCell(int index,View cell, LunarDate date) {
        // 地支文本
        TextView diZhiText = (TextView) cell.findViewById(R.id.hour_branch_text);
        // 吉凶文本
        TextView luckTxt = (TextView) cell.findViewById(R.id.hour_luck_text);
        // Index 0–11 reads BRANCH_NAMES[1] to [12], so the array needs at least 13 entries; slot 0
        // is not used here.
        diZhiText.setText(LunarDate.BRANCH_NAMES[index + 1]);
        // 1为吉，其余为凶
        int branchValue = LunarAlmanac.getBranchValues(date)[index];
        luckTxt.setText(branchValue == 1 ? "吉" : "凶");
        // 是否当前时辰（今天且匹配当前时间）
        boolean flag = (LunarAlmanac.getChineseHourIndex() == index
                && LunarAlmanac.isToday(date.getTime()));
        if (flag){
            luckTxt.setTextColor(Color.RED);
            diZhiText.setTextColor(Color.RED);
            cell.findViewById(R.id.hour_indicator).setBackgroundColor(Color.RED);
        }else {
            // Colours are reset explicitly because the same cells are rebound for each date;
            // without this, a red highlight from today would stay after moving to another day.
            luckTxt.setTextColor(Color.DKGRAY);
            diZhiText.setTextColor(Color.DKGRAY);
            cell.findViewById(R.id.hour_indicator).setBackgroundColor(Color.DKGRAY);
        }
    }

    @Override
    protected void setStyle(LowerCaseJson style) {
        // 优先检查dayName
        String dayName = style.getString("dayName", null);
        if (dayName != null) {
            // 如果有dayName，解析为特定日期并设置
            Date date = DateUtil.parseLoose(dayName);
            // A null from parseLoose is shown as today by bindDate.
            bindDate(date);
            return;
        }
        Object data = mainPage.getValue("date");
        if (!(data instanceof Date)){
            bindDate(null);
            return;
        }
        bindDate((Date)data);
    }
}
