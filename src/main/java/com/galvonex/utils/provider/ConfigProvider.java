/*
 * Serves two read-only config lookups through a content provider. A caller queries one of two
 * paths, passing the config key as the single selection argument, and gets back a one-column
 * "value" cursor filled from ConfigHelper. Inserts, updates, deletes and type queries all throw.
 * The matcher built in onCreate is the only state, and query relies on it.
 */
package com.galvonex.utils.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.ConfigHelper;

public class ConfigProvider extends ContentProvider {
    private UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.yhej.yzj.configProvider", "getString", 1);
        uriMatcher.addURI("com.yhej.yzj.configProvider", "getLong", 2);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor = null;
        // Any other argument count returns null rather than an error, so callers must pass exactly
        // one key.
        if (selectionArgs != null && selectionArgs.length == 1) {
            String key = selectionArgs[0];
            switch (uriMatcher.match(uri)) {
                case 1: // getString
                    String stringValue = ConfigHelper.getString(key);
                    // A null or empty string produces no cursor at all, so the caller sees null
                    // instead of a row with an empty value.
                    if (!TextUtils.isEmpty(stringValue)) {
                        cursor = new MatrixCursor(new String[]{"value"});
                        ((MatrixCursor) cursor).addRow(new Object[]{stringValue});
                    }
                    break;
                case 2: // getLong
                    // Unlike the string path, this one adds a row unconditionally, so a caller
                    // cannot tell an absent key from whatever value getLong returns for it.
                    long longValue = ConfigHelper.getLong(key);
                    cursor = new MatrixCursor(new String[]{"value"});
                    ((MatrixCursor) cursor).addRow(new Object[]{longValue});
                    break;
                // A URI matching neither path falls through and returns null.
                default:
                    break;
            }
        }
        return cursor;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // The provider is query-only; every write path rejects the call outright.
        throw new UnsupportedOperationException("cannot support");
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        throw new UnsupportedOperationException("cannot support");
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("cannot support");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("cannot support");
    }
}
