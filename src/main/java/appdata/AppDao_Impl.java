package appdata;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.galvonex.room.appcenter.AppEntity;

import java.util.List;

/**
 * What Room's annotation processor makes for AppDao: its query and insert run on the app_center_apps table.
 */
public final class AppDao_Impl implements AppDao {

    private final RoomDatabase db;

    public AppDao_Impl(RoomDatabase db) {
        this.db = db;
    }

    @Override
    public AppEntity getApp(String appId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM app_center_apps WHERE appId = ? LIMIT 1", 1);
        if (appId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, appId);
        }
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(statement);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            AppEntity app = new AppEntity();
            app.appId = cursor.getString(cursor.getColumnIndexOrThrow("appId"));
            app.appName = cursor.getString(cursor.getColumnIndexOrThrow("appName"));
            app.appLogo = cursor.getString(cursor.getColumnIndexOrThrow("appLogo"));
            app.supportType = cursor.getInt(cursor.getColumnIndexOrThrow("supportType"));
            app.hidden = cursor.getInt(cursor.getColumnIndexOrThrow("hidden")) != 0;
            app.miniApp = cursor.getInt(cursor.getColumnIndexOrThrow("miniApp")) != 0;
            app.appAddress = cursor.getString(cursor.getColumnIndexOrThrow("appAddress"));
            int appType = cursor.getColumnIndexOrThrow("appType");
            app.appType = cursor.isNull(appType) ? null : cursor.getInt(appType);
            app.pid = cursor.getString(cursor.getColumnIndexOrThrow("pid"));
            app.isEnableHybrid = cursor.getInt(cursor.getColumnIndexOrThrow("isEnableHybrid")) != 0;
            app.hybridInfo = cursor.getString(cursor.getColumnIndexOrThrow("hybridInfo"));
            return app;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void saveApps(List<AppEntity> apps) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            for (AppEntity app : apps) {
                db.getOpenHelper().getWritableDatabase().execSQL("INSERT OR REPLACE INTO app_center_apps (appId, appName, appLogo, supportType, hidden, miniApp, appAddress, appType, pid, isEnableHybrid, hybridInfo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{app.appId, app.appName, app.appLogo, app.supportType, app.hidden ? 1 : 0, app.miniApp ? 1 : 0, app.appAddress, app.appType, app.pid, app.isEnableHybrid ? 1 : 0, app.hybridInfo});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
