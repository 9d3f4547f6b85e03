/*
 * Holds one SQLiteDatabase handle: open must run before execSQL, which uses the handle without a
 * null check, and close does nothing if open never ran.
 */
package com.lorvidor.calendar.model;

import android.database.sqlite.SQLiteDatabase;

public class DBDao {
    private SQLiteDatabase sqliteDB;

    public DBDao() {
    }

    public void close() {
        SQLiteDatabase db = this.sqliteDB;
        if (db != null) {
            db.close();
        }
    }

    /**
     * A failing statement is only printed; skipping setTransactionSuccessful makes endTransaction
     * roll it back.
     */
    public void execSQL(String sql) {
        this.sqliteDB.beginTransaction();
        try {
            this.sqliteDB.execSQL(sql);
            this.sqliteDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.sqliteDB.endTransaction();
        }
    }

    public SQLiteDatabase open(String path) {
        // 16: read-write, without localized collators
        this.sqliteDB = SQLiteDatabase.openDatabase(path, null, 16);
        return this.sqliteDB;
    }
}
