// Stand-in for com.tencent.wcdb.database.SQLiteOpenHelper (Tencent WCDB), whose native library cannot load on the JVM that runs this app's tests.
package com.tencent.wcdb.database;

import android.content.Context;

/**
 * Opens (creating or upgrading as needed) a database file of the app. Backed by the platform
 * SQLiteOpenHelper; onCreate and onUpgrade receive the WCDB-typed database.
 */
public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper delegate;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        delegate = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase() {
        return wrap(delegate.getWritableDatabase());
    }

    /**
     * Closes the open database; the next getWritableDatabase opens it again.
     */
    public synchronized void close() {
        delegate.close();
        database = null;
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (database == null || database.db != db) {
            database = new SQLiteDatabase(db);
        }
        return database;
    }
}
