package database;

import com.melvenix.android.dao.ExternalDatabaseHelper;

/**
 * Closes and resets the user's databases when the signed-in user changes. Code that must not touch
 * a database while it is being swapped holds {@link #lock}.
 */
public final class DbHelper {

    public static final Object lock = new Object();

    private DbHelper() {
    }

    /** Closes the open connections of the external-contacts database. */
    public static void close() {
        ExternalDatabaseHelper.getInstance().close();
    }

    /** Forgets the database helpers so that the next use opens them for the current user. */
    public static void reset() {
        ExternalDatabaseHelper.reset();
    }
}
