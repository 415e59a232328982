package com.melvenix.android.dao;

import android.content.Context;

import com.dornemex.eas.eclite.model.Me;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import app.AppContext;

/**
 * Opens the signed-in user's own database ("yzj_&lt;user id&gt;.db"); its tables are created by
 * their DAOs. One instance for the current user.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(AppContext.getContext(), "yzj_" + Me.get().id + ".db");
        }
        return instance;
    }

    /**
     * Closes the current user's database and forgets it; the next getInstance opens the database of
     * whoever is signed in then.
     */
    public static synchronized void reset() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    /** Same as {@link #reset()} (when the app data is cleared). */
    public static synchronized void clear() {
        reset();
    }

    /**
     * Sets up the helper for whoever is signed in now (at start, after a company switch); a helper
     * of an earlier user is closed first.
     */
    public static synchronized void init() {
        reset();
        getInstance();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tables are created by the DAOs that use them
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // tables are upgraded by the DAOs that use them
    }
}
