/*
 * Defines five fixed categories, each pairing a display label, a mipmap icon id and six activity
 * names, read through three getters. One activity can sit under several categories, e.g. "嫁娶" is
 * in both HOT and MARRIAGE, so a lookup by activity may match more than one constant.
 */
package com.lorvidor.calendar.model;

import com.lorvidor.calendar.R;

import java.util.Arrays;
import java.util.List;

public enum AuspiciousEnum {
    HOT("热门", R.mipmap.icon_auspicious_hot, Arrays.asList("嫁娶", "入宅", "开市", "出行", "置产", "盖屋")),
    MARRIAGE("婚姻", R.mipmap.icon_auspicious_marriage, Arrays.asList("嫁娶", "纳采", "纳婿", "安床", "问名", "合帐")),
    LIFE("生活", R.mipmap.icon_auspicious_life, Arrays.asList("出行", "入学", "理发",  "栽种", "求医", "移徙")),
    SACRIFICE("祭祀", R.mipmap.icon_auspicious_sacrifice, Arrays.asList("祭祀", "开光", "祈福", "入殓", "安葬", "修坟")),
    BUILDING("建筑", R.mipmap.icon_auspicious_building, Arrays.asList("入宅", "盖屋", "动土", "作灶", "上梁", "掘井"));

    private final String typeName;
    private final int typeResId;
    private final List<String> contentList;

    AuspiciousEnum(String typeName, int typeResId, List<String> contentList) {
        this.typeName = typeName;
        this.typeResId = typeResId;
        this.contentList = contentList;
    }

    /**
     * Returns the Arrays.asList list itself, which is fixed-size, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public List<String> getContentList() {
        return contentList;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getTypeResId() {
        return typeResId;
    }
}
