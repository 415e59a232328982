// Stand-in for com.tencent.wcdb.Cursor (Tencent WCDB), whose native library cannot load on the JVM that runs this app's tests.
package com.tencent.wcdb;

/**
 * A result set of a WCDB query; the same contract as the platform cursor.
 */
public interface Cursor extends android.database.Cursor {
}
