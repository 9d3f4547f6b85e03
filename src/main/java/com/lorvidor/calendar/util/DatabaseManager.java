package com.lorvidor.calendar.util;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

/**
 * Opens the read-only databases shipped in assets. On first use an asset is copied into the app's
 * database folder; a ".zip" asset holds the database as its one entry and is unpacked.
 */
public class DatabaseManager {
    private static DatabaseManager instance;

    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private DatabaseManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Application application) {
        if (instance == null || instance.context != application) {
            instance = new DatabaseManager(application);
        }
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    /** Returns the open database of asset {@code name}, or null when it can't be had. */
    public synchronized SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase database = databases.get(name);
        if (database != null && database.isOpen()) {
            return database;
        }
        boolean zipped = name.endsWith(".zip");
        File file = context.getDatabasePath(zipped ? name.substring(0, name.length() - 4) : name);
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                File part = new File(file.getPath() + ".part");
                try (InputStream asset = context.getAssets().open(name)) {
                    InputStream in = asset;
                    if (zipped) {
                        ZipInputStream zip = new ZipInputStream(asset);
                        zip.getNextEntry();
                        in = zip;
                    }
                    try (OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                part.renameTo(file);
            }
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        databases.put(name, database);
        return database;
    }
}
