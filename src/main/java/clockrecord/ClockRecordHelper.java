package clockrecord;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.attendance.data.SAttendConfig;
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
    private static final String KEY_CONFIG = "attend_config";
    private static final String KEY_INTELLI_OPEN = "intelli_open";
    private static final String KEY_LAST_CLOCK_TIME = "last_clock_time";
    private static final String KEY_LAST_REPORT_TIME = "last_report_time";
    private static final String KEY_NEED_ATTEND_TODAY = "need_attend_today";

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

    /** The cached attendance group config, null if none. */
    public static SAttendConfig getConfig() {
        String json = prefs().getString(KEY_CONFIG, null);
        return json == null ? null : new Gson().fromJson(json, SAttendConfig.class);
    }

    /** Caches config; null forgets it. */
    public static void saveConfig(SAttendConfig config) {
        prefs().edit().putString(KEY_CONFIG, config == null ? null : new Gson().toJson(config)).apply();
    }

    public static boolean isIntelliOpen() {
        return prefs().getBoolean(KEY_INTELLI_OPEN, false);
    }

    public static void saveIntelliOpen(boolean open) {
        prefs().edit().putBoolean(KEY_INTELLI_OPEN, open).apply();
    }

    public static void setLastClockTime(long time) {
        prefs().edit().putLong(KEY_LAST_CLOCK_TIME, time).apply();
    }

    public static void setLastReportTime(long time) {
        prefs().edit().putLong(KEY_LAST_REPORT_TIME, time).apply();
    }

    public static void setNeedAttendToday(boolean need) {
        prefs().edit().putBoolean(KEY_NEED_ATTEND_TODAY, need).apply();
    }
}
