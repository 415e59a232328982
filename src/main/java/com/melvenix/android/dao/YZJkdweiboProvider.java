package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.wcdb.database.SQLiteDatabase;

import database.DatabaseManager;

/**
 * Serves the colleagues of the app database (PersonCacheItem) to cursor loaders, with the
 * columns the contact lists sort and filter by: pinyin, sortLetterSort ('#' after Z) and sychFlag
 * (1: the person came from the server), and the row id as _id. Read only.
 */
public class YZJkdweiboProvider extends ContentProvider {

    public static final String AUTHORITY = "com.yhej.yzj.provider.person";
    public static final Uri CONTENT_PERSON_URI = Uri.parse("content://" + AUTHORITY + "/person");
    /** In a secret org: the colleagues the user may see. */
    public static final Uri CONTENT_VISIBLE_PERSON_URI = Uri.parse("content://" + AUTHORITY + "/visible_person");
    static final String PERSON_VIEW = "PersonView";

    static SQLiteDatabase personView(SQLiteDatabase db) {
        PersonDao.createPersonIndex(db);
        db.execSQL("CREATE VIEW IF NOT EXISTS " + PERSON_VIEW + " AS SELECT rowid AS _id, *, name AS pinyin, "
                + "CASE sortLetter WHEN '#' THEN '~' ELSE sortLetter END AS sortLetterSort, 1 AS sychFlag FROM "
                + PersonDao.TABLE);
        return db;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = personView(DatabaseManager.getInstance().getDatabase())
                .query(PERSON_VIEW, projection, selection, selectionArgs, null, null, sortOrder);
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
