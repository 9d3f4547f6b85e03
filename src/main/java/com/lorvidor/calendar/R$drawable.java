/*
 * Groups integer constants in public static fields that are read through the class name; the
 * private constructor and the final modifier leave static access as the only use.
 */
package com.lorvidor.calendar;

public final class R$drawable {
    /**
     * Without final, these fields are read at run time rather than inlined into callers, so an
     * assignment anywhere changes what every later reader sees.
     */
    public static int drawable_7f080386 = 2131231622;
    public static int drawable_7f080389 = 2131231625;
    public static int drawable_7f0803e3 = 2131231715;
    public static int drawable_7f0803e4 = 2131231716;
    public static int drawable_7f0803e5 = 2131231717;
    public static int drawable_7f0803e6 = 2131231718;
    public static int drawable_7f0803e7 = 2131231719;
    public static int drawable_7f0803e8 = 2131231720;
    public static int drawable_7f0804b4 = 2131231924;
    /**
     * Declaration order does not follow the values: 2131230836 here is smaller than every value
     * above, but each literal initializer stands alone, so reordering fields changes nothing.
     */
    public static int drawable_7f080074 = 2131230836;
    public static int drawable_7f080075 = 2131230837;
    public static int drawable_7f080076 = 2131230838;
    public static int drawable_7f080084 = 2131230852;
    public static int drawable_7f08008f = 2131230863;
    public static int drawable_7f080090 = 2131230864;
    public static int drawable_7f080092 = 2131230866;
    public static int drawable_7f080099 = 2131230873;
    public static int drawable_7f08009b = 2131230875;
    public static int drawable_7f08009f = 2131230879;
    public static int drawable_7f0800a1 = 2131230881;
    public static int drawable_7f0800a4 = 2131230884;
    public static int drawable_7f0800a5 = 2131230885;
    public static int drawable_7f0800ae = 2131230894;
    public static int drawable_7f0800b2 = 2131230898;
    public static int drawable_7f0800b5 = 2131230901;
    public static int drawable_7f0800ba = 2131230906;
    public static int drawable_7f0800bb = 2131230907;
    public static int drawable_7f0800bc = 2131230908;
    public static int drawable_7f0800be = 2131230910;
    public static int drawable_7f0800bf = 2131230911;
    public static int drawable_7f0800c0 = 2131230912;
    public static int drawable_7f0800c3 = 2131230915;
    public static int drawable_7f0800db = 2131230939;
    public static int drawable_7f080377 = 2131231607;
    public static int drawable_7f080383 = 2131231619;

    /**
     * Private, so the class itself can never be instantiated.
     */
    private R$drawable() {
    }
}
