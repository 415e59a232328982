package chat.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.JSONRequest;
import com.yhej.yzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StandInServer;
import testing.OpenEndpoint;

/**
 * Holding a received traceless message for a second fetches it from the server and shows it in
 * the chat's overlay with its viewing time; releasing hides it; the server gives it to its
 * receiver once, so a second hold shows the server's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class TracelessMsgHandlerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        NetworkExecutor.setEndpoint(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        OpenEndpoint.signOut();
        NetworkExecutor.setEndpoint(null);
        server.stop();
    }

    private static MotionEvent event(int action) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0);
    }

    private static void hold(TracelessMsgHandler handler, View bubble, TracelessMsgEntity entity) {
        handler.touchListener.onTouch(bubble, event(MotionEvent.ACTION_DOWN), entity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void heldMessageIsShownOnceAndHiddenOnRelease() throws Exception {
        // Lin Wei sends a traceless text to the group, to be seen for 5 s
        NetManager net = OpenEndpoint.signIn("13800000001", "north-2024");
        String sent = net.performRequest(new JSONRequest("xuntong/ecLite/convers/send.action",
                "{\"groupId\":\"g-2001\",\"msgType\":2,\"content\":\"Door code 4711\","
                        + "\"paramJson\":\"{\\\"effectiveDuration\\\":5}\"}", null)).getResult();
        OpenEndpoint.signOut();
        OpenEndpoint.signIn("13800000002", "south-2024");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.message_traceless_overlay);
        ChatComponents components = new ChatComponents();
        components.activity = activity;
        components.group = new Group();
        components.group.groupId = "g-2001";
        TracelessMsgHandler handler = new TracelessMsgHandler(components);
        TracelessMsgEntity entity = new TracelessMsgEntity();
        entity.msgId = new JSONObject(sent).getString("msgId");
        View bubble = new View(activity);
        View overlay = activity.findViewById(R.id.message_traceless);

        hold(handler, bubble, entity);
        OpenEndpoint.await(() -> overlay.getVisibility() == View.VISIBLE);
        assertEquals("Door code 4711", ((TextView) activity.findViewById(R.id.message_traceless_content)).getText().toString());
        assertEquals("5s", ((TextView) activity.findViewById(R.id.message_traceless_time)).getText().toString());

        handler.touchListener.onTouch(bubble, event(MotionEvent.ACTION_UP), entity);
        assertEquals(View.GONE, overlay.getVisibility());

        // seen once: the server refuses it now
        hold(handler, bubble, entity);
        OpenEndpoint.await(() -> "The message has been destroyed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
