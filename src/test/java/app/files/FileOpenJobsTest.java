package app.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.galvonex.filemanager.bean.FEComponent;
import com.galvonex.filemanager.ui.activity.LocalFilePreviewUI;
import com.melvenix.android.domain.KdFileInfo;
import com.tencent.mmkv.MMKV;
import com.yhej.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import androidx.fragment.app.FragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class FileOpenJobsTest {

    private static File writeFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    @Test
    public void theDefaultAppForAFileTypeIsKeptUntilCleared() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        FileOpenHelper.setDefaultOpenApp("pdf", new FEComponent("com.reader", "com.reader.View"));
        assertEquals(new ComponentName("com.reader", "com.reader.View"), FileOpenHelper.getDefaultOpenComponent("pdf"));
        assertNull(FileOpenHelper.getDefaultOpenComponent("doc"));
        assertTrue(FileOpenHelper.hasDefaultOpenApp());
        FileOpenHelper.clearDefaultApps();
        assertNull(FileOpenHelper.getDefaultOpenComponent("pdf"));
    }

    @Test
    public void aFileOnlyOneAppCanOpenIsHandedToThatApp() throws Exception {
        ComponentName viewer = new ComponentName("com.viewer", "com.viewer.ViewActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        FileOpenHelper.openFileByPath(activity, writeFile("a.pdf").getAbsolutePath());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewer, started.getComponent());
        assertEquals("application/pdf", started.getType());
    }

    @Test
    public void openingAFileThatIsNotDownloadedSaysSo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KdFileInfo file = new KdFileInfo();
        file.setFileName("missing");
        file.setFileExt("pdf");
        FileOpenHelper.openFile(activity, file, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.fm_file_not_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileSizesAreShownInTheLargestWholeUnit() {
        Locale.setDefault(Locale.US);
        assertEquals("1023B", FileOpenHelper.formatFileSize(1023));
        assertEquals("1.5KB", FileOpenHelper.formatFileSize(1536));
        assertEquals("5120.0GB", FileOpenHelper.formatFileSize(5d * 1024 * 1024 * 1024 * 1024));
    }

    @Test
    public void documentsOpenInTheInAppPreviewAndThePreviewNeedsAPath() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KdFileInfo info = new KdFileInfo();
        info.setFileName("notes.doc");
        String path = writeFile("notes.doc").getAbsolutePath();
        FileOpenHelper.openLocalFile(activity, path, info, false);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalFilePreviewUI.class.getName(), started.getComponent().getClassName());
        assertEquals(path, started.getStringExtra("EXTRA_FILE_PATH"));
        assertEquals("notes.doc", started.getStringExtra("EXTRA_FILE_NAME"));

        // The X5 document reader itself refuses to run off a device, so only the no-path exit is run.
        Intent noPath = new Intent(RuntimeEnvironment.getApplication(), LocalFilePreviewUI.class)
                .putExtra("EXTRA_FILE_INFO", new KdFileInfo());
        assertTrue(Robolectric.buildActivity(LocalFilePreviewUI.class, noPath).setup().get().isFinishing());
    }
}
