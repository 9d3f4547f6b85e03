package com.lorvidor.calendar.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The city database "city.db": table city (the searchable city list), hotcity (the hot-city grid),
 * both filled on first open from the asset city_list.csv, and mycity, the saved cities (name,
 * postID, refreshTime, pubTime, weatherInfo, isLocation, orderIndex). Queries without a table name
 * and all writes go to mycity.
 */
public class CityProvider {
    private static final String SAVED = "mycity";
    private final Helper helper;

    public CityProvider(Context context) {
        helper = new Helper(context.getApplicationContext());
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String orderBy) {
        return query(SAVED, projection, selection, selectionArgs, orderBy);
    }

    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        return helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, orderBy);
    }

    public long insert(ContentValues values) {
        return helper.getWritableDatabase().insert(SAVED, null, values);
    }

    public int delete(String where, String[] whereArgs) {
        return helper.getWritableDatabase().delete(SAVED, where, whereArgs);
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        return helper.getWritableDatabase().update(SAVED, values, where, whereArgs);
    }

    public void close() {
        helper.close();
    }

    private static class Helper extends SQLiteOpenHelper {
        private final Context context;

        Helper(Context context) {
            super(context, "city.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE city (_id INTEGER PRIMARY KEY, name TEXT, postID TEXT, province TEXT, city TEXT,"
                    + " pinyin TEXT, py TEXT, phoneCode TEXT, areaCode TEXT)");
            db.execSQL("CREATE TABLE hotcity (_id INTEGER PRIMARY KEY, name TEXT, postID TEXT)");
            db.execSQL("CREATE TABLE " + SAVED + " (_id INTEGER PRIMARY KEY, name TEXT, postID TEXT, refreshTime INTEGER,"
                    + " pubTime INTEGER, weatherInfo TEXT, isLocation INTEGER, orderIndex INTEGER)");
            String[] columns = {"postID", "name", "province", "city", "pinyin", "py", "phoneCode", "areaCode"};
            try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("city_list.csv"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.startsWith("#") || line.trim().isEmpty()) continue;
                    String[] f = line.split(",");
                    ContentValues row = new ContentValues();
                    for (int i = 0; i < columns.length; i++) row.put(columns[i], f[i]);
                    db.insert("city", null, row);
                    if ("1".equals(f[8])) {
                        ContentValues hot = new ContentValues();
                        hot.put("name", f[1]);
                        hot.put("postID", f[0]);
                        db.insert("hotcity", null, hot);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("city_list.csv", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
