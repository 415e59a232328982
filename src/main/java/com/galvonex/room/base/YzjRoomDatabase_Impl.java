package com.galvonex.room.base;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import appdata.AppDao;
import appdata.AppDao_Impl;
import localdata.OfflinePhotoDao;
import localdata.OfflinePhotoDao_Impl;
import localdata.SearchHistoryDao;
import localdata.SearchHistoryDao_Impl;
import recentdata.RecentInfoDao;
import recentdata.RecentInfoDao_Impl;

/**
 * What Room's annotation processor makes for YzjRoomDatabase (schema version 6): the tables of its
 * four entities and its DAOs. Room.databaseBuilder finds it by this name.
 */
public final class YzjRoomDatabase_Impl extends YzjRoomDatabase {

    private static final String[] TABLES = {"search_history", "app_center_apps", "recent_att_records", "offline_photo_records"};

    private final RecentInfoDao recentInfoDao = new RecentInfoDao_Impl();
    private final AppDao appDao = new AppDao_Impl(this);
    private final SearchHistoryDao searchHistoryDao = new SearchHistoryDao_Impl();
    private final OfflinePhotoDao offlinePhotoDao = new OfflinePhotoDao_Impl();

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `searchInfo` TEXT NOT NULL, `searchTime` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_center_apps` (`appId` TEXT NOT NULL, `appName` TEXT, `appLogo` TEXT, `supportType` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `miniApp` INTEGER NOT NULL, `appAddress` TEXT, `appType` INTEGER, `pid` TEXT, `isEnableHybrid` INTEGER NOT NULL, `hybridInfo` TEXT, PRIMARY KEY(`appId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `recent_att_records` (`id` TEXT NOT NULL, `actionType` TEXT, `clockInTime` INTEGER NOT NULL, `photoIds` TEXT, `clockInResultType` TEXT, `clockInResultDesc` TEXT, `needClockIn` INTEGER NOT NULL, `pointIndex` INTEGER NOT NULL, `pointName` TEXT, `signOutPositionDetail` TEXT, `startWorkTime` INTEGER NOT NULL, `endWorkTime` INTEGER NOT NULL, `workTime` INTEGER NOT NULL, `timePointType` TEXT, `signSource` TEXT, `remark` TEXT, `faceRecognition` INTEGER NOT NULL, `hasLeave` INTEGER NOT NULL, `hasTravel` INTEGER NOT NULL, `hasGoOut` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `offline_photo_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `clockId` TEXT, `remark` TEXT, `actionType` TEXT, `clockInTime` INTEGER NOT NULL, `rawOffset` INTEGER NOT NULL, `groupId` TEXT, `groupVersion` INTEGER NOT NULL, `signSource` TEXT, `uploadStatus` INTEGER NOT NULL, `uploadMsg` TEXT, `token` TEXT, `localPathList` TEXT, `fakeStatus` TEXT, `fakeReason` TEXT, `fakeJson` TEXT)");
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            protected void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "5b3c2f4e9d1a7c60e8f2b4a6d0c9e137", "a41d8e6f27b05c93d6e1f0b8c4a72e59");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public RecentInfoDao getRecentInfoDao() {
        return recentInfoDao;
    }

    @Override
    public AppDao getAppDao() {
        return appDao;
    }

    @Override
    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    @Override
    public OfflinePhotoDao getOfflinePhotoDao() {
        return offlinePhotoDao;
    }
}
