package com.lorvidor.calendar.util;

import com.nlf.calendar.JieQi;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarTime;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A Gregorian date with its lunar (农历) view. The lunar maths hand on to cn.6tail:lunar.
 * Fields 804 and 805 hold the days of this month's two solar terms (节气), named by
 * getFestivalName(804/805).
 */
public class LunarDate extends GregorianCalendar {
    public static final int FIRST_SOLAR_TERM = 804;
    public static final int SECOND_SOLAR_TERM = 805;

    private static final String[] stemNames = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    /** Earthly branches from slot 1 (子); slot 0 is empty. */
    public static final String[] branchNames = {"", "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    public static final String[] BRANCH_NAMES = branchNames;
    /** The zodiac animal of each branch, from slot 1. */
    public static final String[] chongNames = {"", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    public static final String[] shaDirections = {"东", "北", "西", "南"};
    /** Indexed by Calendar.DAY_OF_WEEK (1 = Sunday). */
    public static final String[] WEEK_NAMES = {"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    public static final String[] WEEKDAYS = WEEK_NAMES;
    /** The 60-cycle names, 甲子 first. */
    public static final String[] ganzhiNames = new String[60];
    /** For each day of the 60 cycle, the luck of its 12 hours (子 first): 1 吉, 0 凶. */
    public static final int[][] ganzhiValues = new int[60][12];

    static {
        for (int i = 0; i < 60; i++) {
            ganzhiNames[i] = stemNames[i % 10] + branchNames[i % 12 + 1];
        }
        Solar start = Solar.fromYmd(2000, 1, 1);
        for (int k = 0; k < 60; k++) {
            Lunar day = start.next(k).getLunar();
            List<LunarTime> times = day.getTimes();
            int[] values = ganzhiValues[indexOf(ganzhiNames, day.getDayInGanZhi())];
            for (int h = 0; h < 12; h++) {
                values[h] = "吉".equals(times.get(h).getTianShenLuck()) ? 1 : 0;
            }
        }
    }

    private Lunar lunar;
    private long lunarMillis;
    private final int[] termDays = new int[2];
    private final String[] termNames = new String[2];
    private long termMillis = Long.MIN_VALUE;

    /** @param month 1-based */
    public LunarDate(int year, int month, int day) {
        super(year, month - 1, day);
    }

    public LunarDate(Date date) {
        setTime(date);
    }

    public LunarDate(Calendar calendar) {
        setTimeInMillis(calendar.getTimeInMillis());
    }

    /** Works out the lunar date and this month's solar terms now. */
    public void calculate() {
        lunar();
        terms();
    }

    Lunar lunar() {
        if (lunar == null || lunarMillis != getTimeInMillis()) {
            lunar = Solar.fromYmdHms(get(YEAR), get(MONTH) + 1, get(DATE),
                    get(HOUR_OF_DAY), get(MINUTE), get(SECOND)).getLunar();
            lunarMillis = getTimeInMillis();
        }
        return lunar;
    }

    private void terms() {
        if (termMillis == getTimeInMillis()) {
            return;
        }
        Solar day = Solar.fromYmd(get(YEAR), get(MONTH) + 1, 1);
        for (int i = 0; i < 2; i++) {
            JieQi term = day.getLunar().getNextJieQi(true);
            termDays[i] = term.getSolar().getDay();
            termNames[i] = term.getName();
            day = term.getSolar().next(1);
        }
        termMillis = getTimeInMillis();
    }

    @Override
    public int get(int field) {
        if (field == FIRST_SOLAR_TERM || field == SECOND_SOLAR_TERM) {
            terms();
            return termDays[field - FIRST_SOLAR_TERM];
        }
        return super.get(field);
    }

    /** The name of the solar term in field 804 or 805. */
    public String getFestivalName(int field) {
        terms();
        return termNames[field - FIRST_SOLAR_TERM];
    }

    /** e.g. "四月初八", "闰四月初八", "腊月廿三". */
    private String monthDay() {
        return lunar().getMonthInChinese() + "月" + lunar().getDayInChinese();
    }

    /** e.g. "农历四月初八". */
    public String getLunarText() {
        return "农历" + monthDay();
    }

    public String getLunarSummary() {
        return getLunarText();
    }

    public String getDisplayText() {
        return getLunarText();
    }

    public String getSubtitle() {
        return getLunarText();
    }

    /** e.g. "甲辰年四月初八": the month and day are always the last 4 characters, 5 with 闰. */
    public String getLunarString() {
        return lunar().getYearInGanZhi() + "年" + monthDay();
    }

    public String getChineseDate() {
        return getLunarString();
    }

    public String getFullLunarDate() {
        return getLunarString();
    }

    /** e.g. "甲辰年 己巳月 丙寅日". */
    public String getGanzhiString() {
        return lunar().getYearInGanZhi() + "年 " + lunar().getMonthInGanZhi() + "月 " + lunar().getDayInGanZhi() + "日";
    }

    public String getGanzhi() {
        return getGanzhiString();
    }

    public String getTianGanDiZhi() {
        return getGanzhiString();
    }

    public String getWeekInfo() {
        return getGanzhiString();
    }

    /** e.g. "甲辰龙年". */
    public String getYearGanzhi() {
        return lunar().getYearInGanZhi() + lunar().getYearShengXiao() + "年";
    }

    /** e.g. "己巳月". */
    public String getMonthGanzhi() {
        return lunar().getMonthInGanZhi() + "月";
    }

    /**
     * Month, day and hour ganzhi in six characters, e.g. "己巳丙寅戊子": character 1 is the month
     * branch, the day's ganzhi sits four and three places from the end.
     */
    public String getGanzhiDate() {
        return lunar().getMonthInGanZhi() + lunar().getDayInGanZhi() + lunar().getTimeInGanZhi();
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
