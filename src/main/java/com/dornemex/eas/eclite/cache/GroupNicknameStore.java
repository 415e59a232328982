package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.HashMap;

import database.DatabaseManager;

/**
 * 群昵称：每个群里每个人自己设的昵称（app 数据库的 "GroupNickname" 表，groupId + personId 唯一）
 */
public final class GroupNicknameStore {

    public static final String TABLE = "GroupNickname";

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "groupId TEXT NOT NULL, personId TEXT NOT NULL, nickname TEXT, "
            + "PRIMARY KEY (groupId, personId))";

    private GroupNicknameStore() {
    }

    private static SQLiteDatabase open(SQLiteDatabase db) {
        SQLiteDatabase database = db != null ? db : DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_TABLE);
        return database;
    }

    /**
     * 写入（或替换）一个人在群里的昵称
     *
     * @param db 所在事务的数据库，null 时用 app 数据库
     */
    public static void upsert(SQLiteDatabase db, String groupId, String personId, String nickname) {
        if (groupId == null || personId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("personId", personId);
        values.put("nickname", nickname);
        open(db).replace(TABLE, null, values);
    }

    /** 清空所有群昵称 */
    public static void clear() {
        open(null).delete(TABLE, null, null);
    }

    /** 一个人在群里的昵称，没有时为 null */
    public static String getNicknameByGroupIdPersonId(String groupId, String personId) {
        if (groupId == null || personId == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = open(null).query(TABLE, new String[]{"nickname"}, "groupId = ? AND personId = ?",
                    new String[]{groupId, personId}, null, null, null, "1");
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** 群里所有设了昵称的人：personId -> 昵称 */
    public static HashMap<String, String> getNicknamesByGroupId(String groupId) {
        HashMap<String, String> nicknames = new HashMap<>();
        if (groupId == null) {
            return nicknames;
        }
        Cursor cursor = null;
        try {
            cursor = open(null).query(TABLE, new String[]{"personId", "nickname"}, "groupId = ?",
                    new String[]{groupId}, null, null, null);
            while (cursor.moveToNext()) {
                nicknames.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nicknames;
    }
}
