package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Serves the phone contacts matched to persons (ExtFriendDao), with the row id as _id, to cursor
 * loaders. Read only.
 */
public class MelvenixProvider extends ContentProvider {

    public static final String AUTHORITY = "com.yhej.yzj.provider.melvenix";
    public static final Uri CONTENT_MOBILE_CONTACT_URI = Uri.parse("content://" + AUTHORITY + "/mobile_contact");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = ExtFriendDao.getInstance().database();
        db.execSQL("CREATE VIEW IF NOT EXISTS MobileContactView AS SELECT rowid AS _id, * FROM " + ExtFriendDao.TABLE);
        Cursor cursor = db.query("MobileContactView", projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
