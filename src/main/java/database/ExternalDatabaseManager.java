package database;

import com.melvenix.android.dao.ExternalDatabaseHelper;
import com.tencent.wcdb.Cursor;

/**
 * Access to the external-contacts database (see {@link ExternalDatabaseHelper}) for queries and
 * maintenance statements.
 */
public final class ExternalDatabaseManager implements SqlDatabase {

    private static final ExternalDatabaseManager INSTANCE = new ExternalDatabaseManager();

    private ExternalDatabaseManager() {
    }

    public static ExternalDatabaseManager getInstance() {
        return INSTANCE;
    }

    /** A query on the external database, with the arguments of SQLiteDatabase.query. */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return ExternalDatabaseHelper.getInstance().getWritableDatabase()
                .query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public void execSQL(String sql) {
        ExternalDatabaseHelper.getInstance().getWritableDatabase().execSQL(sql);
    }

    /**
     * Closes the external database (on logout); the next query opens it again.
     */
    public static void close() {
        ExternalDatabaseHelper.getInstance().close();
    }
}
