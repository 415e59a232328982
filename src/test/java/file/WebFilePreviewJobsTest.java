package file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.didi.drouter.router.Result;
import com.dornemex.eas.eclite.ui.WebFilePreviewActivity;
import com.galvonex.filemanager.ui.activity.LocalFilePreviewUI;
import com.google.gson.Gson;
import com.melvenix.android.dailog.FileGridOpBottomDialog;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.team.settings.PrefsManager;
import dm.FileCacheManager;
import router.RouterUtils;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The web file preview (cloudhub://file/web/preview), its presenter's file actions and the file
 * api route (cloudhub://file/api/<api>), on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFilePreviewJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        PrefsManager.sharedEidPrefs().putInt("biz_safe_config_file_config_open", 1);
    }

    @After
    public void tearDown() {
        OpenEndpoint.signOut();
        server.stop();
    }

    private static String json(String fileId, String name, boolean encrypted) {
        Map<String, Object> file = new HashMap<>();
        file.put("fileId", fileId);
        file.put("fileName", name);
        file.put("fileExt", "pdf");
        file.put("encrypted", encrypted);
        return new Gson().toJson(file);
    }

    private WebFilePreviewActivity openPreview(String fileJson) {
        RouterUtils.openUri(app, "cloudhub://file/web/preview?fileInfo=" + Uri.encode(fileJson), Bundle.EMPTY, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebFilePreviewActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WebFilePreviewActivity.class, started).setup().get();
    }

    private Result callApi(String api, String fileJson) {
        AtomicReference<Result> answer = new AtomicReference<>();
        RouterUtils.openUri(app, "cloudhub://file/api/" + api + "?type=1&fileInfo=" + Uri.encode(fileJson), Bundle.EMPTY, answer::set);
        return answer.get();
    }

    @Test
    public void previewMoreSheetSendsTheFileToThePc() throws Exception {
        WebFilePreviewActivity activity = openPreview(json("f-2001-2", "Price list.pdf", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myfile_linear_sendfile).getVisibility());
        // no chat message carried it, so it cannot be collected
        assertEquals(View.GONE, activity.findViewById(R.id.collect_file).getVisibility());

        activity.findViewById(R.id.file_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FileGridOpBottomDialog.Companion.getTag());
        View send = findText(sheet.getView(), activity.getString(R.string.fm_op_upload_pc));
        send.performClick();
        OpenEndpoint.await(() -> activity.getString(R.string.fm_send_to_pc_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void restrictedFilesHaveNoBarAndEncryptedOnesNoPresenter() {
        PrefsManager.sharedEidPrefs().putInt("biz_safe_config_file_config_open", 0);
        WebFilePreviewActivity restricted = openPreview(json("f-1", "a.pdf", false));
        assertEquals(View.GONE, restricted.findViewById(R.id.myfile_linear_sendfile).getVisibility());

        WebFilePreviewActivity encrypted = openPreview(json("f-1", "a.pdf", true));
        assertNull(encrypted.findViewById(R.id.myfile_linear_sendfile));
    }

    @Test
    public void previewWithoutFileInfoOpensWithoutTheBar() {
        Intent open = new Intent(app, WebFilePreviewActivity.class);
        WebFilePreviewActivity activity = Robolectric.buildActivity(WebFilePreviewActivity.class, open).setup().get();
        assertNull(activity.findViewById(R.id.myfile_linear_sendfile));
    }

    @Test
    public void downloadWithoutALinkFailsAndALateSuccessAfterDestroyDoesNothing() throws Exception {
        WebFilePreviewActivity activity = openPreview(json("f-9", "Plan.pdf", false));
        KdFileInfo file = KdFileInfo.fromRouter(json("f-9", "Plan.pdf", false));
        // neither a link nor an id on the server
        file.setFileId(null);
        WebFilePresenter presenter = new WebFilePresenter(activity, file);
        presenter.openOther(activity, file);
        assertEquals(activity.getString(R.string.file_download_error), ShadowToast.getTextOfLatestToast());

        presenter.onDestroy();
        presenter.onDownloadSuccess();
        assertEquals(0, FileCacheManager.getRepeatValue("Plan.pdf"));
    }

    @Test
    public void driveFileDownloadsByItsIdAndOpensInTheLocalPreview() throws Exception {
        WebFilePreviewActivity activity = openPreview(json("f-1001-1", "Budget 2025.xlsx", false));
        activity.findViewById(R.id.open_file_else).performClick();
        OpenEndpoint.awaitLater(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent local = shadowOf(activity).getNextStartedActivity();
        assertEquals("Stand,12000\nPrint,3000\n", new String(Files.readAllBytes(new File(local.getStringExtra("EXTRA_FILE_PATH")).toPath()), "UTF-8"));
        // without the X5 core the reader cannot be made: the screen says so and stays
        assertFalse(Robolectric.buildActivity(LocalFilePreviewUI.class, local).setup().get().isFinishing());
        assertEquals(activity.getString(R.string.fm_open_file_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadedFileIsOpenedForSharingOnceItIsThere() throws Exception {
        WebFilePreviewActivity activity = openPreview(json("f-9", "Plan.pdf", false));
        KdFileInfo file = KdFileInfo.fromRouter(json("f-9", "Plan.pdf", false));
        WebFilePresenter presenter = new WebFilePresenter(activity, file);
        presenter.share(activity, file);
        // the download arrives: the action that started it (share) goes on
        try (FileOutputStream out = new FileOutputStream(FileCacheManager.getLocalPath(file))) {
            out.write(new byte[]{1, 2, 3});
        }
        presenter.onDownloadSuccess();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(1, FileCacheManager.getRepeatValue("Plan.pdf"));
    }

    @Test
    public void fileApiRouteChecksOpensRecordsAndFollows() throws Exception {
        String plan = json("f-7", "Plan.pdf", false);
        assertEquals(false, callApi("checkFileExistDb", plan).getAddition("data"));
        // a file that is not there: the caller is told it was deleted
        Result open = callApi("openLocalFile", plan);
        assertEquals(app.getString(R.string.fm_file_delete), open.getAddition("data"));

        assertEquals(true, callApi("sucDownloadFileFlow", plan).getAddition("success"));
        callApi("sucDownloadFileFlow", json("f-8", "Plan.pdf", false));
        callApi("sucDownloadFileFlow", plan);
        // two files carry the name; downloading one again replaces its record
        assertEquals(2, FileCacheManager.getRepeatValue("Plan.pdf"));

        callApi("moreFunc", plan);
        OpenEndpoint.await(() -> app.getString(R.string.fm_follow_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse((Boolean) callApi("noSuchApi", plan).getAddition("success"));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
