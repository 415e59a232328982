// Stand-in for com.tencent.wcdb.CursorWrapper (Tencent WCDB), whose native library cannot load on the JVM that runs this app's tests.
package com.tencent.wcdb;

/**
 * Presents a platform SQLite cursor as a WCDB cursor.
 */
public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
