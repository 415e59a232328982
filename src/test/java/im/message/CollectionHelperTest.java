package im.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.galvonex.ui.activity.CollectionClassChooseActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.wcdb.database.SQLiteDatabase;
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
import java.util.concurrent.atomic.AtomicInteger;

import database.DatabaseManager;
import db.LoadingDialogManager;
import testing.OpenEndpoint;

/**
 * Collecting a stored message: the check request goes to a server on 127.0.0.1 (manifest
 * meta-data open_endpoint), then the category screen opens or the server's error is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionHelperTest {

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private volatile String body;
    private volatile String answer;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/xuntong/ecLite/convers/favorite/check.action", exchange -> {
            hits.incrementAndGet();
            body = OpenEndpoint.read(exchange.getRequestBody());
            OpenEndpoint.reply(exchange, answer);
        });
        server.start();
        OpenEndpoint.pointAt(server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();

        Cache.loadGroup("g-team");
        MsgCacheItem.loadMsg("g-team", "none");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        db.execSQL("DELETE FROM GroupCacheItem WHERE groupId = 'g-team'");
        db.execSQL("DELETE FROM MsgCacheItem WHERE groupId = 'g-team'");
        ContentValues group = new ContentValues();
        group.put("groupId", "g-team");
        group.put("groupName", "Team");
        group.put("groupType", 2);
        db.insert("GroupCacheItem", null, group);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void storeMessage(String msgId, int status) {
        ContentValues msg = new ContentValues();
        msg.put("groupId", "g-team");
        msg.put("msgId", msgId);
        msg.put("content", "photo");
        msg.put("paramJson", "{\"fileId\":\"f1\",\"oriPath\":\"/sdcard/a.jpg\",\"width\":10}");
        msg.put("status", status);
        DatabaseManager.getInstance().getDatabase().insert("MsgCacheItem", null, msg);
    }

    private void awaitDialogClosed() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (LoadingDialogManager.getInstance().isShowing() && System.currentTimeMillis() < end);
        assertFalse(LoadingDialogManager.getInstance().isShowing());
    }

    @Test
    public void collectedMessageIsCheckedThenTheCategoryScreenOpensWithIt() throws Exception {
        storeMessage("m1", 0);
        answer = "{\"success\":true,\"data\":{}}";

        CollectionHelper.collectMessageById(activity, "g-team", "m1");
        awaitDialogClosed();

        JSONObject sent = new JSONObject(body);
        assertEquals("Team", sent.getString("sourceGroupName"));
        JSONObject message = sent.getJSONArray("messages").getJSONObject(0);
        assertEquals("m1", message.getString("msgId"));
        JSONObject param = new JSONObject(message.getString("paramJson"));
        assertEquals("f1", param.getString("fileId"));
        assertFalse(param.has("oriPath"));
        assertFalse(param.has("width"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionClassChooseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(body, started.getStringExtra(CollectionClassChooseActivity.EXTRA_FAVORITE_JSON));
    }

    @Test
    public void serverRefusalIsShownAndNothingOpens() throws Exception {
        storeMessage("m2", 0);
        answer = "{\"success\":false,\"errorCode\":10,\"error\":\"Favorites are full\"}";

        CollectionHelper.collectMessageById(activity, "g-team", "m2");
        awaitDialogClosed();

        assertEquals("Favorites are full", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void messageThatFailedToSendIsNotCollected() {
        storeMessage("m3", 5);

        CollectionHelper.collectMessageById(activity, "g-team", "m3");

        assertEquals(activity.getString(R.string.send_fail_cannot_collection), ShadowToast.getTextOfLatestToast());
        assertEquals(0, hits.get());
        assertTrue(body == null);
    }
}
