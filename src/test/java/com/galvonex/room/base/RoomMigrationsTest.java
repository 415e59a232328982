package com.galvonex.room.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The schema upgrades 4 -> 5 -> 6 of the app database, run on a version-4 database.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomMigrationsTest {

    @Test
    public void upgradesAddTheNewColumns() {
        SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
                        .name(null)
                        .callback(new SupportSQLiteOpenHelper.Callback(4) {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                                db.execSQL("CREATE TABLE `recent_att_records` (`id` TEXT NOT NULL PRIMARY KEY)");
                                db.execSQL("CREATE TABLE `offline_photo_records` (`id` INTEGER PRIMARY KEY)");
                                db.execSQL("INSERT INTO `recent_att_records` (`id`) VALUES ('r1')");
                            }

                            @Override
                            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                            }
                        })
                        .build());
        SupportSQLiteDatabase db = helper.getWritableDatabase();

        RoomMigrations.INSTANCE.getMigration4To5().migrate(db);
        RoomMigrations.INSTANCE.getMigration5To6().migrate(db);

        try (Cursor c = db.query("SELECT `hasGoOut` FROM `recent_att_records` WHERE `id` = ?", new Object[]{"r1"})) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
        db.execSQL("INSERT INTO `offline_photo_records` (`id`) VALUES (1)");
        try (Cursor c = db.query("SELECT `fakeStatus`, `fakeReason`, `fakeJson` FROM `offline_photo_records`")) {
            assertTrue(c.moveToFirst());
            assertTrue(c.isNull(0) && c.isNull(1) && c.isNull(2));
        }
        helper.close();
    }
}
