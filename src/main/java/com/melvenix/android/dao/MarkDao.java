package com.melvenix.android.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melvenix.android.domain.MarkInfo;

/**
 * The marks store: each mark kept by its tagId, one store per name suffix (the account).
 */
public class MarkDao {
    private static final Gson GSON = new Gson();
    private final SharedPreferences store;

    public MarkDao(Context context, String suffix) {
        store = context.getSharedPreferences("marks" + suffix, Context.MODE_PRIVATE);
    }

    /** The mark with this tagId, or null. */
    public MarkInfo query(String tagId) {
        String json = tagId == null ? null : store.getString(tagId, null);
        return json == null ? null : GSON.fromJson(json, MarkInfo.class);
    }

    public void save(MarkInfo info) {
        store.edit().putString(info.tagId, GSON.toJson(info)).apply();
    }
}
