package ag;

import com.tencent.wcdb.database.SQLiteOpenHelper;

/**
 * Gives the open helper of the app's main database to modules that cannot reach it directly.
 */
public interface DbProvider {

    SQLiteOpenHelper getOpenHelper();
}
