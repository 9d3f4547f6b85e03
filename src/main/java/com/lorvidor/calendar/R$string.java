/*
 * Holds integer constants in public static fields of a final, non-instantiable class, read through
 * the class name.
 */
package com.lorvidor.calendar;

public final class R$string {
    /**
     * Non-final, so each read happens at run time and returns the current value; the first two
     * fields hold 2131820544 and 2131820545.
     */
    public static int string_7f110000 = 2131820544;
    public static int string_7f110001 = 2131820545;
    public static int string_7f11003e = 2131820606;
    public static int string_7f110059 = 2131820633;
    public static int string_7f110098 = 2131820696;
    public static int string_7f110099 = 2131820697;
    public static int string_7f1100d7 = 2131820759;
    public static int string_7f1100d9 = 2131820761;
    public static int string_7f110182 = 2131820930;
    public static int string_7f110183 = 2131820931;
    public static int string_7f110184 = 2131820932;
    public static int string_7f110185 = 2131820933;
    public static int string_7f1101e9 = 2131821033;
    public static int string_7f1101ea = 2131821034;
    public static int string_7f1102d5 = 2131821269;
    public static int string_7f1102d7 = 2131821271;

    /**
     * Private, so no instance of the class can be made.
     */
    private R$string() {
    }
}
