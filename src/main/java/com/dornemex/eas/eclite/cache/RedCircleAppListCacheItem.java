package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import database.DatabaseManager;
import model.AppConfigItem;

/**
 * The red dots of the company's apps, in the "RedCircleAppListCacheItem" table of the app
 * database: one row per app FID with the update stamp the app had when it was first seen and
 * whether it still carries its dot (isNew 1).
 */
public final class RedCircleAppListCacheItem {

    public static final String TABLE = "RedCircleAppListCacheItem";

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (groupAppFID TEXT PRIMARY KEY, redTimeStamp TEXT, isNew INTEGER)";

    private RedCircleAppListCacheItem() {
    }

    private static SQLiteDatabase database() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_TABLE);
        return database;
    }

    /**
     * Brings the red dots in line with the app list: an app not seen before gets a row with its
     * update stamp and its isNew; rows of apps no longer in the list are dropped; the dots of
     * known apps stay as they are. True when the write went through.
     */
    public static boolean syncDataFromAppList(List<AppConfigItem> apps) {
        if (apps == null) {
            return false;
        }
        SQLiteDatabase database = database();
        database.beginTransaction();
        try {
            Set<String> known = new HashSet<>();
            Cursor cursor = database.query(TABLE, new String[]{"groupAppFID"}, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    known.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
            Set<String> current = new HashSet<>();
            for (AppConfigItem app : apps) {
                String fid = app.getGroupAppFID();
                if (fid == null) {
                    continue;
                }
                current.add(fid);
                if (!known.contains(fid)) {
                    ContentValues values = new ContentValues();
                    values.put("groupAppFID", fid);
                    values.put("redTimeStamp", app.getUpdateTimeStamp());
                    values.put("isNew", app.getIsNew());
                    database.insert(TABLE, null, values);
                }
            }
            for (String fid : known) {
                if (!current.contains(fid)) {
                    database.delete(TABLE, "groupAppFID = ?", new String[]{fid});
                }
            }
            database.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The stored red dots of the apps ids (FID and stamp of each), or null when none of them is
     * stored.
     */
    public static List<AppConfigItem> getRedAppListByIDs(List<String> ids) {
        if (ids == null) {
            return null;
        }
        List<AppConfigItem> apps = new ArrayList<>();
        SQLiteDatabase database = database();
        for (String id : ids) {
            if (id == null) {
                continue;
            }
            Cursor cursor = database.query(TABLE, new String[]{"redTimeStamp"}, "groupAppFID = ?",
                    new String[]{id}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    AppConfigItem app = new AppConfigItem();
                    app.setGroupAppFID(id);
                    app.setRedTimeStamp(cursor.getString(0));
                    apps.add(app);
                }
            } finally {
                cursor.close();
            }
        }
        return apps.isEmpty() ? null : apps;
    }

    /** The user opened app: its dot is cleared, with its present stamp kept as the one seen. */
    public static void updateRedTimeStamp(AppConfigItem app) {
        if (app == null || app.getGroupAppFID() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("groupAppFID", app.getGroupAppFID());
        values.put("redTimeStamp", app.getRedTimeStamp());
        values.put("isNew", 0);
        database().replace(TABLE, null, values);
    }
}
