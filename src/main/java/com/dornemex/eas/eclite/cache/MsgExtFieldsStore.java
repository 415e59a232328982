package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Map;

import database.DatabaseManager;

/**
 * The extension fields of messages (the generic extFieldsMap, e.g. "msgEdit"), in the
 * "MsgExtFields" table of the app database: one row per groupId, msgId and field name.
 */
public final class MsgExtFieldsStore {

    public static final String TABLE = "MsgExtFields";

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (groupId TEXT NOT NULL, msgId TEXT NOT NULL, name TEXT NOT NULL, value TEXT, "
            + "PRIMARY KEY (groupId, msgId, name))";

    private MsgExtFieldsStore() {
    }

    private static SQLiteDatabase database(SQLiteDatabase database) {
        if (database == null) {
            database = DatabaseManager.getInstance().getDatabase();
        }
        database.execSQL(CREATE_TABLE);
        return database;
    }

    /** Stores value as field name of message msgId; database null means the app database. */
    public static void upsert(SQLiteDatabase database, String groupId, String msgId, String name, String value) {
        if (groupId == null || msgId == null || name == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("msgId", msgId);
        values.put("name", name);
        values.put("value", value);
        database(database).replace(TABLE, null, values);
    }

    /** Replaces all fields of message msgId by fields (null or empty removes them all). */
    public static void swap(SQLiteDatabase database, String groupId, String msgId, Map<String, String> fields) {
        if (groupId == null || msgId == null) {
            return;
        }
        database = database(database);
        database.delete(TABLE, "groupId = ? AND msgId = ?", new String[]{groupId, msgId});
        if (fields != null) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                upsert(database, groupId, msgId, field.getKey(), field.getValue());
            }
        }
    }
}
