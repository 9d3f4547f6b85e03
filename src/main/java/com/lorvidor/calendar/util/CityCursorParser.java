package com.lorvidor.calendar.util;

import android.content.Context;
import android.database.Cursor;

import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.CityProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns city cursors (city list, hot cities, saved cities) into City objects, and the small size
 * helpers the city screens use.
 */
public class CityCursorParser {

    /** Opens the city database once at start, so its tables are created and filled before use. */
    public static void init(Context context) {
        CityProvider provider = new CityProvider(context);
        provider.query("hotcity", null, null, null, null).close();
        provider.close();
    }

    /** Reads every row; columns the cursor lacks stay null (false for isLocation). Closes the cursor. */
    public static List<City> parseCities(Cursor cursor) {
        List<City> list = new ArrayList<>();
        if (cursor == null) return list;
        while (cursor.moveToNext()) {
            City city = new City();
            city.setName(text(cursor, "name"));
            city.setPostID(text(cursor, "postID"));
            int located = cursor.getColumnIndex("isLocation");
            city.setFromRow(text(cursor, "province"), text(cursor, "city"),
                    located >= 0 && cursor.getInt(located) == 1, text(cursor, "weatherInfo"));
            list.add(city);
        }
        cursor.close();
        return list;
    }

    private static String text(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i < 0 ? null : cursor.getString(i);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
