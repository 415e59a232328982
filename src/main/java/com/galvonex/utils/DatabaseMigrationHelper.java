package com.galvonex.utils;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

import app.AppContext;
import database.DatabaseManager;

/**
 * The app's main database from an older app version has to be upgraded to this version's schema
 * before the home screen uses it; migrate does that (the upgrade can take a while, so callers show
 * a progress screen).
 */
public final class DatabaseMigrationHelper {

    private DatabaseMigrationHelper() {
    }

    /** True when the main database exists with a schema older than this version's. */
    public static boolean needsMigration() {
        File file = AppContext.getContext().getDatabasePath(DatabaseManager.DATABASE_NAME);
        if (!file.exists()) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            return db.getVersion() < DatabaseManager.VERSION;
        } catch (SQLiteException e) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /** Same as {@link #needsMigration()}. */
    public static boolean isRequired() {
        return needsMigration();
    }

    /** Opens the main database, which upgrades it to the current schema. */
    public static void migrate() {
        DatabaseManager.getInstance().getDatabase();
    }
}
