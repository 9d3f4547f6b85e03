/*
 * Formats and parses date strings with SimpleDateFormat in the default locale and time zone,
 * creating a new formatter on each call.
 */
package app.device;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({"SimpleDateFormat"})
public class DateUtil {
    
    public static String format2(Date d, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(d);
    }

    
    public static String formatToday() {
        return format2(new Date(), "yyyyMMdd");
    }

    
    // Chooses the pattern by length alone: 8 and 14 are compact date and timestamp forms, while 10
    // and 19 have their separators cut out at fixed positions. Any single separator character
    // works, so "yyyy/MM/dd" and "yyyy-MM-dd" both become "yyyyMMdd". Null returns the current
    // time; any other length returns null.
    public static Date parseLoose(String s) {
        if (s == null) {
            return new Date();
        }

        if (s.length() == 8) {
            return parseWithPattern(s, "yyyyMMdd");
        } else if (s.length() == 10) {
            // yyyy-mm-dd
            return parseWithPattern((s.substring(0, 4) + s.substring(5, 7) + s.substring(8)), "yyyyMMdd");
        } else if (s.length() == 14) {
            return parseWithPattern(s, "yyyyMMddHHmmss");
        } else if (s.length() == 19) {
            // yyyy-mm-dd HH:mm:ss
            return parseWithPattern((s.substring(0, 4)
                    + s.substring(5, 7)
                    + s.substring(8, 10)
                    + s.substring(11, 13)
                    + s.substring(14, 16)
                    + s.substring(17)), "yyyyMMddHHmmss");
        }

        return null;
    }

    
    // Parse failures return null; SimpleDateFormat is lenient by default, so out-of-range fields
    // roll over rather than fail.
    public static Date parseWithPattern(String dateString, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            return sdf.parse(dateString);
        } catch (Exception e) {
            return null;
        }
    }


}
