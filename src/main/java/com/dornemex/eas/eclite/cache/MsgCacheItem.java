package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.tencent.wcdb.database.SQLiteDatabase;

import busevent.WithdrawMsgEvent;
import database.DatabaseManager;
import db.BackgroundTasks;

import org.json.JSONObject;

/**
 * Read access to the locally stored chat messages (table "MsgCacheItem" of the app database, one
 * row per groupId and msgId).
 */
public final class MsgCacheItem {

    public static final String TABLE = "MsgCacheItem";

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "groupId TEXT NOT NULL, msgId TEXT NOT NULL, msgType INTEGER DEFAULT 0, content TEXT, "
            + "sendTime TEXT, fromUserId TEXT, paramJson TEXT, status INTEGER DEFAULT 0, "
            + "translationState INTEGER DEFAULT 0, PRIMARY KEY (groupId, msgId))";

    private MsgCacheItem() {
    }

    /** The stored message msgId of session groupId, or null when it is not stored. */
    public static RecMessageItem loadMsg(String groupId, String msgId) {
        if (groupId == null || msgId == null) {
            return null;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_TABLE);
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE, null, "groupId = ? AND msgId = ?", new String[]{groupId, msgId},
                    null, null, null, "1");
            if (!cursor.moveToFirst()) {
                return null;
            }
            RecMessageItem item = new RecMessageItem();
            item.groupId = groupId;
            item.msgId = msgId;
            item.msgType = cursor.getInt(cursor.getColumnIndexOrThrow("msgType"));
            item.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
            item.sendTime = cursor.getString(cursor.getColumnIndexOrThrow("sendTime"));
            item.fromUserId = cursor.getString(cursor.getColumnIndexOrThrow("fromUserId"));
            item.paramJson = cursor.getString(cursor.getColumnIndexOrThrow("paramJson"));
            item.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            return item;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Image message types: 4 a picture, 8 a file (kept when its extension is an image), 15 a secure file. */
    private static final String IMAGE_TYPES = "msgType IN (4, 8, 15)";

    /** Removes the stored message item of session groupId. */
    public static void delete(String groupId, RecMessageItem item) {
        if (groupId == null || item == null || item.msgId == null) {
            return;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_TABLE);
        database.delete(TABLE, "groupId = ? AND msgId = ?", new String[]{groupId, item.msgId});
    }

    /**
     * The id of the message offset places before the newest one among the stored messages from
     * startMsgId to endMsgId (both included), or null when there are not that many.
     */
    public static String getOffsetMsgIdInRange(String groupId, String startMsgId, String endMsgId, int offset) {
        RecMessageItem start = loadMsg(groupId, startMsgId);
        RecMessageItem end = loadMsg(groupId, endMsgId);
        if (start == null || end == null || offset < 0) {
            return null;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.query(TABLE, new String[]{"msgId"}, "groupId = ? AND sendTime >= ? AND sendTime <= ?",
                new String[]{groupId, start.sendTime, end.sendTime}, null, null, "sendTime DESC",
                offset + ",1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Up to limit stored image messages of groupId sent before sendTime, the nearest first. */
    public static List<RecMessageItem> queryImageMsgsBeforeTime(String groupId, String sendTime, int limit) {
        return queryImageMsgs(groupId, "sendTime < ?", sendTime, "sendTime DESC", limit);
    }

    /** Up to limit stored image messages of groupId sent after sendTime, the nearest first. */
    public static List<RecMessageItem> queryImageMsgsAfterTime(String groupId, String sendTime, int limit) {
        return queryImageMsgs(groupId, "sendTime > ?", sendTime, "sendTime ASC", limit);
    }

    /** Up to limit stored messages of groupId sent up to sendTime (any time when null), oldest first. */
    public static List<RecMessageItem> queryLatestMsgs(String groupId, String sendTime, int limit) {
        List<RecMessageItem> items = new ArrayList<>();
        if (groupId == null) {
            return items;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_TABLE);
        Cursor cursor = sendTime == null
                ? database.query(TABLE, new String[]{"msgId"}, "groupId = ?", new String[]{groupId},
                        null, null, "sendTime DESC", String.valueOf(limit))
                : database.query(TABLE, new String[]{"msgId"}, "groupId = ? AND sendTime <= ?",
                        new String[]{groupId, sendTime}, null, null, "sendTime DESC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                RecMessageItem item = loadMsg(groupId, cursor.getString(0));
                if (item != null) {
                    items.add(0, item);
                }
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    private static List<RecMessageItem> queryImageMsgs(String groupId, String timeClause, String sendTime,
            String order, int limit) {
        List<RecMessageItem> items = new ArrayList<>();
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_TABLE);
        Cursor cursor = database.query(TABLE, new String[]{"msgId"}, "groupId = ? AND " + IMAGE_TYPES + " AND " + timeClause,
                new String[]{groupId, sendTime}, null, null, order, String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                RecMessageItem item = loadMsg(groupId, cursor.getString(0));
                if (item != null) {
                    items.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    private static SQLiteDatabase database() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_TABLE);
        return database;
    }

    /** Stores item as message item.msgId of session groupId, replacing a stored one. */
    public static void save(String groupId, RecMessageItem item) {
        if (groupId == null || item == null || item.msgId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("msgId", item.msgId);
        values.put("msgType", item.msgType);
        values.put("content", item.content);
        values.put("sendTime", item.sendTime);
        values.put("fromUserId", item.fromUserId);
        values.put("paramJson", item.paramJson);
        values.put("status", item.status);
        SQLiteDatabase database = database();
        Cursor cursor = database.query(TABLE, new String[]{"translationState"}, "groupId = ? AND msgId = ?",
                new String[]{groupId, item.msgId}, null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                values.put("translationState", cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        database.replace(TABLE, null, values);
    }

    /** Removes every stored message of session groupId. */
    public static void deleteAll(String groupId) {
        if (groupId != null) {
            database().delete(TABLE, "groupId = ?", new String[]{groupId});
        }
    }

    /** Sets the send state (e.g. 5 failed) of the stored message msgId. */
    public static void updateState(String groupId, String msgId, int status) {
        updateColumn(groupId, msgId, "status", status);
    }

    /** Replaces the parameters (paramJson) of the stored message msgId. */
    public static void updateParamJsonStr(String groupId, String msgId, String paramJson) {
        updateColumn(groupId, msgId, "paramJson", paramJson);
    }

    /** Stores the translation state of a message (1 translating, 2 translated, see TextMsgHolder). */
    public static void updateMsgTranslationState(String groupId, String msgId, int state) {
        updateColumn(groupId, msgId, "translationState", state);
    }

    private static void updateColumn(String groupId, String msgId, String column, Object value) {
        if (groupId == null || msgId == null) {
            return;
        }
        database().execSQL("UPDATE " + TABLE + " SET " + column + " = ? WHERE groupId = ? AND msgId = ?",
                new Object[]{value, groupId, msgId});
    }

    /**
     * Applies a withdraw message (type 9, paramJson {"type":"withdrawMsg","withdrawMsgId":...}):
     * the withdrawn message of groupId is stored as the notice that takes its place (type 0 with
     * the withdraw's content and paramJson) and a WithdrawMsgEvent goes out. database is the one
     * to write to, null for the app database.
     */
    public static void handleWithdrawEventMsg(SQLiteDatabase database, String groupId, RecMessageItem withdraw) {
        if (groupId == null || withdraw == null || TextUtils.isEmpty(withdraw.paramJson)) {
            return;
        }
        String msgId;
        try {
            msgId = new JSONObject(withdraw.paramJson).optString("withdrawMsgId", null);
        } catch (Exception e) {
            return;
        }
        if (msgId == null) {
            return;
        }
        if (database == null) {
            database = database();
        }
        database.execSQL("UPDATE " + TABLE + " SET msgType = 0, content = ?, paramJson = ? WHERE groupId = ? AND msgId = ?",
                new Object[]{withdraw.content, withdraw.paramJson, groupId, msgId});
        WithdrawMsgEvent event = new WithdrawMsgEvent();
        event.msgId = msgId;
        event.operation = "withdraw";
        event.content = withdraw.content;
        event.paramJson = withdraw.paramJson;
        BackgroundTasks.post(event);
    }
}
