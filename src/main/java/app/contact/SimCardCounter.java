/*
 * Counts the SIM entries listed by the telephony content provider on a background task and reports
 * the number through a callback. doInBackground queries the siminfo table and counts rows whose
 * sim_id is zero or more. onSuccess then passes that count to the caller, and onFailure passes 0.
 */
package app.contact;

import android.database.Cursor;
import android.net.Uri;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.exception.AbsException;

import async.AsyncExecutor;

public class SimCardCounter {
    private static SimCardCounter instance;

    public static SimCardCounter getInstance() {
        if(instance == null) {
            synchronized(SimCardCounter.class) {
                instance = new SimCardCounter();
            }
        }

        return instance;
    }

    private SimCardCounter() {

    }

    /**
     * The callback may be null, in which case the count is computed but not delivered.
     */
    public void countSims(SimCountCallback callback) {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            // Filled in doInBackground and read in onSuccess. It lives in this one anonymous
            // callback, so each countSims call starts from zero.
            int count = 0;

            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    callback.onCount(count);
                }
            }

            @Override
            public void onFailure(Object key, AbsException exception) {
                if (callback != null) {
                    callback.onCount(0);
                }
            }

            @Override
            public void doInBackground(Object key) throws AbsException {
                final Uri SIM_URI = Uri.parse("content://telephony/siminfo");
                final String SIM_PROVIDERS[] = new String[] {"_id", "sim_id"};
                // A selection that matches every row. The empty argument array has no placeholders
                // to bind.
                final String SIM_WHERE = "0=0";
                Cursor cursor = null;
                try {
                    cursor = MelvenixApplication.getAppContext().getContentResolver().query(SIM_URI, SIM_PROVIDERS, SIM_WHERE,
                            new String[] {}, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            int sim_id = cursor.getInt(cursor.getColumnIndex("sim_id"));
                            cursor.getInt(cursor.getColumnIndex("_id"));
                            // Rows with a negative sim_id are not counted. For example, ids 0, 1
                            // and -1 give a count of 2.
                            if (sim_id >= 0) {
                                count++;
                            }
                        }
                    }
                } catch (Exception e) {
                    // 查询失败时按已统计的数量回调
                } finally {
                    // The cursor is closed whether the loop finished or an exception was caught.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        });
    }

    public interface SimCountCallback {
        void onCount(int count);
    }
}
