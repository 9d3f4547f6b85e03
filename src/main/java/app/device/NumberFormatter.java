/*
 * Turns numbers into short display strings: byte counts into B, KB, MB or GB with two decimals,
 * and counts or numeric text into the Chinese units 万 (10^4), 亿 (10^8) and 万亿 (10^12).
 * formatNumberWithFlag parses text with BigDecimal and formatChinese picks the unit range;
 * formatScaled divides by that unit, rounds half-up to two places, then either cuts the fraction
 * or pads it. formatCount makes the same split with integer division, which truncates.
 */
package app.device;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberFormatter {
    private final static Double TEN_THOUSAND = 1E4;
    private final static Double HUNDRED_MILLION = 1E8;
    private final static Double TRILLION = 1E12;

    /**
     * 将数字格式化为带中文单位的字符串
     * @param number 需要格式化的数字
     * @param isAbb 为 true 时只保留整数部分，否则保留两位小数
     * @return 格式化后的字符串，*万；*亿；*万亿
     */
    private static String formatChinese(double number, boolean isAbb){

        String tmpstr = String.valueOf(number);

        // Values below 10,000, negatives included, are cut to their integer part without rounding,
        // e.g. 9999.9 gives "9999".
        if(number < TEN_THOUSAND){
            return toIntegerString(number);
        }
        else if(number >= TEN_THOUSAND && number < HUNDRED_MILLION){
            return formatScaled(number, TEN_THOUSAND, "万", isAbb);
        }
        else if(number >= HUNDRED_MILLION && number < TRILLION){
            return formatScaled(number, HUNDRED_MILLION, "亿", isAbb);
        }
        else {
            return formatScaled(number, TRILLION, "万亿", isAbb);
        }
    }

    /**
     * Limits are 1000-based but divisors 1024-based, e.g. 1,000 gives "0.98KB", 1,023,999 gives
     * "1000.00KB" and 512 gives "512.00 B".
     */
    public static String formatSize(long size) {
        NumberFormat nf = new DecimalFormat("#0.00");

        String Kstring;
        if(size==0)       Kstring = "0.00KB";
        else if (size<1000)     Kstring = nf.format(size) + " B";
        else if (size<1024000)     Kstring = nf.format( size /   1024.0) + "KB";
        else if (size<1048576000) Kstring = nf.format( size / (1024.0*1024.0)) + "MB";
        else                    Kstring = nf.format( size / (1024.0*1024.0*1024.0)) + "GB";

        return Kstring;
    }

    /**
     * Rounds half-up at scale i, starting from the exact binary value of the double.
     */
    private static Double round(double number, int i) {
        BigDecimal bigDecimal = new BigDecimal(number);
        BigDecimal setScale = bigDecimal.setScale(i, RoundingMode.HALF_UP);
        double ourMinute = setScale.doubleValue();
        return ourMinute;
    }

    private static String formatScaled(double number, Double scale, String unit, boolean isAbb) {
        // e.g. 123456 with the 万 unit: 12.3456 rounds to 12.35, giving "12.35万", or "12万" when
        // isAbb is true.
        double result = round(number / scale, 2);
        return isAbb ? toIntegerString(result) + unit : toTwoDecimals(result) + unit;
    }

    /**
     * Integer division truncates, so 99,999,999 gives "9999万" and 150,000,000 gives "1亿"; negative
     * numbers take the first branch.
     */
    public static String formatCount(long num) {
        if (num < 10000) {
            return num + "";
        } else if (num < 100000000) {
            return num / 10000 + "万";
        } else if (num < 1000000000000L) {
            return num / 10000 / 10000 + "亿";
        } else {
            return num / 10000 / 10000 / 10000 + "万亿";
        }
    }

    /**
     * 数字保留两位小数，四舍五入的方法
     */
    public static String formatNumber(String number) {
        return formatNumberWithFlag(number, false);
    }

    public static String formatNumberWithFlag(String number, boolean isAbb) {
        // Text that is not a number makes BigDecimal throw NumberFormatException.
        double numVal = new BigDecimal(number).doubleValue();
        return formatChinese(numVal, isAbb);
    }

    private static String toIntegerString(double number){
        String tmpstr = String.valueOf(number);
        // Drops everything from the first '.' on, so 12.35 gives "12".
        return tmpstr.indexOf(".") >= 0 ? tmpstr.substring(0, tmpstr.indexOf(".")) : tmpstr;
    }

    /**
     * Pads to at least two decimals, so 12.3 gives "12.30" and 5.0 stays "5.00"; longer fractions
     * are left as they are.
     */
    private static String toTwoDecimals(double number){
        String tmpstr = String.valueOf(number);
        if(tmpstr.indexOf(".") < 0){
            tmpstr += ".00";
        }
        else if(tmpstr.substring(tmpstr.indexOf(".") + 1).length() < 2){
            tmpstr += "0";
        }
        return tmpstr;
    }

}
