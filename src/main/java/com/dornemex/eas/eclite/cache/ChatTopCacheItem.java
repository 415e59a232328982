package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.galvonex.domain.ChatBannerBean;
import com.google.gson.Gson;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

import database.DatabaseManager;

/**
 * The group dynamics pinned above a chat (announcement "NOTICE", approval "WORKFLOW"), in the
 * "ChatTopCacheItem" table of the app database: one row per group and dynamic type, holding the
 * dynamic as JSON and the update time of the reply it came with.
 */
public final class ChatTopCacheItem {

    public static final String TABLE = "ChatTopCacheItem";

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (groupId TEXT, dynamicType TEXT, updateTime TEXT, json TEXT,"
            + " PRIMARY KEY (groupId, dynamicType))";

    private static final Gson GSON = new Gson();

    private ChatTopCacheItem() {
    }

    private static SQLiteDatabase database() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.execSQL(CREATE_TABLE);
        return database;
    }

    /**
     * Stores the dynamics of groupId (a later one of the same type replaces the earlier), each
     * with updateTime.
     */
    public static void bulkInsertDB(List<ChatBannerBean> dynamics, String updateTime, String groupId) {
        if (dynamics == null || groupId == null) {
            return;
        }
        SQLiteDatabase database = database();
        database.beginTransaction();
        try {
            for (ChatBannerBean bean : dynamics) {
                String type = bean.getDynamicType() == null ? "" : bean.getDynamicType();
                database.delete(TABLE, "groupId = ? AND dynamicType = ?", new String[]{groupId, type});
                ContentValues values = new ContentValues();
                values.put("groupId", groupId);
                values.put("dynamicType", type);
                values.put("updateTime", updateTime);
                values.put("json", GSON.toJson(bean));
                database.insert(TABLE, null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The update time stored with the dynamics of groupId, or null when none are stored.
     */
    public static String queryUpdateTime(String groupId) {
        if (groupId == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database().query(TABLE, new String[]{"updateTime"}, "groupId = ?",
                    new String[]{groupId}, null, null, "updateTime DESC", "1");
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The stored approval banner ("WORKFLOW") of groupId, or null.
     */
    public static ChatBannerBean getChatBanners(String groupId) {
        return query(groupId, "WORKFLOW");
    }

    /**
     * The stored announcement ("NOTICE") of groupId, or null.
     */
    public static ChatBannerBean getAnnouncement(String groupId) {
        return query(groupId, "NOTICE");
    }

    private static ChatBannerBean query(String groupId, String type) {
        if (groupId == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database().query(TABLE, new String[]{"json"}, "groupId = ? AND dynamicType = ?",
                    new String[]{groupId, type}, null, null, null, "1");
            if (!cursor.moveToFirst()) {
                return null;
            }
            ChatBannerBean bean = GSON.fromJson(cursor.getString(0), ChatBannerBean.class);
            if (bean != null) {
                bean.parseParam();
            }
            return bean;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
