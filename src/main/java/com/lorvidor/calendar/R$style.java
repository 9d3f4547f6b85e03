/*
 * Holds one public static, non-final int constant; the class cannot be instantiated.
 */
package com.lorvidor.calendar;

public final class R$style {
    public static int style_7f12045a = 2131887194;

    private R$style() {
    }
}
