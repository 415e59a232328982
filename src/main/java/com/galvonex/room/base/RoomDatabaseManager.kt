/*
 * Keeps one Room database per signed-in person in the process, built lazily and shared by all DAO
 * lookups. init or open must run first: it sets the lateinit context and the person id that
 * buildDatabase reads. getDatabase builds and caches the instance. close and release drop it so
 * that the next call builds again, for example after a different person id is set.
 */
package com.galvonex.room.base

import android.app.Application
import androidx.room.Room
import androidx.room.RoomDatabase
import logging.Logger
import recentdata.RecentInfoDao
import localdata.OfflinePhotoDao
import localdata.SearchHistoryDao
import com.tencent.wcdb.room.db.WCDBOpenHelperFactory
import appdata.AppDao

object RoomDatabaseManager {

    private var instance: YzjRoomDatabase? = null
    private lateinit var context: Application
    private var currentPersonId: String = ""

    /**
     * For person id "p1" the file is yzj-room-p1.db. Steps 4 to 5 and 5 to 6 run the listed
     * migrations. Any other version gap recreates the tables, and their data is lost.
     */
    private fun buildDatabase(): YzjRoomDatabase {
        val dbName = "yzj-room-$currentPersonId.db"
        Logger.log("YzjRoomManager", "YzjRoomDatabase instance onCreate dbName = $dbName")
        return Room.databaseBuilder(
            context.applicationContext,
            YzjRoomDatabase::class.java, dbName
        )
            .openHelperFactory(WCDBOpenHelperFactory())
            .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
            .addMigrations(
                RoomMigrations.migration4To5,
                RoomMigrations.migration5To6
            )
            .fallbackToDestructiveMigration()
            .allowMainThreadQueries()
            .build()
    }

    @JvmStatic
    fun getDatabase(): YzjRoomDatabase {
        // The second null check inside the lock stops two threads that both saw null from building
        // two instances.
        return instance ?: synchronized(this) {
            instance ?: buildDatabase().also { instance = it }
        }
    }

    /**
     * Changing the person id does not switch databases if one is already built. The old instance
     * stays until close or clearInstance.
     */
    @JvmStatic
    fun init(context: Application, personId: String) {
        RoomDatabaseManager.context = context
        currentPersonId = personId
    }

    /**
     * Makes personId's database the current one; it is built on first use (getDatabase).
     */
    @JvmStatic
    fun open(context: Application, personId: String) {
        init(context, personId)
    }

    /**
     * Closes the open database, if any; the next getDatabase builds it again.
     */
    @JvmStatic
    fun close() {
        synchronized(this) {
            instance?.close()
            instance = null
        }
    }

    /**
     * Lets go of the current person's database before another one is opened.
     */
    @JvmStatic
    fun release() {
        close()
    }

    /**
     * Drops the reference without closing it and without the lock. The next getDatabase builds a
     * new instance.
     */
    @JvmStatic
    fun clearInstance() {
        instance = null
    }

    /**
     * Each DAO getter builds the database on first use, so these calls also need init to have run
     * first.
     */
    @JvmStatic
    fun getRecentInfoDao(): RecentInfoDao {
        return getDatabase().getRecentInfoDao()
    }

    @JvmStatic
    fun getAppDao(): AppDao {
        return getDatabase().getAppDao()
    }

    @JvmStatic
    fun getSearchHistoryDao(): SearchHistoryDao {
        return getDatabase().getSearchHistoryDao()
    }

    @JvmStatic
    fun getOfflinePhotoDao(): OfflinePhotoDao {
        return getDatabase().getOfflinePhotoDao()
    }

}
