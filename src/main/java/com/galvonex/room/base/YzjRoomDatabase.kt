/*
 * Declares the Room schema: four entity tables at version 6, reached through the DAOs that Room
 * generates. RoomDatabaseManager builds it, and RoomMigrations supplies the upgrade steps.
 */
package com.galvonex.room.base

import androidx.room.Database
import androidx.room.RoomDatabase
import localdata.OfflinePhotoDao
import localdata.SearchHistoryDao
import recentdata.RecentInfoDao
import appdata.AppDao
import com.galvonex.room.appcenter.AppEntity
import com.galvonex.room.cloudATT.SAOfflinePhotoEntity
import com.galvonex.room.cloudATT.SARecentInfo
import com.galvonex.room.search.SearchHistory

/**
 * Raising the version needs a new migration registered in RoomDatabaseManager. Without one, the
 * destructive fallback wipes the tables.
 */
@Database(
    entities = [SearchHistory::class,AppEntity::class, SARecentInfo::class, SAOfflinePhotoEntity::class],
    version = 6,
    exportSchema = true
)
abstract class YzjRoomDatabase : RoomDatabase() {

    abstract fun getRecentInfoDao(): RecentInfoDao
    abstract fun getAppDao(): AppDao
    abstract fun getSearchHistoryDao(): SearchHistoryDao
    abstract fun getOfflinePhotoDao(): OfflinePhotoDao

}
