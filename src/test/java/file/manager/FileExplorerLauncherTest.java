package file.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileBean;
import com.galvonex.filemanager.ui.activity.FileExplorerUI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * openFileSelector with a limit of 1 opens the explorer in single-select mode on local storage;
 * the first tapped file goes back to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileExplorerLauncherTest {

    @Test
    public void singleSelectReturnsTappedFileToListener() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        new File(storage, "docs").mkdirs();
        File report = new File(storage, "report.pdf");
        report.createNewFile();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<FileBean> picked = new ArrayList<>();
        FileExplorerLauncher.openFileSelector(host, 1, files -> picked.addAll(files));

        Intent started = shadowOf(host).getNextStartedActivity();
        FEConfig config = (FEConfig) started.getSerializableExtra("extra_fe_config");
        assertTrue(config.isSelectOne());
        assertEquals(1, config.getMaxSelectCount());

        ActivityController<FileExplorerUI> c = Robolectric.buildActivity(FileExplorerUI.class, started).setup();
        ListView list = findList(c.get().getWindow().getDecorView());
        // folders are listed first: docs/, then report.pdf
        assertEquals("docs/", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(1);

        assertEquals(1, picked.size());
        assertEquals(report.getAbsolutePath(), picked.get(0).getPath());
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
    }

    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
