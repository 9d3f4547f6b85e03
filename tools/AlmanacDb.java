import com.nlf.calendar.util.LunarUtil;

import java.util.List;

/**
 * Prints the SQL of the almanac database (assets/melonCalendar.zip) from cn.6tail:lunar's tables,
 * keyed as com.lorvidor.calendar.util.LunarAlmanac reads them. Run by tools/almanac_db.py.
 */
public class AlmanacDb {
    static final String STEMS = "甲乙丙丁戊己庚辛壬癸", BRANCHES = "子丑寅卯辰巳午未申酉戌亥";

    static String ganzhi(int i) {
        return "" + STEMS.charAt(i % 10) + BRANCHES.charAt(i % 12);
    }

    static String text(List<String> items) {
        return "'" + String.join(" ", items).replace("'", "''") + "'";
    }

    public static void main(String[] args) {
        com.nlf.calendar.I18n.init();   // the tables answer message keys until the messages are loaded
        System.out.println("CREATE TABLE huangliyiji (jx TEXT, gz TEXT, yi TEXT, ji TEXT);");
        System.out.println("CREATE TABLE huanglijixiong (jx TEXT, gz TEXT, js TEXT, xs TEXT);");
        System.out.println("CREATE TABLE huanglibaihua (key TEXT, value TEXT);");
        for (int month = 0; month < 12; month++) {          // month branch, 子 = 0
            // a month ganzhi with this branch (its stem plays no part in the tables)
            String monthGz = ganzhi(month);
            for (int day = 0; day < 60; day++) {
                String dayGz = ganzhi(day);
                int jx = ((day % 12 - month + 2) % 12 + 12) % 12;   // 建除 officer + 2, as getYiJi keys it
                System.out.println("INSERT INTO huangliyiji VALUES ('" + jx + "','" + day + "',"
                        + text(LunarUtil.getDayYi(monthGz, dayGz)) + "," + text(LunarUtil.getDayJi(monthGz, dayGz)) + ");");
            }
        }
        for (int jx = 0; jx < 12; jx++) {                    // the lunar month, 0 = 正月
            for (int day = 0; day < 60; day++) {
                String dayGz = ganzhi(day);
                System.out.println("INSERT INTO huanglijixiong VALUES ('" + jx + "','" + day + "',"
                        + text(LunarUtil.getDayJiShen(jx + 1, dayGz)) + "," + text(LunarUtil.getDayXiongSha(jx + 1, dayGz)) + ");");
            }
        }
    }
}
