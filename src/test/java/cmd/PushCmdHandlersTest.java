package cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import app.push.AppSubCmdHandler;
import app.push.ExitGroupCmdHandler;
import app.push.ExtMessageCmdHandler;
import app.push.ExtMessageReadCmdHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.sync.DataSyncManager;

/**
 * (In package cmd, where the dispatcher calls handleCommand.) Pushed "lastUpdateTime" commands request a sync only when the pushed time sorts after the
 * stored one; realtime commands sync at once, the others after the merge delay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushCmdHandlersTest {
    private final List<Intent> syncs = new ArrayList<>();
    private Context context;

    @Before
    public void listen() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // app.AppContext keeps the first Application of the JVM; each test has a new one.
        java.lang.reflect.Field cached = app.AppContext.class.getDeclaredField("sApplication");
        cached.setAccessible(true);
        cached.set(null, context);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                syncs.add(intent);
            }
        }, new IntentFilter(DataSyncManager.ACTION_SYNC));
    }

    private void store(String key, String value) {
        context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private static JSONObject push(String time) throws Exception {
        return new JSONObject().put("lastUpdateTime", time);
    }

    @Test
    public void exitGroupSyncsOnlyForNewerTimeAndMergesBurst() throws Exception {
        store("exitGroupsLastUpdateTime", "2024-03-01 10:00:00");
        CmdHandler handler = new ExitGroupCmdHandler();
        assertEquals("exitGroup", handler.getCmdType());

        handler.handleCommand(push("2024-02-28 09:00:00"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(syncs.isEmpty());

        handler.handleCommand(push("2024-03-02 08:00:00"));
        handler.handleCommand(push("2024-03-02 09:00:00"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("waits for the merge delay", syncs.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DataSyncManager.MERGE_DELAY_MS));
        assertEquals(1, syncs.size());
        assertEquals("exitGroup", syncs.get(0).getStringExtra(DataSyncManager.EXTRA_KIND));
    }

    @Test
    public void extMessageReadPassesPushedTimeAndIgnoresEmpty() throws Exception {
        CmdHandler handler = new ExtMessageReadCmdHandler();
        handler.handleCommand(new JSONObject());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(syncs.isEmpty());

        // nothing stored yet: any pushed time syncs
        handler.handleCommand(push("1700000000000"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, syncs.size());
        assertEquals("1700000000000", syncs.get(0).getStringExtra(DataSyncManager.EXTRA_SINCE));
    }

    @Test
    public void extMessageIsRealtime() throws Exception {
        store("extGroupLastUpdateTime", "100");
        ((CmdHandler) new ExtMessageCmdHandler()).handleCommand(push("200"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, syncs.size());
        assertEquals("extMessage", syncs.get(0).getStringExtra(DataSyncManager.EXTRA_KIND));
        assertEquals("200", syncs.get(0).getStringExtra(DataSyncManager.EXTRA_SINCE));
    }

    @Test
    public void appSubStoresPushedTime() throws Exception {
        ((CmdHandler) new AppSubCmdHandler()).handleCommand(push("1700000000123"));
        assertEquals("1700000000123", context.getSharedPreferences("app_repository", Context.MODE_PRIVATE)
                .getString("app_sub_last_update_time", null));
    }
}
