package web;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.AppContext;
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
}
