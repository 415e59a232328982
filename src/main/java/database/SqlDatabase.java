package database;

/**
 * A local database that maintenance code can run SQL statements on.
 */
public interface SqlDatabase {

    /** Runs one SQL statement that returns no rows (DDL, DELETE, UPDATE ...). */
    void execSQL(String sql);
}
