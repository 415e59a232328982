package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

/**
 * The persons of the contact extension file (ContactExtPersons rows), in the external database.
 */
public final class ContactExtPersonDao {

    private static final String TABLE = "ContactExtPerson";
    private static volatile ContactExtPersonDao instance;

    private ContactExtPersonDao() {
    }

    public static ContactExtPersonDao getInstance() {
        if (instance == null) {
            synchronized (ContactExtPersonDao.class) {
                if (instance == null) {
                    instance = new ContactExtPersonDao();
                }
            }
        }
        return instance;
    }

    private SQLiteDatabase database() {
        SQLiteDatabase db = ExternalDatabaseHelper.getInstance().getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (personId TEXT, name TEXT, defaultPhone TEXT PRIMARY KEY,"
                + " photoUrl TEXT, updateTime TEXT)");
        return db;
    }

    /** Stores the rows in one transaction; isUpdate replaces a row of the same phone, else
     * such a row is kept. */
    public void batchInsert(List<ContentValues> rows, boolean isUpdate) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (ContentValues row : rows) {
                if (isUpdate) {
                    db.replace(TABLE, null, row);
                } else {
                    db.insert(TABLE, null, row);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int getCount() {
        Cursor cursor = database().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
