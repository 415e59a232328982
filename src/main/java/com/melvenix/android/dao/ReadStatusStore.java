package com.melvenix.android.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.AppContext;

/**
 * Read marks of the chats: the last message read in each group and the last message synced to
 * the server. Marks are taken in memory and written to the "read_status" preferences by sync.
 */
public final class ReadStatusStore {

    private static final String PREFS = "read_status";

    private static final ReadStatusStore INSTANCE = new ReadStatusStore();

    private final Map<String, String> pending = new ConcurrentHashMap<>();

    private ReadStatusStore() {
    }

    public static ReadStatusStore getInstance() {
        return INSTANCE;
    }

    public static void saveLastReadMsgId(String groupId, String msgId) {
        if (groupId != null && msgId != null) {
            INSTANCE.pending.put("last_read_" + groupId, msgId);
        }
    }

    public static void saveSyncMsgId(String groupId, String msgId) {
        if (groupId != null && msgId != null) {
            INSTANCE.pending.put("sync_" + groupId, msgId);
        }
    }

    /** Writes the marks taken since the last sync. */
    public void sync() {
        if (pending.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = AppContext.getContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String key : pending.keySet()) {
            String value = pending.remove(key);
            if (value != null) {
                editor.putString(key, value);
            }
        }
        editor.apply();
    }
}
