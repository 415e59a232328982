package app.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.room.base.RoomDatabaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app center lookup reads the current user's Room database.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRepositoryTest {

    @After
    public void tearDown() {
        RoomDatabaseManager.close();
    }

    @Test
    public void getAppReadsTheStoredAppAndNullForAnUnknownOne() {
        RoomDatabaseManager.open(RuntimeEnvironment.getApplication(), "p1");
        RoomDatabaseManager.getDatabase().getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO app_center_apps (appId, appName, supportType, hidden, miniApp, appType, isEnableHybrid) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"a1", "Attendance", 4, 0, 1, 2, 0});

        AppEntity app = AppRepository.getApp("a1");
        assertEquals("Attendance", app.appName);
        assertEquals(4, app.supportType);
        assertTrue(app.isAppCenterShow() && app.miniApp);
        assertEquals(Integer.valueOf(2), app.appType);
        assertFalse(app.isEnableHybrid);
        assertNull(AppRepository.getApp("unknown"));
    }
}
