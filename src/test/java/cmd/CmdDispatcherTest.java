package cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.config.MelvenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import prefs.GlobalPrefs;

/**
 * Commands pushed over the IM link reach the handler of their "cmd" through the dispatcher; an
 * auth failure signs the user out and stops the dispatching.
 */
@RunWith(RobolectricTestRunner.class)
public class CmdDispatcherTest {

    private final CmdDispatcher dispatcher = CmdDispatcher.getInstance();

    @Test
    public void pushedCommandReachesTheHandlerOfItsCmd() throws Exception {
        assertFalse(dispatcher.canHandle("noSuchCmd"));
        assertTrue(dispatcher.canHandle("fullPush"));
        dispatcher.onReceive("appSub", "{\"cmd\":\"appSub\",\"lastUpdateTime\":\"1700000000999\"}");
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1700000000999", context.getSharedPreferences("app_repository", Context.MODE_PRIVATE)
                .getString("app_sub_last_update_time", null));
    }

    @Test
    public void commandPushedOverTheLinkReachesItsHandlerThroughYunIMMars() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ao.MessageManager.getInstance().init(context);
        com.galvonex.imsdk.mars.remote.MarsServiceProxy.getInstance().onPush(3,
                new org.json.JSONObject("{\"cmd\":\"appSub\",\"lastUpdateTime\":\"1700000000777\"}"));
        assertEquals("1700000000777", context.getSharedPreferences("app_repository", Context.MODE_PRIVATE)
                .getString("app_sub_last_update_time", null));
    }

    @Test
    public void authFailureClearsUserNameShowsKickedOutHomeAndStopsDispatching() throws Exception {
        GlobalPrefs.getInstance().putString("login_user_name", "13800000001");
        dispatcher.onReceive("auth", "{\"cmd\":\"auth\",\"success\":false,\"errorCode\":2,"
                + "\"error\":\"Signed in elsewhere\",\"data\":{\"cleanUser\":true,\"erase\":true}}");
        // the process end is scheduled 500 ms ahead; the test keeps its process
        MelvenixApplication.mainHandler.removeCallbacksAndMessages(1);
        Application app = RuntimeEnvironment.getApplication();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.getBooleanExtra("bad_token_kick_out", false));
        assertEquals("Signed in elsewhere", home.getStringExtra("bad_token_kick_out_error"));
        assertTrue(home.getBooleanExtra("bad_token_kick_out_is_user_info_wiped", false));
        assertEquals("", app.getSharedPreferences("global_prefs", Context.MODE_PRIVATE).getString("login_user_name", null));
        assertFalse(dispatcher.canHandle("appSub"));

        Field stopped = CmdDispatcher.class.getDeclaredField("stopped");
        stopped.setAccessible(true);
        stopped.set(dispatcher, false);
    }

    private static String stored(String dataKey) {
        try (android.database.Cursor rows = database.DatabaseManager.getInstance().getDatabase().rawQuery(
                "SELECT data FROM GeneralMsgChg WHERE groupId = ? AND dataKey = ?", new String[]{"g1", dataKey})) {
            return rows.moveToFirst() ? rows.getString(0) : null;
        } catch (android.database.sqlite.SQLiteException noTableYet) {
            return null;
        }
    }

    @Test
    public void directMessageChangeIsStoredAndOtherKeysDropped() throws Exception {
        dispatcher.onReceive("directPush", "{\"cmd\":\"directPush\",\"type\":\"msgChg\","
                + "\"msg\":{\"groupId\":\"g1\",\"msgId\":\"m1\",\"dataKey\":\"reaction\",\"data\":1}}");
        dispatcher.onReceive("directPush", "{\"cmd\":\"directPush\",\"type\":\"msgChg\","
                + "\"msg\":{\"groupId\":\"g1\",\"msgId\":\"m1\",\"dataKey\":\"replyCount\",\"data\":3}}");
        testing.OpenEndpoint.await(() -> stored("replyCount") != null);
        assertEquals("3", stored("replyCount"));
        assertEquals(null, stored("reaction"));
    }
}
