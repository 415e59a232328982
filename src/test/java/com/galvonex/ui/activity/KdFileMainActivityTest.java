package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.WebFilePreviewActivity;
import com.melvenix.android.domain.KdFileInfo;
import com.sun.net.httpserver.HttpServer;
import com.yhej.yzj.R;
import com.galvonex.search.yunfile.SearchYunFileActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testing.OpenEndpoint;

/**
 * The cloud-drive home opened to pick files: the user's files from a server on 127.0.0.1
 * (manifest meta-data open_endpoint), the chosen files returned as "fileList", the search screen's
 * choice passed on, and a failed load.
 */
@RunWith(RobolectricTestRunner.class)
public class KdFileMainActivityTest {

    private HttpServer server;
    private final List<JSONObject> bodies = new CopyOnWriteArrayList<>();
    private volatile String answer = "{\"success\":true,\"data\":{\"fileList\":["
            + "{\"fileId\":\"y1\",\"fileName\":\"notes.txt\"},{\"fileId\":\"y2\",\"fileName\":\"photo.png\"}]}}";

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/docrest/doc/user/listFiles", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream body = exchange.getRequestBody();
            byte[] buf = new byte[1024];
            for (int n; (n = body.read(buf)) > 0; ) {
                in.write(buf, 0, n);
            }
            try {
                bodies.add(new JSONObject(in.toString("UTF-8")));
            } catch (Exception e) {
                throw new IOException(e);
            }
            OpenEndpoint.reply(exchange, answer);
        });
        server.start();
        OpenEndpoint.pointAt(server);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Opens the screen the way the group-file screen does, through startForSelect. */
    private KdFileMainActivity openForSelect() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        KdFileMainActivity.startForSelect(caller, "g1", "dir-7", "Docs", true, 100);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(KdFileMainActivity.class, intent).setup().get();
    }

    private static void clickTitleButton(Activity activity, int text) {
        View bar = activity.findViewById(R.id.titlebar);
        String label = activity.getString(text);
        for (int i = 0; i < ((android.view.ViewGroup) bar).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) bar).getChildAt(i);
            if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no title button " + label);
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void listsTheFolderFromTheServerAndReturnsTheChosenFiles() throws Exception {
        KdFileMainActivity activity = openForSelect();
        ListView list = activity.findViewById(R.id.file_list_view);
        OpenEndpoint.await(() -> list.getCount() == 2);
        assertEquals("dir-7", bodies.get(0).getString("folderId"));
        assertFalse(bodies.get(0).has("keyword"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_click_tab).getVisibility());

        clickTitleButton(activity, R.string.file_send);
        assertEquals("Select files first", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        tap(list, 1);
        tap(list, 0);
        tap(list, 1);
        clickTitleButton(activity, R.string.file_send);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        List<KdFileInfo> chosen = (List<KdFileInfo>) shadowOf(activity).getResultIntent().getSerializableExtra("fileList");
        assertEquals(1, chosen.size());
        assertEquals("y1", chosen.get(0).getFileId());
    }

    @Test
    public void aFileNotDownloadedOpensInTheWebPreview() throws Exception {
        KdFileMainActivity activity = Robolectric.buildActivity(KdFileMainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.file_list_view);
        OpenEndpoint.await(() -> list.getCount() == 2);
        tap(list, 0);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebFilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("y1", ((KdFileInfo) preview.getSerializableExtra("INTENT_FILE_INFO")).getFileId());
    }

    @Test
    public void aFileFoundBySearchIsReturnedAsTheScreensResult() throws Exception {
        KdFileMainActivity activity = openForSelect();
        activity.findViewById(R.id.search_click_tab).performClick();
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchYunFileActivity.class.getName(), search.getComponent().getClassName());

        SearchYunFileActivity searchActivity = Robolectric.buildActivity(SearchYunFileActivity.class, search).setup().get();
        EditText input = searchActivity.findViewById(R.id.search_yunfile_input);
        input.setText("  photo ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = searchActivity.findViewById(R.id.search_yunfile_list);
        OpenEndpoint.await(() -> found.getCount() == 2);
        assertEquals("photo", bodies.get(bodies.size() - 1).getString("keyword"));
        tap(found, 1);
        assertTrue(searchActivity.isFinishing());

        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, shadowOf(searchActivity).getResultIntent());
        assertTrue(activity.isFinishing());
        @SuppressWarnings("unchecked")
        List<KdFileInfo> chosen = (List<KdFileInfo>) shadowOf(activity).getResultIntent().getSerializableExtra("fileList");
        assertEquals("y2", chosen.get(0).getFileId());
    }

    @Test
    public void aCancelledSearchKeepsTheScreenAndTheFinishBroadcastClosesIt() throws Exception {
        KdFileMainActivity activity = openForSelect();
        activity.findViewById(R.id.search_click_tab).performClick();
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(search, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        activity.sendBroadcast(new Intent("please_finish_yourself"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedLoadShowsTheEmptyTipAndTheFailure() throws Exception {
        answer = "{\"success\":false,\"errorCode\":5,\"error\":\"no drive\"}";
        KdFileMainActivity activity = openForSelect();
        OpenEndpoint.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Files could not be loaded", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.file_empty_tip).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.file_list_view)).getCount());
    }
}
