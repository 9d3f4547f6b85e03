// Stand-in for the GDT (Tencent ads) SDK, which no registry serves: only the members the project calls.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int AUTO_HEIGHT = -2;
    final int width, height;
    public ADSize(int width, int height) { this.width = width; this.height = height; }
}
