package com.lorvidor.calendar.util;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarDateTest {
    @Test
    public void springFestivalLeapMonthAndGanzhi() {
        LunarDate festival = new LunarDate(2024, 2, 10);
        assertEquals("甲辰年正月初一", festival.getLunarString());
        assertEquals("农历正月初一", festival.getLunarText());
        assertEquals("甲辰龙年", festival.getYearGanzhi());
        assertEquals("丙寅月", festival.getMonthGanzhi());
        assertEquals("甲辰年 丙寅月 甲辰日", festival.getGanzhiString());
        // the callers keep the last 5 characters when the text holds 闰
        String leap = new LunarDate(2023, 4, 1).getFullLunarDate();
        assertEquals("闰二月十一", leap.substring(leap.length() - 5));
        // a Calendar subclass: setting a field moves the lunar date with it
        festival.set(Calendar.DATE, 24);
        assertEquals("农历正月十五", festival.getLunarText());
    }

    @Test
    public void solarTermsOfEachMonth() {
        LunarDate february = new LunarDate(2024, 2, 1);
        february.calculate();
        assertEquals(4, february.get(804));
        assertEquals("立春", february.getFestivalName(804));
        assertEquals(19, february.get(805));
        assertEquals("雨水", february.getFestivalName(805));
        LunarDate december = new LunarDate(2024, 12, 31);
        assertEquals("冬至", december.getFestivalName(LunarDate.SECOND_SOLAR_TERM));
        assertEquals(21, december.get(LunarDate.SECOND_SOLAR_TERM));
        assertEquals(2024, december.get(Calendar.YEAR));
    }

    @Test
    public void almanacReadsTheDatabaseByGanzhi() {
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        // 2024-12-01: month 乙亥, day 己亥 -- a 建 day (day branch = month branch)
        LunarDate date = new LunarDate(2024, 12, 1);
        assertEquals("建日", LunarAlmanac.getDayOfficer(date));
        Map<String, String> yiJi = LunarAlmanac.getYiJi(date);
        assertEquals("解除 修饰垣墙 冠笄 出行 馀事勿取", yiJi.get("yi"));
        assertTrue(yiJi.get("ji").startsWith("开市 动土"));
        assertEquals("王日", LunarAlmanac.getJiXiong(date).get("js"));   // 冬月: keyed by the lunar month, as cn.6tail:lunar gives it
        assertEquals("冲蛇 煞西", LunarAlmanac.getChongSha(date));
        assertEquals("男娶女嫁，举行结婚典礼", LunarAlmanac.queryByKey("嫁娶"));
        assertNull(LunarAlmanac.queryByKey("不存在"));
        // six of the twelve hours are lucky (黄道) on every day of the cycle
        for (int[] hours : LunarDate.ganzhiValues) {
            int lucky = 0;
            for (int h : hours) {
                lucky += h;
            }
            assertEquals(6, lucky);
        }
        assertNull(DatabaseManager.getInstance().getDatabase("missing.zip"));
    }
}
