/*
 * Supplies integer constants through public static fields of a final class that cannot be
 * instantiated. Code uses them only by naming the class and the field. Each value starts as the
 * literal shown, assigned when the class is initialized.
 */
package com.lorvidor.calendar;

public final class R$layout {
    /**
     * Reading any of these non-final fields triggers class initialization on first use; from then
     * on the value is whatever was last assigned, starting from the literal here.
     */
    public static int layout_7f0c00a6 = 2131493030;
    public static int layout_7f0c00a7 = 2131493031;
    public static int layout_7f0c00eb = 2131493099;
    public static int layout_7f0c00ec = 2131493100;
    public static int layout_7f0c00ed = 2131493101;
    public static int layout_7f0c00ee = 2131493102;
    public static int layout_7f0c00f1 = 2131493105;
    public static int layout_7f0c00f6 = 2131493110;
    public static int layout_7f0c00f9 = 2131493113;
    public static int layout_7f0c00fd = 2131493117;
    public static int layout_7f0c00fe = 2131493118;
    public static int layout_7f0c00ff = 2131493119;
    public static int layout_7f0c0108 = 2131493128;
    public static int layout_7f0c0109 = 2131493129;
    public static int layout_7f0c010a = 2131493130;
    public static int layout_7f0c010b = 2131493131;
    public static int layout_7f0c010c = 2131493132;
    public static int layout_7f0c010d = 2131493133;
    public static int layout_7f0c010e = 2131493134;
    public static int layout_7f0c010f = 2131493135;
    public static int layout_7f0c0111 = 2131493137;
    public static int layout_7f0c0112 = 2131493138;
    public static int layout_7f0c0113 = 2131493139;
    /**
     * Values jump at this point: 2131493139 above is followed by 2131493460, so the numbers are
     * not contiguous across the whole list.
     */
    public static int layout_7f0c0254 = 2131493460;
    public static int layout_7f0c0274 = 2131493492;
    public static int layout_7f0c0278 = 2131493496;
    /**
     * From here the fields alternate between two ranges, for example 2131492906 and then
     * 2131493528, and declaration order has no effect on any value.
     */
    public static int layout_7f0c002a = 2131492906;
    public static int layout_7f0c0298 = 2131493528;
    public static int layout_7f0c002e = 2131492910;
    public static int layout_7f0c0299 = 2131493529;
    public static int layout_7f0c002f = 2131492911;
    public static int layout_7f0c029a = 2131493530;
    public static int layout_7f0c0030 = 2131492912;
    public static int layout_7f0c029b = 2131493531;
    public static int layout_7f0c0031 = 2131492913;
    public static int layout_7f0c029d = 2131493533;
    public static int layout_7f0c0034 = 2131492916;
    public static int layout_7f0c02bb = 2131493563;
    public static int layout_7f0c0035 = 2131492917;
    public static int layout_7f0c0037 = 2131492919;
    public static int layout_7f0c0039 = 2131492921;
    public static int layout_7f0c003a = 2131492922;
    public static int layout_7f0c003e = 2131492926;
    public static int layout_7f0c0041 = 2131492929;
    /**
     * The value here, 2131492972, jumps from 2131492929 above, while elsewhere runs are
     * consecutive, like 2131493017 through 2131493021 just below, so no field can be assumed to
     * sit one above its neighbor.
     */
    public static int layout_7f0c006c = 2131492972;
    public static int layout_7f0c006e = 2131492974;
    public static int layout_7f0c0070 = 2131492976;
    public static int layout_7f0c0075 = 2131492981;
    public static int layout_7f0c0097 = 2131493015;
    public static int layout_7f0c0099 = 2131493017;
    public static int layout_7f0c009a = 2131493018;
    public static int layout_7f0c009b = 2131493019;
    public static int layout_7f0c009c = 2131493020;
    public static int layout_7f0c009d = 2131493021;
    public static int layout_7f0c00a1 = 2131493025;
    public static int layout_7f0c00a3 = 2131493027;
    public static int layout_7f0c00a4 = 2131493028;
    public static int layout_7f0c00a5 = 2131493029;

    /**
     * Blocks instantiation; only the static fields are meant to be used.
     */
    private R$layout() {
    }
}
