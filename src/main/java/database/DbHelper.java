package database;

import com.melvenix.android.dao.DatabaseHelper;
import com.melvenix.android.dao.ExternalDatabaseHelper;

/**
 * Closes and resets the signed-in user's databases (his own database and the external-contacts
 * one) when the signed-in user changes. Code that must not touch a database while it is being
 * swapped holds {@link #lock}.
 */
public final class DbHelper {

    public static final Object lock = new Object();

    private DbHelper() {
    }

    /** Closes the open connections of the user's databases. */
    public static void close() {
        DatabaseHelper.getInstance().close();
        ExternalDatabaseHelper.getInstance().close();
    }

    /** Forgets the database helpers so that the next use opens them for the current user. */
    public static void reset() {
        DatabaseHelper.reset();
        ExternalDatabaseHelper.reset();
    }
}
