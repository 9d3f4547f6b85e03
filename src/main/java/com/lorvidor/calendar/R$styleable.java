/*
 * Exposes shared int arrays and an index into them as public static fields; any code holding an
 * array reference can change its elements.
 */
package com.lorvidor.calendar;

public final class R$styleable {
    /**
     * Thirteen elements, so indexes 0 through 12 are valid; with firstAttrIndex at 0, a lookup
     * here yields 2130968797.
     */
    public static int[] styleable_7f0400dd = {2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441};
    // index of an attribute within one of the attribute arrays
    public static int firstAttrIndex = 0;
    /**
     * Single-element arrays like this accept only index 0; the four-element array below accepts 0
     * to 3.
     */
    public static int[] styleable_7f040447 = {2130969671};
    public static int[] styleable_7f0405d0 = {2130970064};
    public static int[] styleable_7f0400e3 = {2130968803, 2130969064, 2130969666, 2130969847};

    private R$styleable() {
    }
}
