package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.AppContext;
import app.team.settings.AppPrefs;
import devops.cache.WebCacheCleaner;

@RunWith(RobolectricTestRunner.class)
public class DevopsAndPrefsTest {

    @Test
    public void clearCachesDeletesCachedMediaFiles() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app clears the cache of its own application context.
        File media = new File(AppContext.getContext().getCacheDir(), "media/v1.mp4");
        media.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(media)) {
            out.write(new byte[]{1, 2, 3});
        }

        WebCacheCleaner.clearCaches(activity);
        for (int i = 0; i < 50 && media.exists(); i++) {
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();

        assertFalse(media.exists());
        assertFalse(media.getParentFile().exists());
    }

    @Test
    public void serverAndCounterRules() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppPrefs.setServerType(0);
        assertTrue(AppPrefs.isReleaseServer("api/x"));
        assertFalse(AppPrefs.isReleaseServer("kdtest/api"));
        assertEquals("api", AppPrefs.stripTestPrefix("kdtest/api"));
        assertEquals("a/b", AppPrefs.stripTestPrefix("a/test/b"));
        AppPrefs.setServerType(1);
        assertFalse(AppPrefs.isReleaseServer(null));

        AppPrefs.setUseLocationType(3);
        assertEquals(2, AppPrefs.getUseLocationType());

        AppPrefs.getInstance().putInt("checkin_count", 999);
        AppPrefs.incrementCheckinCount();
        AppPrefs.incrementCheckinCount();
        assertEquals(1000, AppPrefs.getCheckinCount());
    }
}
