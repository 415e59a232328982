package app.media.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.manage.GalleryMConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.QueryProvider;

/**
 * The gallery is read in pages of 200; each page is published merged with the earlier ones,
 * grouped by folder with the "all" folder first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaFolderLoaderTest {

    /** A MediaStore with 200 camera photos and 50 screenshots, newest first. */
    public static class FakeMediaProvider extends QueryProvider {
        static final List<Uri> queried = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            queried.add(uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (int i = 0; i < 250; i++) {
                cursor.addRow(new Object[]{i < 200 ? "/sdcard/DCIM/Camera/IMG_" + i + ".jpg"
                        : "/sdcard/Pictures/Screenshots/S_" + i + ".png"});
            }
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        // app.AppContext keeps the first Application of the JVM; each test has a new one.
        java.lang.reflect.Field cached = app.AppContext.class.getDeclaredField("sApplication");
        cached.setAccessible(true);
        cached.set(null, RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        FakeMediaProvider.queried.clear();
    }

    @Test
    public void scansImagesPageByPage() throws Exception {
        final List<Integer> publishedAllCounts = new ArrayList<>();
        MediaFolderLoader loader = new MediaFolderLoader((folders, fromAppend) ->
                publishedAllCounts.add(folders.get("__all__").getMediaFileList().size()));
        GalleryMConfig config = new GalleryMConfig();
        config.showMode = 0;
        loader.scanGallery(config, false, 0);

        long end = System.currentTimeMillis() + 10000;
        while (publishedAllCounts.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(List.of(200, 250), publishedAllCounts);
        assertTrue(FakeMediaProvider.queried.get(0).toString().contains("images"));

        List<MediaFolder> folders = loader.getFolders();
        assertEquals(3, folders.size());
        assertTrue(folders.get(0).isAllFolder());
        assertEquals("Camera", folders.get(1).getName());
        assertEquals(50, folders.get(2).getMediaFileList().size());

        loader.release();
        assertTrue(loader.getFolders().isEmpty());
    }
}
