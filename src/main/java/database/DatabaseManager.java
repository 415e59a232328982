package database;

import android.content.Context;

import com.melvenix.android.dao.PersonDao;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import app.AppContext;

/**
 * The app's main local database ("yzj.db"): colleagues and other data of the signed-in
 * organisation. One instance per process; the database is opened on first use.
 */
public final class DatabaseManager implements SqlDatabase {

    public static final String DATABASE_NAME = "yzj.db";
    public static final int VERSION = 1;

    private static volatile DatabaseManager instance;

    private final SQLiteOpenHelper helper;

    private DatabaseManager(Context context) {
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                PersonDao.createPersonIndex(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                PersonDao.createPersonIndex(db);
            }
        };
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Closes the database and forgets the instance, so the next getInstance opens it afresh (for
     * the user signed in by then).
     */
    public static void reset() {
        synchronized (DatabaseManager.class) {
            if (instance != null) {
                instance.helper.close();
                instance = null;
            }
        }
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    @Override
    public void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }
}
