package com.melvenix.android.dao;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import database.DatabaseManager;
import slice.MsgSlice;

/**
 * The locally held message slices of groups, in the "MsgSliceCacheItem" table of the app
 * database (groupId, start, end); one slice per group.
 */
public final class MsgSliceDao {

    public static final String TABLE = "MsgSliceCacheItem";

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (groupId TEXT PRIMARY KEY, start TEXT, end TEXT)";

    private MsgSliceDao() {
    }

    private static SQLiteDatabase database() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_TABLE);
        return database;
    }

    /**
     * The slice of groupId, or null when none is stored.
     */
    public static MsgSlice query(String groupId) {
        if (groupId == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database().query(TABLE, new String[]{"start", "end"}, "groupId = ?",
                    new String[]{groupId}, null, null, null, "1");
            if (!cursor.moveToFirst()) {
                return null;
            }
            MsgSlice slice = new MsgSlice();
            slice.start = cursor.getString(0);
            slice.end = cursor.getString(1);
            return slice;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Forgets the slice of groupId, so its messages are fetched again.
     */
    public static void deleteByGroup(String groupId) {
        if (groupId == null) {
            return;
        }
        database().delete(TABLE, "groupId = ?", new String[]{groupId});
    }
}
