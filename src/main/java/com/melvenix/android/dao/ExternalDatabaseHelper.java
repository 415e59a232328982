package com.melvenix.android.dao;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import app.AppContext;

/**
 * Opens the database of external contacts ("yzj_ext.db"), kept apart from the organisation's own
 * data. One instance per process.
 */
public final class ExternalDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "yzj_ext.db";
    private static final int VERSION = 1;

    private static volatile ExternalDatabaseHelper instance;

    private ExternalDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    public static ExternalDatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (ExternalDatabaseHelper.class) {
                if (instance == null) {
                    instance = new ExternalDatabaseHelper(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    /** Closes and drops the instance; the next getInstance opens the database again. */
    public static void reset() {
        synchronized (ExternalDatabaseHelper.class) {
            if (instance != null) {
                instance.close();
                instance = null;
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        PersonDao.createPersonIndex(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PersonDao.createPersonIndex(db);
    }
}
