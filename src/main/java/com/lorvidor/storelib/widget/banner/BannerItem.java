package com.lorvidor.storelib.widget.banner;

/** One carousel picture and its caption. */
public class BannerItem {
    public String imageUrl;
    public String message;
}
