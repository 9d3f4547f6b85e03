/*
 * Provides integer constants as public static, non-final fields of a final class with a private
 * constructor. Callers read them by class and field name. Class initialization assigns each field
 * its literal, and a later assignment from any code replaces that value for every reader.
 */
package com.lorvidor.calendar;

public final class R$mipmap {
    /**
     * The first run counts up by one from 2131623968 to 2131623977 and then skips to 2131623984,
     * so a value cannot be computed from a neighbor's by adding one.
     */
    public static int mipmap_7f0e0020 = 2131623968;
    public static int mipmap_7f0e0021 = 2131623969;
    public static int mipmap_7f0e0022 = 2131623970;
    public static int mipmap_7f0e0023 = 2131623971;
    public static int mipmap_7f0e0024 = 2131623972;
    public static int mipmap_7f0e0025 = 2131623973;
    public static int mipmap_7f0e0026 = 2131623974;
    public static int mipmap_7f0e0027 = 2131623975;
    public static int mipmap_7f0e0028 = 2131623976;
    public static int mipmap_7f0e0029 = 2131623977;
    public static int mipmap_7f0e0030 = 2131623984;
    public static int mipmap_7f0e0035 = 2131623989;
    public static int mipmap_7f0e0036 = 2131623990;
    /**
     * Another gap: the sequence moves from 2131623990 straight to 2131624001.
     */
    public static int mipmap_7f0e0041 = 2131624001;
    public static int mipmap_7f0e0042 = 2131624002;
    public static int mipmap_7f0e0046 = 2131624006;
    public static int mipmap_7f0e0047 = 2131624007;
    public static int mipmap_7f0e0048 = 2131624008;
    public static int mipmap_7f0e0049 = 2131624009;
    public static int mipmap_7f0e004b = 2131624011;
    public static int mipmap_7f0e004e = 2131624014;
    public static int mipmap_7f0e004f = 2131624015;
    public static int mipmap_7f0e0050 = 2131624016;
    public static int mipmap_7f0e0051 = 2131624017;
    public static int mipmap_7f0e0052 = 2131624018;
    public static int mipmap_7f0e0053 = 2131624019;
    /**
     * From this field on, declarations alternate between a lower run starting at 2131623940 and an
     * upper one continuing at 2131624020, so source order is not value order; each literal is
     * independent, so the fields can be reordered freely without changing any value.
     */
    public static int mipmap_7f0e0004 = 2131623940;
    public static int mipmap_7f0e0054 = 2131624020;
    public static int mipmap_7f0e0007 = 2131623943;
    public static int mipmap_7f0e0055 = 2131624021;
    public static int mipmap_7f0e0008 = 2131623944;
    public static int mipmap_7f0e0056 = 2131624022;
    public static int mipmap_7f0e0009 = 2131623945;
    public static int mipmap_7f0e0057 = 2131624023;
    public static int mipmap_7f0e000a = 2131623946;
    public static int mipmap_7f0e0058 = 2131624024;
    public static int mipmap_7f0e000b = 2131623947;
    public static int mipmap_7f0e005b = 2131624027;
    public static int mipmap_7f0e000c = 2131623948;
    public static int mipmap_7f0e005c = 2131624028;
    public static int mipmap_7f0e000d = 2131623949;
    public static int mipmap_7f0e005d = 2131624029;
    public static int mipmap_7f0e000e = 2131623950;
    public static int mipmap_7f0e0061 = 2131624033;
    public static int mipmap_7f0e000f = 2131623951;
    public static int mipmap_7f0e0062 = 2131624034;
    public static int mipmap_7f0e0010 = 2131623952;
    public static int mipmap_7f0e0063 = 2131624035;
    public static int mipmap_7f0e0011 = 2131623953;
    public static int mipmap_7f0e0064 = 2131624036;
    public static int mipmap_7f0e0012 = 2131623954;
    public static int mipmap_7f0e0065 = 2131624037;
    public static int mipmap_7f0e0013 = 2131623955;
    public static int mipmap_7f0e0066 = 2131624038;
    public static int mipmap_7f0e0014 = 2131623956;
    public static int mipmap_7f0e0067 = 2131624039;
    public static int mipmap_7f0e0015 = 2131623957;
    public static int mipmap_7f0e0068 = 2131624040;
    public static int mipmap_7f0e0016 = 2131623958;
    public static int mipmap_7f0e0069 = 2131624041;
    public static int mipmap_7f0e0017 = 2131623959;
    public static int mipmap_7f0e006a = 2131624042;
    public static int mipmap_7f0e0018 = 2131623960;
    public static int mipmap_7f0e006b = 2131624043;
    public static int mipmap_7f0e0019 = 2131623961;
    public static int mipmap_7f0e006c = 2131624044;
    public static int mipmap_7f0e001a = 2131623962;
    public static int mipmap_7f0e006d = 2131624045;
    public static int mipmap_7f0e001b = 2131623963;
    public static int mipmap_7f0e006e = 2131624046;
    /**
     * After the upper run's last value, 2131624046, four more lower-run fields follow and reach
     * 2131623967, one below the first field's 2131623968.
     */
    public static int mipmap_7f0e001c = 2131623964;
    public static int mipmap_7f0e001d = 2131623965;
    public static int mipmap_7f0e001e = 2131623966;
    public static int mipmap_7f0e001f = 2131623967;

    /**
     * Private constructor; the class holds only static state.
     */
    private R$mipmap() {
    }
}
