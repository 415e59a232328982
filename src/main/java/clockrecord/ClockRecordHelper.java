package clockrecord;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.room.cloudATT.SAOfflinePhotoEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;

/**
 * Remembers clock-in bookkeeping between runs (in the "clock_record" preferences).
 */
public final class ClockRecordHelper {

    private static final String KEY_LAST_CHECK_IN_POST_TIME = "last_check_in_post_time";
    private static final String KEY_OFFLINE_RECORDS = "offline_photo_records";

    private ClockRecordHelper() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("clock_record", Context.MODE_PRIVATE);
    }

    /** When the clock-in location result was last reported, 0 if never. */
    public static long getLastCheckInPostTime() {
        return prefs().getLong(KEY_LAST_CHECK_IN_POST_TIME, 0L);
    }

    public static void setLastCheckInPostTime(long time) {
        prefs().edit().putLong(KEY_LAST_CHECK_IN_POST_TIME, time).apply();
    }

    /** The photo clock-ins saved while offline, oldest first. */
    public static synchronized List<SAOfflinePhotoEntity> queryAll() {
        List<SAOfflinePhotoEntity> list = new Gson().fromJson(prefs().getString(KEY_OFFLINE_RECORDS, "[]"),
                new TypeToken<List<SAOfflinePhotoEntity>>() {
                }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    /** Keeps an offline photo clock-in until it is uploaded. */
    public static synchronized void insert(SAOfflinePhotoEntity entity) {
        List<SAOfflinePhotoEntity> list = queryAll();
        list.add(entity);
        prefs().edit().putString(KEY_OFFLINE_RECORDS, new Gson().toJson(list)).apply();
    }
}
