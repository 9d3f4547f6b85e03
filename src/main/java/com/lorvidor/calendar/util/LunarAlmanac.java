/*
 * Derives traditional Chinese almanac entries for a LunarDate: the lunar mansion, the spirits'
 * directions, the day officer, the yellow or black path spirit, nayin, clash, the Pengzu taboos,
 * the fetal spirit and the lucky and unlucky spirits. Most methods take the two characters just
 * before the last two of getGanzhiDate() as the day ganzhi. They turn it into a position with
 * indexOfGanzhi or indexOfBranch, then pick strings from fixed arrays by modulo arithmetic.
 * getJiXiong, getYiJi and queryByKey instead read SQLite rows from the database returned by
 * openCalendarDatabase. Every member is static and the class keeps no fields, so calls need no
 * order.
 */
package com.lorvidor.calendar.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.calendar.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class LunarAlmanac {

    /**
     * 获取值日星官（二十八宿）
     *
     * @param date
     * @return
     */
    public static String getXiuStar(LunarDate date) {
        // Calendar.MONTH is zero-based, hence the +1 to match Joda's one-based months; the time is
        // pinned to midnight so the day count only steps across whole days.
        DateTime dateTime = new DateTime(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DATE), 0, 0, 0);
        DateTime lunarBe = new DateTime(1901, 1, 1, 0, 0, 0);
        Days days = Days.daysBetween(lunarBe, dateTime);
        int number = days.getDays();
        String[] stars = {"东方角木蛟-吉", "东方亢金龙-凶", "东方氐土貉-凶", "东方房日兔-吉", "东方心月狐-凶", "东方尾火虎-吉", "东方箕水豹-吉",
                "北方斗木獬-吉", "北方牛金牛-凶", "北方女土蝠-凶", "北方虚日鼠-凶", "北方危月燕-凶", "北方室火猪-吉", "北方壁水貐-吉",
                "西方奎木狼-凶", "西方娄金狗-吉", "西方胃土雉-吉", "西方昴日鸡-凶", "西方毕月乌-吉", "西方觜火猴-凶", "西方参水猿-吉",
                "南方井木犴-吉", "南方鬼金羊-凶", "南方柳土獐-凶", "南方星日马-凶", "南方张月鹿-吉", "南方翼火蛇-凶", "南方轸水蚓-吉"};

        // The +5 offset aligns day 0 (1901-01-01) with the sixth entry, so that date yields
        // "东方尾火虎-吉" and the entry advances by one each day, wrapping every 28 days.
        String result = stars[(number + 5) % 28];

        // Characters 2 to 4 skip the two-character direction prefix and drop the "-吉"/"-凶" suffix,
        // e.g. "东方角木蛟-吉" becomes "角木蛟宿星".
        return result.substring(2, 5) + "宿星";
    }

    /**
     * 获取方位吉神
     *
     * @param date
     * @return
     */
    public static String getGodDirections(LunarDate date) {
        String yearMonthDay = date.getGanzhiDate();
        String dayStems = yearMonthDay.substring(yearMonthDay.length() - 4, yearMonthDay.length() - 2);
        int dayStemsIndex = indexOfGanzhi(dayStems);
        String[] lucky = {
                "财神", "喜神", "福神", "阳贵", "阴贵", "五鬼", "生门", "死门",
        };
        // The remainder of the ganzhi position by 10 is the day stem. s1 is read in stem pairs
        // (index / 2), s3 by index % 5, and s5 to s11 by the stem itself. Only s13 and s15 use the
        // full 60-day position. Example: position 13 gives stem 3, so s1[1] is "正西", s3[3] is "正南"
        // and s5[3] is "正东".
        int index = dayStemsIndex % 10;
        String[] s1 = {"东北", "正西", "正北", "正东", "正南"};
        String[] s3 = {"东北", "西北", "西南", "正南", "东南"};
        String[] s5 = {"东南", "东南", "正东", "正东", "正北", "正南", "西南", "西南", "西北", "正西"};
        String[] s7 = {"西南", "西南", "正南", "西北", "东北", "正北", "东北", "东北", "正东", "东南"};
        String[] s9 = {"东北", "正北", "西北", "正西", "西南", "西南", "西南", "正南", "东南", "正东"};
        String[] s11 = {"东南", "东北", "正北", "正北", "西南", "东南", "东北", "东北", "西北", "西南"};
        String[] s13 = {"东北", "东北", "正西", "正西", "正西", "正西", "东南", "东南", "正南", "正南", "正南", "正南", "正北", "正北", "西北", "西北", "西北", "西北", "正东", "正东", "正东", "西南", "西南", "西南", "东北", "东北", "东北", "正西", "正西", "正西", "东南", "东南", "东南", "正南", "正南", "正南", "正北", "正北", "正北", "西北", "西北", "西北", "正东", "正东", "正东", "西南", "西南", "西南", "东北", "东北", "东北", "正西", "正西", "正南", "东南", "东南", "东南", "正南", "西北", "正南"};
        String[] s15 = {"东南", "西南", "正东", "正东", "正东", "正东", "西北", "西北", "正北", "正北", "正北", "正北", "正南", "正南", "正南", "东南", "东南", "东南", "正西", "正西", "正西", "东北", "东北", "东北", "西南", "西南", "西南", "正东", "正东", "正东", "西北", "西北", "西北", "正北", "正北", "正北", "正南", "正南", "正南", "东南", "东南", "正西", "正西", "正西", "正西", "东北", "东北", "东北", "西南", "西南", "西南", "正东", "正东", "正东", "西北", "西北", "西北", "正北", "正南", "正北"};
        // Entries come out as label, "—", direction, joined by "&" in the order of the lucky
        // array, ready to be split on "&".
        return lucky[0] + "—" + s1[index / 2] + "&" + lucky[1] + "—" + s3[index % 5] + "&" + lucky[2] + "—" + s5[index] + "&" + lucky[3] + "—" + s7[index] + "&" + lucky[4] + "—" + s9[index] + "&" + lucky[5] + "—" + s11[index] + "&" + lucky[6] + "—" + s13[dayStemsIndex % 60] + "&" + lucky[7] + "—" + s15[dayStemsIndex % 60];
    }

    /**
     * 获取值日神
     *
     * @param date
     * @return
     */
    public static String getDayOfficer(LunarDate date) {
        String yearMonthDay = date.getGanzhiDate();
        // The second character of the ganzhi string is taken as the month branch. indexOfBranch
        // returns 0 when it finds no match.
        String month = yearMonthDay.substring(1, 2);
        int indexOfMonth = indexOfBranch(month);

        String dayBranch = yearMonthDay.substring(yearMonthDay.length() - 3, yearMonthDay.length() - 2);
        int indexOfDayBranch = indexOfBranch(dayBranch);

        String[] s = {"建", "除", "满", "平", "定", "执", "破", "危", "成", "收", "开", "闭"};
        // The month position modulo 12 is at most 11 and the day position is at least 0, so the
        // +12 keeps the sum positive before the final modulo. Example: month 3 and day 3 give 0,
        // so "建日".
        int index = (indexOfDayBranch - indexOfMonth % 12 + 12) % 12;
        return s[index] + "日";
    }

    /**
     * 获取当日值神（黄道/黑道）
     *
     * @param date
     * @return
     */
    public static String getHuangDaoGod(LunarDate date) {
        String yearMonthDay = date.getGanzhiDate();
        String month = yearMonthDay.substring(1, 2);
        int indexOfMonth = indexOfBranch(month);
        String dayBranch = yearMonthDay.substring(yearMonthDay.length() - 3, yearMonthDay.length() - 2);
        int indexOfDayBranch = indexOfBranch(dayBranch);

        String[] s = {"青龙", "明堂", "天刑", "朱雀", "金匮", "天德", "白虎", "玉堂", "天牢", "玄武", "司命", "勾陈"};
        // With both positions at most 12, the sum is at least 5, so the remainder is never
        // negative. Example: month 3 and day 5 give (5 - 6 + 29) % 12 = 4, which is "金匮".
        int index = (indexOfDayBranch - indexOfMonth * 2 + 29) % 12;

        return s[index];
    }

    /**
     * 获取当前时辰序号（子时为0）
     *
     * @return
     */
    public static int getChineseHourIndex() {
        // Reads the device's current clock, not a LunarDate, so the result depends on the default
        // time zone.
        Calendar c = Calendar.getInstance();
        int hour = (c.get(Calendar.HOUR_OF_DAY));

        // Each slot covers two hours starting at odd hours. 23:00 and 00:00 both fall into slot 0,
        // which is why this test comes first. HOUR_OF_DAY is always 0 to 23, so one of the
        // branches below always returns.
        if (hour >= 23 || hour < 1) {
            return 0;
        }

        if (hour >= 1 && hour < 3) {
            return 1;
        }

        if (hour >= 3 && hour < 5) {
            return 2;
        }

        if (hour >= 5 && hour < 7) {
            return 3;
        }

        if (hour >= 7 && hour < 9) {
            return 4;
        }

        if (hour >= 9 && hour < 11) {
            return 5;
        }

        if (hour >= 11 && hour < 13) {
            return 6;
        }

        if (hour >= 13 && hour < 15) {
            return 7;
        }

        if (hour >= 15 && hour < 17) {
            return 8;
        }

        if (hour >= 17 && hour < 19) {
            return 9;
        }

        if (hour >= 19 && hour < 21) {
            return 10;
        }

        if (hour >= 21 && hour < 23) {
            return 11;
        }

        return 0;
    }

    /**
     * 获取当日干支对应的数值表
     *
     * @param date
     * @return
     */
    public static int[] getBranchValues(LunarDate date) {
        String yearMonthDay = date.getGanzhiDate();
        int yearMonthIndex = 0;
        String ganzhi = yearMonthDay.substring(yearMonthDay.length() - 4, yearMonthDay.length() - 2);
        yearMonthIndex = indexOfGanzhi(ganzhi);
        // Returns the stored row of LunarDate.ganzhiValues itself, so a caller writing into the
        // array changes the shared table. A ganzhi that is not found yields row 0.
        return LunarDate.ganzhiValues[yearMonthIndex];
    }

    /**
     * 获取纳音五行
     *
     * @param date
     * @return
     */
    public static String getNaYin(LunarDate date) {
        String yearMonthDay = date.getGanzhiDate();
        String ganzhi = yearMonthDay.substring(yearMonthDay.length() - 4, yearMonthDay.length() - 2);
        int index = indexOfGanzhi(ganzhi);
        String[] wuxing = {"土", "木", "金", "水", "火"};
        String[] nayin = {"海中", "炉中", "大林", "路旁", "剑锋", "山头", "涧下", "城头", "白蜡", "杨柳",
                "井泉", "屋上", "霹雳", "松柏", "长流", "沙石", "山下", "平地", "壁上", "金箔",
                "覆灯", "天河", "大驿", "钗钏", "桑拓", "大溪", "沙中", "天上", "石榴", "大海",};

        // The first table gives pairs of stems the values 1 to 5. The second gives the branches
        // the values 1, 1, 2, 2, 3, 3, repeating. Their sum modulo 5 selects the element. Example:
        // position 0 gives 1 + 1 = 2, so "金", and nayin[0] gives "海中金"; position 4 gives 3 + 3 =
        // 6, so 1, and nayin[2] gives "大林木".
        int i = index % 10;
        int[] a = {1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
        int a0 = a[i];
        i = index % 12;
        int[] b = {1, 1, 2, 2, 3, 3, 1, 1, 2, 2, 3, 3};
        int b0 = b[i];
        i = (a0 + b0) % 5;
        // Consecutive pairs of ganzhi share one nayin name, so 60 positions map onto the 30 names.
        return nayin[(index % 60) / 2] + wuxing[i];
    }

    /**
     * 获取冲煞
     *
     * @param date
     * @return
     */
    public static String getChongSha(LunarDate date) {
        String yearMonthDay = date.getGanzhiDate();
        // Despite the variable name, this is the same day-ganzhi slice used by the other methods.
        String month = yearMonthDay.substring(yearMonthDay.length() - 4, yearMonthDay.length() - 2);
        int indexOfGanzhi = indexOfGanzhi(month);
        // The clashing branch is the one six places away. chongNames is read at chongIndex + 1, so
        // its slot 0 is never used. The sha direction cycles through four entries: position 0
        // reads chongNames[7] and shaDirections[3].
        int chongIndex = (indexOfGanzhi + 6) % 12;

        return "冲" + LunarDate.chongNames[chongIndex + 1] + " 煞" + LunarDate.shaDirections[(indexOfGanzhi + 3) % 4];
    }

    /**
     * 获取彭祖百忌禁忌
     *
     * @param date
     * @return
     */
    public static String getPengzuTaboo(LunarDate date) {
        String yearMonthDay = date.getGanzhiDate();
        String ganzhi = yearMonthDay.substring(yearMonthDay.length() - 4, yearMonthDay.length() - 2);
        int indexOfGanzhi = indexOfGanzhi(ganzhi);
        String[] strs1 = {"甲不开仓\n财物耗散", "乙不栽植\n千株不长", "丙不修灶\n必见灾殃", "丁不剃头\n头必生疮", "戊不受田\n田主不祥", "己不破券\n二比并亡", "庚不经络\n织机虚张", "辛不合酱\n主人不尝", "壬不汲水\n更难提防", "癸不词讼\n理弱敌强"};
        String[] strs2 = {"子不问卜\n自惹祸殃", "丑不冠带\n主不还乡", "寅不祭祀\n神鬼不尝", "卯不穿井\n水泉不香", "辰不哭泣\n必主重丧", "巳不远行\n财物伏藏", "午不苫盖\n屋主更张", "未不服药\n毒气入肠", "申不安床\n鬼祟入房", "酉不会客\n醉坐颠狂", "戌不吃犬\n作怪上床", "亥不嫁娶\n不利新郎",};
        // The stem taboo is chosen by the remainder modulo 10 and the branch taboo by the
        // remainder modulo 12. Each text already holds a "\n" between its two halves.
        return strs1[indexOfGanzhi % 10] + " " + strs2[indexOfGanzhi % 12];
    }

    /**
     * 获取黄历吉神凶煞
     *
     * @param date
     * @return
     */
    public static Map<String, String> getJiXiong(LunarDate date) {
        SQLiteDatabase database = openCalendarDatabase();
        Cursor cursor = null;
        // A null return means the database could not be opened. This differs from an empty map,
        // which means the query ran but found no row or failed.
        if (database == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        String yearMonthDay = date.getGanzhiDate();
        String huangli_gz = "";
        String huangli_jx = "";
        String ganzhi = yearMonthDay.substring(yearMonthDay.length() - 4, yearMonthDay.length() - 2);
        // gz is the day ganzhi position written as a decimal string, e.g. "13".
        huangli_gz += indexOfGanzhi(ganzhi);


        // The jx key is the lunar month (正月 = 0, a leap month as its month) of the shown day, as
        // cn.6tail:lunar keys 吉神/凶煞, not the 节气 month of the ganzhi. Both keys are passed as decimal strings.
        huangli_jx += Math.abs(date.lunar().getMonth()) - 1;

        try {

            cursor = database.rawQuery("select js,xs from huanglijixiong where jx=? and gz=?;", new String[]{huangli_jx, huangli_gz});
            // If several rows match, each overwrites the same keys, so the last row wins.
            while (cursor.moveToNext()) {
                String js = cursor.getString(cursor.getColumnIndex("js"));
                String xs = cursor.getString(cursor.getColumnIndex("xs"));
                map.put("js", js);
                map.put("xs", xs);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * 获取某年某月某日的宜忌
     *
     * @param date
     * @return
     */
    public static Map<String, String> getYiJi(LunarDate date) {
        SQLiteDatabase database = openCalendarDatabase();
        Cursor cursor = null;
        if (database == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        String yearMonthDay = date.getGanzhiDate();
        String huangli_gz = "";
        String huangli_jx = "";

        String s = yearMonthDay.substring(1, 2);
        int i = indexOfBranch(s);
        String d = yearMonthDay.substring(yearMonthDay.length() - 3, yearMonthDay.length() - 2);
        int j = indexOfBranch(d);
        // This uses the same month-to-day offset as getDayOfficer, but shifted by two branches. (i
        // - 2) % 12 can be -1 or -2 in Java for i of 0 or 1, and the +12 still keeps the result
        // non-negative. Example: i = 3 and j = 3 give jx "2".
        int index = (j - (i - 2) % 12 + 12) % 12;
        huangli_jx += index;
        String ganzhi = yearMonthDay.substring(yearMonthDay.length() - 4, yearMonthDay.length() - 2);
        huangli_gz += indexOfGanzhi(ganzhi);
        try {
            cursor = database.rawQuery("select yi,ji from huangliyiji where jx=? and gz=?;", new String[]{huangli_jx, huangli_gz});
            while (cursor.moveToNext()) {
                String yi = cursor.getString(cursor.getColumnIndex("yi"));
                String ji = cursor.getString(cursor.getColumnIndex("ji"));
                map.put("yi", yi);
                map.put("ji", ji);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * 按 key 查询 huanglibaihua 表中的 value
     *
     * @param key
     * @return
     */
    public static String queryByKey(String key) {
        SQLiteDatabase database = openCalendarDatabase();
        String value = null;
        Cursor cursor = null;
        if (database == null) {
            return null;
        }
        try {
            cursor = database.rawQuery("select value from huanglibaihua where key=?;", new String[]{key});
            // Keeps the value of the last matching row. The result is null when no row matches or
            // the query fails.
            while (cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex("value"));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }


    /**
     * 获取胎神占方
     *
     * @param date
     * @return
     */
    public static String getOccupancySite(LunarDate date) {
        String dateString = date.getGanzhiDate();
        String ganzhi = dateString.substring(dateString.length() - 4, dateString.length() - 2);
        int ganzhiIndex = indexOfGanzhi(ganzhi);
        // Branch map of the position to the outer location: 0 to 1 and 56 to 59 give "外东南"; 2 to 6
        // and 14 to 15 give "外正南"; 7 to 13 give "外西南"; 16 to 17 give "外正西"; 18 to 23 give "外西北";
        // 24 to 28 give "外正北"; 29 to 33 give "房内北"; 34 to 39 give "房内南"; 40 to 44 give "房内东"; 45
        // to 50 give "外东北"; 51 to 55 give "外正东".
        ganzhiIndex = ganzhiIndex % 60;
        String s0 = "外东南";
        if (ganzhiIndex >= 2) {
            if (ganzhiIndex >= 7) {
                if (ganzhiIndex < 14) {
                    s0 = "外西南";
                } else if (ganzhiIndex >= 16) {
                    if (ganzhiIndex < 18) {
                        s0 = "外正西";
                    } else if (ganzhiIndex < 24) {
                        s0 = "外西北";
                    } else if (ganzhiIndex < 29) {
                        s0 = "外正北";
                    } else if (ganzhiIndex < 34) {
                        s0 = "房内北";
                    } else if (ganzhiIndex < 40) {
                        s0 = "房内南";
                    } else if (ganzhiIndex < 45) {
                        s0 = "房内东";
                    } else if (ganzhiIndex < 51) {
                        s0 = "外东北";
                    } else if (ganzhiIndex < 56) {
                        s0 = "外正东";
                    }
                } else {
                    s0 = "外正南";
                }
            } else {
                s0 = "外正南";
            }
        }
        String[] a = {"占门", "碓磨", "厨灶", "仓库", "房床"};
        String[] b = {"碓", "厕", "炉", "门", "栖", "床"};
        // The place is built from a five-cycle and a six-cycle, and four combinations are
        // rewritten below. Example: position 15 gives a[0] plus b[3], which is "占门门", rewritten to
        // "占大门", and with "外正南" returns "占大门外正南".
        String ss = a[ganzhiIndex % 5] + b[ganzhiIndex % 6];
        if (ss.equals("占门门")) {
            ss = "占大门";
        } else if (ss.equals("碓磨碓")) {
            ss = "占碓磨";
        } else if (ss.equals("房床床")) {
            ss = "占房床";
        } else if (ss.equals("占门栖")) {
            ss = "门鸡栖";
        }
        return ss + s0;
    }

    /**
     * Linear search of ganzhiNames. A name that is not found returns 0, which cannot be told apart
     * from the first ganzhi.
     */
    public static int indexOfGanzhi(String ganzhi) {
        for (int i = 0; i < LunarDate.ganzhiNames.length; i++) {
            if (LunarDate.ganzhiNames[i].equals(ganzhi)) {
                return i;
            }
        }
        return 0;
    }

    public static int indexOfBranch(String branch) {
        // The search starts at 1, so found branches map to 1 or higher and 0 means not found.
        // Callers reduce with modulo 12 where it matters.
        for (int i = 1; i < LunarDate.branchNames.length; i++) {
            if (LunarDate.branchNames[i].equals(branch)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 获取应用外部文件目录下的文件
     */
    public static File getExternalFile(Context context, String fileName) {
        File dir = context.getExternalFilesDir("");
        // The result of mkdirs is ignored; it only makes sure the directory exists before the File
        // is built.
        dir.mkdirs();
        return new File(dir, fileName);
    }

    public static SQLiteDatabase openCalendarDatabase() {
        // The getJiXiong, getYiJi and queryByKey methods all get their database through this call
        // and return null when it yields null.
        return DatabaseManager.getInstance().getDatabase("melonCalendar.zip");
    }

    public static boolean isToday(Date date) {
        // Both dates are formatted as yyyy-MM-dd in the default time zone, so only the calendar
        // day is compared and the time of day is ignored.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = simpleDate.format(date).toString();
        String today = simpleDate.format(new Date()).toString();
        if (nowDate.equals(today)) {
            return true;
        } else {
            return false;
        }
    }

    public static String readFileAsString(File file) {
        try {
            if (!file.exists()) {
                System.out.println(String.format("file not exist:%s", file.getPath()));
                return null;
            }

            // The file length is cast to int, and the bytes are decoded with the platform's
            // default charset.
            int size = (int) file.length();
            byte[] bytes = new byte[size];
            FileInputStream fis = new FileInputStream(file);
            fis.read(bytes);
            fis.close();

            System.out.println(String.format("read file:%s [OK-%d]", file.getPath(), size));
            return new String(bytes);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void showAuthorizationDialog(Context self, LayoutInflater layoutInflater, String title, String message, final View.OnClickListener onClickListenerReject, final View.OnClickListener onClickListenerReAuth) {
        final View dlgView = layoutInflater.inflate(R.layout.dialog_authorization, null, false);
        // setCancelable(false) stops the back key and outside taps from closing the dialog, so
        // only the two buttons close it.
        final Dialog dlg = new AlertDialog.Builder(self, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setView(dlgView).show();

        LinearLayout contentLayout = (LinearLayout) dlgView.findViewById(R.id.layout_dialog_content);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // Forces the content area to wrap its text, whatever height the layout file gives it.
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        contentLayout.setLayoutParams(params);

        TextView tvCancel0 = (TextView) dlgView.findViewById(R.id.tv_dialog_title);
        tvCancel0.setText(title);

        TextView tvMessage = (TextView) dlgView.findViewById(R.id.tv_dialog_message);
        tvMessage.setText(message);

        TextView tvYes = (TextView) dlgView.findViewById(R.id.tv_dialog_reject);
        TextView tvNo = (TextView) dlgView.findViewById(R.id.tv_dialog_authorize);

        // These two labels replace whatever text the layout sets for the two buttons.
        tvYes.setText("不授权");
        tvNo.setText("去授权");

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's listener runs, and that listener
                // gets the clicked view.
                dlg.dismiss();

                onClickListenerReject.onClick(v);
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();

                onClickListenerReAuth.onClick(v);
            }
        });

        dlg.show();
    }
}
