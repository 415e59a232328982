package file.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.filemanager.bean.FEComponent;
import com.galvonex.filemanager.bean.FileOpenDefAtt;
import com.galvonex.filemanager.ui.activity.FileStoreManageUI;
import com.galvonex.filemanager.ui.activity.LocalFileOpenSettingUI;
import com.galvonex.filemanager.ui.activity.StorageSectionUI;
import com.galvonex.utils.FilePathUtils;
import com.yhej.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.files.FileOpenHelper;
import app.team.settings.PrefsManager;
import testing.OpenEndpoint;

/**
 * File manager screens FileManageNavigator opens: storage management with the stored files, and
 * the default apps for files, which can be cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManageJobsTest {

    private static <T extends Activity> T started(Activity host, Class<T> screen) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The store management screen counts the downloaded files; its row lists them. */
    @Test
    public void storeManageShowsDownloadedFiles() throws Exception {
        File file = new File(FilePathUtils.getExternalDownloadPath(), "plan.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[3000]);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileManageNavigator.openStoreManage(host);
        FileStoreManageUI manage = started(host, FileStoreManageUI.class);
        String used = ((TextView) manage.findViewById(R.id.tvStoreSize)).getText().toString();
        assertTrue(used, used.startsWith("Downloaded files use 3"));

        manage.findViewById(R.id.rowStorageSection).performClick();
        StorageSectionUI section = started(manage, StorageSectionUI.class);
        ListView list = section.findViewById(R.id.lvStorage);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("plan.pdf"));
        file.delete();
    }

    /** Default apps show once per file type; clearing them empties the setting and closes the screen. */
    @Test
    public void defaultAppsAreShownAndCleared() throws Exception {
        FileOpenHelper.setDefaultOpenApp("pdf", new FEComponent("com.reader", "com.reader.Open", "Reader"));
        FileOpenHelper.setDefaultOpenApp("doc", new FEComponent("com.writer", "com.writer.Open", "Writer"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileManageNavigator.openLocalFileOpenSetting(host);
        LocalFileOpenSettingUI setting = started(host, LocalFileOpenSettingUI.class);
        View pdf = setting.findViewById(R.id.layoutPdf);
        OpenEndpoint.await(() -> pdf.getVisibility() == View.VISIBLE);
        assertEquals("Reader", ((TextView) pdf.findViewById(R.id.tvOpenFileTypeDesc)).getText().toString());
        assertEquals(View.GONE, setting.findViewById(R.id.layoutExcel).getVisibility());

        setting.findViewById(R.id.btnClear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertNull(PrefsManager.getInstance().getObject("biz_file_manager_default_app_open_file", FileOpenDefAtt.class));
        assertTrue(setting.isFinishing());
    }
}
