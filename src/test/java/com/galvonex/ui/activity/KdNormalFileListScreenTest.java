package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvenix.android.domain.KdFileInfo;
import com.sun.net.httpserver.HttpServer;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import testing.OpenEndpoint;

/**
 * A folder's files picked through KdNormalFileListActivity.launchSelectMode: the folder's files
 * from a server on 127.0.0.1, the selection limit, the chosen files sent back, and back.
 */
@RunWith(RobolectricTestRunner.class)
public class KdNormalFileListScreenTest {

    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/docrest/doc/user/listFiles", exchange -> {
            OpenEndpoint.reply(exchange, ("{\"success\":true,\"data\":{\"fileList\":[{\"fileId\":\"f1\",\"fileName\":\"plan.doc\"},"
                    + "{\"fileId\":\"f2\",\"fileName\":\"budget.xls\"}]}}"));
        });
        server.start();
        OpenEndpoint.pointAt(server);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private KdNormalFileListActivity open(List<KdFileInfo> chosen, int max) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        KdNormalFileListActivity.launchSelectMode(caller, 7, "Plans", "dir-3", 0, chosen, max);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        KdNormalFileListActivity activity = Robolectric.buildActivity(KdNormalFileListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.file_list_view);
        long end = System.currentTimeMillis() + 10_000;
        BooleanSupplier loaded = () -> list.getCount() == 2;
        while (!loaded.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loaded.getAsBoolean());
        return activity;
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @SuppressWarnings("unchecked")
    private static List<KdFileInfo> result(Activity activity) {
        return (List<KdFileInfo>) shadowOf(activity).getResultIntent().getSerializableExtra("fileList");
    }

    @Test
    public void chosenFilesAreSentBack() throws Exception {
        KdNormalFileListActivity activity = open(new ArrayList<>(), 9);
        ListView list = activity.findViewById(R.id.file_list_view);
        tap(list, 1);
        View bar = activity.findViewById(R.id.titlebar);
        for (int i = 0; i < ((ViewGroup) bar).getChildCount(); i++) {
            View child = ((ViewGroup) bar).getChildAt(i);
            if (child instanceof TextView && "Send".contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("f2", result(activity).get(0).getFileId());
    }

    @Test
    public void selectionStopsAtTheLimitAndBackReturnsIt() throws Exception {
        KdFileInfo passedIn = new Gson().fromJson("{\"fileId\":\"f1\",\"fileName\":\"plan.doc\"}", KdFileInfo.class);
        List<KdFileInfo> chosen = new ArrayList<>();
        chosen.add(passedIn);
        KdNormalFileListActivity activity = open(chosen, 1);
        ListView list = activity.findViewById(R.id.file_list_view);
        tap(list, 1);
        assertEquals("You can choose up to 1 files", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(1, result(activity).size());
        assertEquals("f1", result(activity).get(0).getFileId());
    }
}
