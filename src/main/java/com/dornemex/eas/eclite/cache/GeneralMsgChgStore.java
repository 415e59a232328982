package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.tencent.wcdb.database.SQLiteDatabase;

import database.DatabaseManager;

/**
 * The server-side changes of messages that have a field of their own (reply count, solitaire,
 * pin), in the "GeneralMsgChg" table of the app database: one row per groupId, msgId and dataKey.
 */
public final class GeneralMsgChgStore {

    public static final String TABLE = "GeneralMsgChg";

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (groupId TEXT NOT NULL, msgId TEXT NOT NULL, dataKey TEXT NOT NULL, data TEXT, "
            + "PRIMARY KEY (groupId, msgId, dataKey))";

    private GeneralMsgChgStore() {
    }

    /** Stores data as the value of dataKey of message msgId; database null means the app database. */
    public static void upsert(SQLiteDatabase database, String groupId, String msgId, String dataKey, String data) {
        if (groupId == null || msgId == null || dataKey == null) {
            return;
        }
        if (database == null) {
            database = DatabaseManager.getInstance().getDatabase();
        }
        database.execSQL(CREATE_TABLE);
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("msgId", msgId);
        values.put("dataKey", dataKey);
        values.put("data", data);
        database.replace(TABLE, null, values);
    }
}
