/*
 * Holds Room's schema upgrades for the database built in RoomDatabaseManager. Each object covers
 * one version step, and they are chained, so a version 4 file runs both in order to reach 6.
 */
package com.galvonex.room.base

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import logging.Logger

/**
 * 数据库升级文件
 */
object RoomMigrations {

    /**
     * 数据库版本号由 4 升级为 5
     */
    val migration4To5 = object : Migration(4,5) {
        // SQLite needs a default when it adds a NOT NULL column, so existing rows get hasGoOut =
        // 0.
        override fun migrate(database: SupportSQLiteDatabase) {
            Logger.log("YzjRoomManager", "===MIGRATION_4_5===")
            //添加新字段，hasGoOut
            database.execSQL("ALTER TABLE `recent_att_records` ADD COLUMN `hasGoOut` INTEGER NOT NULL DEFAULT 0 ")
        }
    }

    /**
     * 数据库版本号由 5 升级为 6
     */
    val migration5To6 = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            Logger.log("YzjRoomManager", "===MIGRATION_5_6===")
            //加字段
            database.execSQL("ALTER TABLE `offline_photo_records` ADD COLUMN `fakeStatus` TEXT")
            // These TEXT columns allow null, so rows that were there before the upgrade read null
            // for all three.
            database.execSQL("ALTER TABLE `offline_photo_records` ADD COLUMN `fakeReason` TEXT")
            database.execSQL("ALTER TABLE `offline_photo_records` ADD COLUMN `fakeJson` TEXT")
        }
    }

}
