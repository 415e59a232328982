package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.tencent.wcdb.database.SQLiteDatabase;

import database.DatabaseManager;

/**
 * The phone contacts matched to persons (external friends), in the app database. MelvenixProvider
 * serves them to the contact lists, sorted by letter and pinyin.
 */
public final class ExtFriendDao {

    public static final String TABLE = "MobileContactCacheItem";
    private static volatile ExtFriendDao instance;

    private ExtFriendDao() {
    }

    public static ExtFriendDao getInstance() {
        if (instance == null) {
            synchronized (ExtFriendDao.class) {
                if (instance == null) {
                    instance = new ExtFriendDao();
                }
            }
        }
        return instance;
    }

    SQLiteDatabase database() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (personId TEXT, name TEXT, contactName TEXT, "
                + "defaultPhone TEXT PRIMARY KEY, photoUrl TEXT, wbUserId TEXT, jobTitle TEXT, workStatus TEXT, oid TEXT, "
                + "status INTEGER DEFAULT 0, pinyin TEXT, sortLetter TEXT, sortLetterSort TEXT, "
                + "contactUserStatus TEXT, ctFlag INTEGER DEFAULT 1, extstatus INTEGER DEFAULT 0)");
        return db;
    }

    /** Stores the contact under its phone, replacing an earlier row of that phone. */
    public void save(PersonDetail person) {
        ContentValues values = new ContentValues();
        values.put("personId", person.id);
        values.put("name", person.name);
        values.put("contactName", person.contactName);
        values.put("defaultPhone", person.defaultPhone);
        values.put("photoUrl", person.photoUrl);
        values.put("wbUserId", person.wbUserId);
        values.put("jobTitle", person.jobTitle);
        values.put("oid", person.oid);
        values.put("status", person.status);
        values.put("pinyin", person.contactNamePY);
        values.put("sortLetter", person.sortLetter);
        // '#' (no letter) sorts after Z
        values.put("sortLetterSort", "#".equals(person.sortLetter) ? "~" : person.sortLetter);
        values.put("contactUserStatus", person.contactUserStatus);
        values.put("ctFlag", 1);
        values.put("extstatus", person.extstatus);
        database().replace(TABLE, null, values);
    }

    public int getCount() {
        Cursor cursor = database().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE ctFlag = 1", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The section letters of the active friends, in list order, e.g. "ACL#". */
    public String getFriendIds() {
        return PersonDao.sectionLetters(database().rawQuery("SELECT DISTINCT sortLetter, sortLetterSort FROM " + TABLE
                + " WHERE ctFlag = 1 AND contactUserStatus = ? ORDER BY sortLetterSort", new String[]{"ACTIVE"}));
    }
}
