/*
 * Shows almanac details for one day. bindDate turns a Date into a LunarDate, asks LunarAlmanac for
 * each item and writes the results into nine TextViews. The date comes from a "date" page event
 * or, in setStyle, from a configured dayName, then the shared "date" value, then today. Widget
 * names do not match their content: naYin goes to the title, chongSha to the subtitle and the
 * Huangdao god to zodiacText. The day officer goes to solarTermText, the Pengzu taboo to
 * festivalText, the occupancy site to dayInfoText and the xiu star to conflictText.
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

public class DayDetailView extends BasePageView {
    public static String pageTag;
    public static void launch(String tag) {
        pageTag= tag;
        registerPageFactory(tag, DayDetailView::new);
    }
    private TextView titleText;
    private TextView subtitleText;
    private TextView zodiacText;
    private TextView solarTermText;
    private TextView festivalText;
    private TextView jiShenText;
    private TextView dayInfoText;
    private TextView xiShenText;
    private TextView conflictText;

    public DayDetailView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        inflateLayout(R.layout.view_day_detail);
        titleText = (TextView) contentView.findViewById(R.id.detail_title_text);
        subtitleText = (TextView) contentView.findViewById(R.id.detail_subtitle_text);
        zodiacText = (TextView) contentView.findViewById(R.id.detail_zodiac_text);
        solarTermText = (TextView) contentView.findViewById(R.id.detail_solar_term_text);
        festivalText = (TextView) contentView.findViewById(R.id.detail_festival_text);
        jiShenText = (TextView) contentView.findViewById(R.id.detail_js_text);
        dayInfoText = (TextView) contentView.findViewById(R.id.detail_day_info_text);
        xiShenText = (TextView) contentView.findViewById(R.id.detail_xs_text);
        conflictText = (TextView) contentView.findViewById(R.id.detail_conflict_text);
    }

    @Override
    public void onPageEvent(String key, Object data) {
        // 接收日期参数
        if (key.equalsIgnoreCase("date")){
            // A null Date reaches bindDate and is shown as today; a value that is not a Date
            // throws ClassCastException.
            Date date = (Date) data;
            bindDate(date);
        }
    }

    /**
     * 根据日期显示当日黄历详情
     * @param date 日期
     */
    public void bindDate(Date date){
        // Null means no date was chosen, so the current moment is used instead.
        if (date == null) date = new Date();
        LunarDate lunarDate = new LunarDate(date);
        String naYin = LunarAlmanac.getNaYin(lunarDate);
        titleText.setText(naYin);
        String chongSha = LunarAlmanac.getChongSha(lunarDate);
        subtitleText.setText(chongSha);
        String yellowBook = LunarAlmanac.getHuangDaoGod(lunarDate);
        zodiacText.setText(yellowBook);
        String dayOfficer = LunarAlmanac.getDayOfficer(lunarDate);
		solarTermText.setText(dayOfficer);
        // 去掉换行后显示
        String pengzuTaboo = LunarAlmanac.getPengzuTaboo(lunarDate);
        // replaceAll treats "\n" as a regex that matches each newline character; carriage returns
        // are left in place.
        String replace = pengzuTaboo.replaceAll("\n", "");
        festivalText.setText(replace);
        // 吉凶神煞
        Map<String, String> jiXiong = LunarAlmanac.getJiXiong(lunarDate);
        // When the map is null, both god fields keep whatever the previous bind wrote.
        if (jiXiong != null){
            String js = jiXiong.get("js");
            String xs = jiXiong.get("xs");
            // A missing or empty entry shows 无, so the field never stays blank or stale for this
            // date.
            if (js != null && js.length() > 0){
                jiShenText.setText(js);
            }else {
                jiShenText.setText("无");
            }
            if (xs != null && xs.length() > 0){
                xiShenText.setText(xs);
            }else {
                xiShenText.setText("无");
            }
        }
        String occupancySite = LunarAlmanac.getOccupancySite(lunarDate);
        dayInfoText.setText(occupancySite);
        String xiuStar = LunarAlmanac.getXiuStar(lunarDate);
        conflictText.setText(xiuStar);
    }

    @Override
    protected void setStyle(LowerCaseJson style) {
        // 优先检查dayName
        String dayName = style.getString("dayName", null);
        if (dayName != null) {
            // 如果有dayName，解析为特定日期并设置
            Date date = DateUtil.parseLoose(dayName);
            // If parseLoose gives null, bindDate falls back to today.
            bindDate(date);
            return;
        }
        // This is reached only when the style has no dayName; a missing or non-Date shared value
        // also shows today.
        Object data = mainPage.getValue("date");
        if (!(data instanceof Date)){
            bindDate(null);
            return;
        }
        bindDate((Date) data);
    }

}
