package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseManager;
import model.AppConfigItem;

/**
 * The apps configured for the company, in the "AppListCacheItem" table of the app database: one
 * row per app FID with the app's name, type, address, icon, where it is offered and its update
 * stamp.
 */
public final class AppListCacheItem {

    public static final String TABLE = "AppListCacheItem";

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (groupAppFID TEXT PRIMARY KEY, appName TEXT, appType INTEGER, appUrl TEXT, iconUrl TEXT,"
            + " groupType INTEGER, groupRange INTEGER, updateTimeStamp TEXT, isNew INTEGER, isEnableDel INTEGER)";

    private static final String[] COLUMNS = {"groupAppFID", "appName", "appType", "appUrl", "iconUrl",
            "groupType", "groupRange", "updateTimeStamp", "isNew", "isEnableDel"};

    private AppListCacheItem() {
    }

    private static SQLiteDatabase database() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_TABLE);
        return database;
    }

    /**
     * Stores the apps; a stored app with the same FID is replaced.
     */
    public static void bulkInsertDB(List<AppConfigItem> apps) {
        if (apps == null) {
            return;
        }
        SQLiteDatabase database = database();
        database.beginTransaction();
        try {
            insert(database, apps);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Replaces every stored app by apps; true when the write went through.
     */
    public static boolean deleteAllThenBulkInsertDB(List<AppConfigItem> apps) {
        if (apps == null) {
            return false;
        }
        SQLiteDatabase database = database();
        database.beginTransaction();
        try {
            database.delete(TABLE, null, null);
            insert(database, apps);
            database.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            database.endTransaction();
        }
    }

    private static void insert(SQLiteDatabase database, List<AppConfigItem> apps) {
        for (AppConfigItem app : apps) {
            ContentValues values = new ContentValues();
            values.put("groupAppFID", app.getGroupAppFID());
            values.put("appName", app.getAppName());
            values.put("appType", app.getAppType());
            values.put("appUrl", app.getAppUrl());
            values.put("iconUrl", app.getIconUrl());
            values.put("groupType", app.getGroupType());
            values.put("groupRange", app.getGroupRange());
            values.put("updateTimeStamp", app.getUpdateTimeStamp());
            values.put("isNew", app.getIsNew());
            values.put("isEnableDel", app.getIsEnableDel() ? 1 : 0);
            database.replace(TABLE, null, values);
        }
    }

    /**
     * The stored apps among the FIDs, in the order of the FIDs; FIDs not stored are left out.
     */
    public static List<AppConfigItem> getAppListByIDs(List<String> groupAppFIDs) {
        List<AppConfigItem> apps = new ArrayList<>();
        if (groupAppFIDs == null) {
            return apps;
        }
        for (String fid : groupAppFIDs) {
            List<AppConfigItem> found = query("groupAppFID = ?", new String[]{fid});
            if (!found.isEmpty()) {
                apps.add(found.get(0));
            }
        }
        return apps;
    }

    /**
     * Every stored app of the company.
     */
    public static List<AppConfigItem> queryAllGlobalGroupApps() {
        return query(null, null);
    }

    /**
     * Whether any app is stored.
     */
    public static boolean hasAppConfig() {
        Cursor cursor = null;
        try {
            cursor = database().query(TABLE, new String[]{"groupAppFID"}, null, null, null, null, null, "1");
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<AppConfigItem> query(String selection, String[] args) {
        List<AppConfigItem> apps = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database().query(TABLE, COLUMNS, selection, args, null, null, null);
            while (cursor.moveToNext()) {
                AppConfigItem app = new AppConfigItem();
                app.setGroupAppFID(cursor.getString(0));
                app.setAppName(cursor.getString(1));
                app.setAppType(cursor.getInt(2));
                app.setAppUrl(cursor.getString(3));
                app.setIconUrl(cursor.getString(4));
                app.setGroupType(cursor.getInt(5));
                app.setGroupRange(cursor.getInt(6));
                app.setUpdateTimeStamp(cursor.getString(7));
                app.setIsNew(cursor.getInt(8));
                app.setIsEnableDel(cursor.getInt(9) == 1);
                apps.add(app);
            }
            return apps;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
