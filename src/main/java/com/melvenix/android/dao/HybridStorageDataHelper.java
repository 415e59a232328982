package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;

import database.DatabaseManager;

/**
 * Key/value storage of the light apps (hybrid pages), one space per app id, in the app database
 * (table "HybridStorage").
 */
public class HybridStorageDataHelper {

    static final String TABLE = "HybridStorage";
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "appId TEXT, key TEXT, value TEXT, PRIMARY KEY (appId, key))";

    private final Context context;

    public HybridStorageDataHelper(Context context) {
        this.context = context;
    }

    private static SQLiteDatabase db() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        db.execSQL(CREATE_TABLE);
        return db;
    }

    /** Stores value under key for appId, replacing an earlier one; true when written. */
    public boolean save(String appId, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("appId", appId);
        values.put("key", key);
        values.put("value", value);
        return db().replace(TABLE, null, values) != -1;
    }

    public void remove(String appId, String key) {
        db().delete(TABLE, "appId = ? AND key = ?", new String[]{appId, key});
    }
}
