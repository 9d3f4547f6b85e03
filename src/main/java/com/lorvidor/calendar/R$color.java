/*
 * Holds integer constants as public static fields of a final class that nothing can instantiate,
 * so callers only read them through the class name.
 */
package com.lorvidor.calendar;

public final class R$color {
    /**
     * These fields are not final, so they are not compile-time constants: each read fetches the
     * current value, and any code may reassign it.
     */
    public static int color_7f060027 = 2131099687;
    public static int color_7f060056 = 2131099734;
    public static int color_7f060069 = 2131099753;
    public static int color_7f06035f = 2131100511;
    public static int color_7f060360 = 2131100512;
    public static int color_7f060361 = 2131100513;
    public static int color_7f060362 = 2131100514;
    public static int color_7f060363 = 2131100515;
    public static int color_7f060364 = 2131100516;
    public static int color_7f060365 = 2131100517;
    public static int color_7f060366 = 2131100518;
    public static int color_7f060367 = 2131100519;
    public static int color_7f060368 = 2131100520;
    public static int color_7f06036a = 2131100522;
    public static int color_7f0603c1 = 2131100609;

    private R$color() {
    }
}
