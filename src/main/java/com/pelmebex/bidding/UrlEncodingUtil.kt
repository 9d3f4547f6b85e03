/*
 * Checks strings for percent-encoded escapes by testing whether the two characters after a percent
 * sign are hexadecimal digits.
 */
package com.pelmebex.bidding

abstract class UrlEncodingUtil {
    companion object {
        fun isHexDigit(c: Char): Boolean {
            // Upper bounds are exclusive: ':' follows '9', 'g' follows 'f' and 'G' follows 'F', so
            // each range covers exactly the hex digits.
            return '0' <= c && c < ':' || 'a' <= c && c < 'g' || 'A' <= c && c < 'G'
        }

        // 只判断第一个后面还有两个字符的'%'是否跟着两位十六进制数
        fun containsPercentEscape(str: String): Boolean {
            for (i in str.indices) {
                // For example "%zz%41" gives false from the first '%', and "%4" gives false
                // because no '%' has two characters after it.
                if (str[i] == '%' && i + 2 < str.length) {
                    return isHexDigit(str[i + 1]) && isHexDigit(str[i + 2])
                }
            }
            return false
        }
    }
}
