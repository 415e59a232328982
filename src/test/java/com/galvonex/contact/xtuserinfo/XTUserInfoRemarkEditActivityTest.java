package com.galvonex.contact.xtuserinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.yhej.yzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;

import app.AppContext;
import db.LoadingDialogManager;
import testing.OpenEndpoint;

/**
 * Editing a person's remark: the save goes to a server on 127.0.0.1 (manifest meta-data
 * open_endpoint) and the screen returns the text or shows the server's error.
 */
@RunWith(RobolectricTestRunner.class)
public class XTUserInfoRemarkEditActivityTest {

    private HttpServer server;
    private volatile String body;
    private volatile String answer;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/openaccess/newrest/setPersonRemark", exchange -> {
            body = OpenEndpoint.read(exchange.getRequestBody());
            OpenEndpoint.reply(exchange, answer);
        });
        server.start();
        OpenEndpoint.pointAt(server);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private XTUserInfoRemarkEditActivity open(String remarks) {
        Intent intent = new Intent(AppContext.getContext(), XTUserInfoRemarkEditActivity.class)
                .putExtra("remarks", remarks).putExtra("id", "u1");
        return Robolectric.buildActivity(XTUserInfoRemarkEditActivity.class, intent).setup().get();
    }

    /** Clicks the title bar button that reads "Save". */
    private static void clickSave(Activity activity) {
        ViewGroup bar = activity.findViewById(R.id.titlebar);
        String save = activity.getString(R.string.btn_save);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof TextView && save.contentEquals(((TextView) child).getText())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no save button");
    }

    private static void awaitDialogClosed() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (LoadingDialogManager.getInstance().isShowing() && System.currentTimeMillis() < end);
        assertFalse(LoadingDialogManager.getInstance().isShowing());
    }

    @Test
    public void savedRemarkIsSentAndReturnedAsTypedEvenTheWordNull() throws Exception {
        answer = "{\"success\":true}";
        XTUserInfoRemarkEditActivity activity = open("Boss");
        EditText text = activity.findViewById(R.id.remarks_text);
        assertEquals("Boss", text.getText().toString());
        text.setText("null");

        clickSave(activity);
        awaitDialogClosed();

        JSONObject sent = new JSONObject(body);
        assertEquals("u1", sent.getString("userId"));
        assertEquals("null ", sent.getString("remark"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("null", shadowOf(activity).getResultIntent().getStringExtra("remarks"));
    }

    @Test
    public void refusedSaveShowsTheErrorAndKeepsTheScreen() throws Exception {
        answer = "{\"success\":false,\"errorCode\":3,\"error\":\"Remark too long\"}";
        XTUserInfoRemarkEditActivity activity = open("Boss");

        clickSave(activity);
        awaitDialogClosed();

        assertEquals("Remark too long", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void clearButtonShowsOnlyForTextThatIsNotBlank() {
        XTUserInfoRemarkEditActivity activity = open("");
        TextView clear = activity.findViewById(R.id.remarks_clear);
        EditText text = activity.findViewById(R.id.remarks_text);

        text.setText("  ab ");
        assertEquals(View.VISIBLE, clear.getVisibility());
        text.setText("   ");
        assertEquals(View.INVISIBLE, clear.getVisibility());
        text.setText("x");
        clear.performClick();
        assertEquals("", text.getText().toString());
    }
}
