package com.lorvidor.calendar.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.CityProvider;

import java.util.List;

public class CityStore {
    private CityProvider provider;

    public void close() {
        if (provider != null) {
            provider.close();
            provider=null;
        }
    }

    public List<City> getAllCities(Context context) {
        if (provider == null) {
            provider = new CityProvider(context);
        }
        Cursor cursor = provider.query(null, null, null, "isLocation DESC, orderIndex ASC");
        return CityCursorParser.parseCities(cursor);
    }

    public void saveLocationCity(Context context, String name) {
        if (provider == null) {
            provider = new CityProvider(context);
        }
        City city = new City();
        city.setName(name);
        Cursor cursor = provider.query("city", new String[]{"postID"}, "name=?", new String[]{name}, null);
        if (cursor != null && cursor.moveToNext()) {
            city.setPostID(cursor.getString(cursor.getColumnIndex("postID")));
        }
        if (cursor != null) {
            cursor.close();
        }

        provider.delete("isLocation=?", new String[]{"1"});
        ContentValues values = new ContentValues();
        values.put("name", city.getName());
        values.put("postID", city.getPostID());
        values.put("refreshTime", 0L);
        values.put("isLocation", 1);
        int order = getAllCities(context).size();
        values.put("orderIndex", order);
        provider.insert(values);
    }

}
