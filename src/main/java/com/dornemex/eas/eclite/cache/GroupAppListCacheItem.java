package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import database.DatabaseManager;
import model.AppConfigItem;
import model.AppGroupConfig;

/**
 * The app lists of chats, in the "GroupAppListCacheItem" table of the app database: one row per
 * chat type, holding the apps as {"appList":[{"groupAppFID", "updateTimeStamp"}]} and the time
 * the list was stored.
 */
public final class GroupAppListCacheItem {

    public static final String TABLE = "GroupAppListCacheItem";

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (groupType TEXT PRIMARY KEY, appList TEXT, updateTime TEXT)";

    private GroupAppListCacheItem() {
    }

    private static SQLiteDatabase database() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_TABLE);
        return database;
    }

    /**
     * Stores apps as the list of groupType, replacing the one stored before (a null list stores
     * an empty one).
     */
    public static void insertOrUpdate(List<AppConfigItem> apps, String groupType) {
        JSONArray array = new JSONArray();
        if (apps != null) {
            try {
                for (AppConfigItem app : apps) {
                    array.put(new JSONObject()
                            .put("groupAppFID", app.getGroupAppFID())
                            .put("updateTimeStamp", app.getUpdateTimeStamp()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put("groupType", groupType == null ? "" : groupType);
        values.put("appList", "{\"appList\":" + array + "}");
        values.put("updateTime", String.valueOf(System.currentTimeMillis()));
        database().replace(TABLE, null, values);
    }

    /** When the list stored under key was stored, or null when none is. */
    public static String queryUpdateTime(String key) {
        return queryColumn(key, "updateTime");
    }

    /** The list stored under key, or null when none is. */
    public static AppGroupConfig getGroupAppBean(String key) {
        String appList = queryColumn(key, "appList");
        return appList == null ? null : new AppGroupConfig(appList);
    }

    private static String queryColumn(String key, String column) {
        if (key == null) {
            return null;
        }
        Cursor cursor = database().query(TABLE, new String[]{column}, "groupType = ?", new String[]{key},
                null, null, null, "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
