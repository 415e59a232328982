package clockrecord;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.room.cloudATT.SAOfflinePhotoEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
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

    private static synchronized void saveAll(List<SAOfflinePhotoEntity> list) {
        prefs().edit().putString(KEY_OFFLINE_RECORDS, new Gson().toJson(list)).apply();
    }

    /**
     * The offline photo clock-ins as the upload screen lists them, oldest first; the first of
     * each day shows its date.
     */
    public static List<SAOfflinePhotoData> getOfflineRecords() {
        List<SAOfflinePhotoData> records = new ArrayList<>();
        int lastDay = -1;
        for (SAOfflinePhotoEntity entity : queryAll()) {
            SAOfflinePhotoData data = new SAOfflinePhotoData();
            data.setClockId(entity.getClockId());
            data.setClockTime(entity.getClockInTime());
            data.setActionType(entity.actionType);
            data.setRemark(entity.remark);
            data.setLocalPathList(entity.localPathList);
            data.setStatus(entity.uploadStatus);
            data.setUploadErrMsg(entity.uploadMsg);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(entity.getClockInTime());
            int day = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
            data.setShowDate(day != lastDay);
            lastDay = day;
            records.add(data);
        }
        return records;
    }

    /** The stored record of an offline clock-in, null if it is gone. */
    public static synchronized SAOfflinePhotoEntity findRecord(String clockId) {
        for (SAOfflinePhotoEntity entity : queryAll()) {
            if (entity.getClockId() != null && entity.getClockId().equals(clockId)) {
                return entity;
            }
        }
        return null;
    }

    public static synchronized void deleteRecord(SAOfflinePhotoData data) {
        List<SAOfflinePhotoEntity> list = queryAll();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getClockId() != null && list.get(i).getClockId().equals(data.getClockId())) {
                list.remove(i);
                saveAll(list);
                return;
            }
        }
    }

    /** Keeps the upload status and message of the row in its stored record. */
    public static synchronized void updateRecord(SAOfflinePhotoData data) {
        List<SAOfflinePhotoEntity> list = queryAll();
        for (SAOfflinePhotoEntity entity : list) {
            if (entity.getClockId() != null && entity.getClockId().equals(data.getClockId())) {
                entity.setUploadStatus(data.getStatus());
                entity.setUploadMsg(data.getUploadErrMsg());
                saveAll(list);
                return;
            }
        }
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
