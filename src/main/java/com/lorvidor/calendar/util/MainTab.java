/*
 * Fixed set of main tabs, each binding a position number, a title string resource, an icon
 * drawable resource and the fragment class shown for that tab; declaration order matches the
 * position numbers 0 to 2.
 */
package com.lorvidor.calendar.util;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.fragment.AlmanacFragment;
import com.lorvidor.calendar.fragment.CalendarFragment;
import com.lorvidor.calendar.fragment.GradientBgWeatherFragment;

public enum MainTab {

    TQ(0, R.string.tab_weather, R.drawable.ic_tab_weather, GradientBgWeatherFragment.class),

    WNL(1, R.string.tab_calendar, R.drawable.ic_tab_calendar, CalendarFragment.class),

    HL(2, R.string.tab_almanac, R.drawable.ic_tab_almanac, AlmanacFragment.class);

    private int id;
    private int titleRes;
    private int iconRes;
    /**
     * Typed as Class<?> so the three unrelated fragment classes fit one field.
     */
    private Class<?> fragmentClass;

    MainTab(int id, int titleRes, int iconRes, Class<?> fragmentClass) {
        this.id = id;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.fragmentClass = fragmentClass;
    }


    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

}
