package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.web.view.WebViewCompat;

import app.hybrid.ThreadPools;
import app.hybrid.WebLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Native to page traffic of the light app bridge: answers to calls, pushed events, the
 * network-state broadcast that drives the network events, and the executor the calls run on.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeEventsTest {

    /**
     * A real WebView serving as the bridge's WebViewCompat, shown in an activity as the light app
     * screens show it.
     */
    public static class PageView extends WebView implements WebViewCompat {
        public PageView(Context context) {
            super(context);
        }

        public static PageView shown() {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PageView page = new PageView(activity);
            activity.setContentView(page);
            return page;
        }

        public String lastScript() {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(this).getLastEvaluatedJavascript();
        }
    }

    @After
    public void tearDown() {
        JsInvoker.getInstance().listener = null;
    }

    @Test
    public void answerGoesToPageCallbackAndListener() {
        PageView page = PageView.shown();
        final List<String> seen = new ArrayList<>();
        JsInvoker.getInstance().listener = (function, callbackId, result) -> seen.add(function + "|" + callbackId + "|" + result);

        JsInvoker.getInstance().callJsWithFlag(page, "clipBoard", "7", "{\"success\":\"true\"}", true);

        assertEquals("javascript:XuntongJSBridge.handleMessageFromXT(7,{\"success\":\"true\"},true)", page.lastScript());
        assertEquals("clipBoard|7|{\"success\":\"true\"}", seen.get(0));
    }

    @Test
    public void eventIsTriggeredByItsName() {
        PageView page = PageView.shown();

        JsInvoker.getInstance().triggerEvent(page, JsEvent.NETWORK_DIS_AVAILABLE, "{}");

        assertEquals("javascript:CloudHubJSBridge.trigger('networkDisAvailable',{});", page.lastScript());
    }

    /** Keyboard sizes as the web screens send them with the keyboard event. */
    static class KeyboardData implements IProguardKeeper {
        int keyboardHeight = 300;
    }

    @Test
    public void eventManagerPushesEventWithItsData() {
        PageView page = PageView.shown();

        JsEventManager.getInstance().onEvent(page, JsEvent.KEYBOARD_CHANGE, new KeyboardData());
        assertEquals("javascript:CloudHubJSBridge.trigger('keyboardChange',{\"keyboardHeight\":300});", page.lastScript());

        JsEventManager.getInstance().onEvent(page, JsEvent.APPEAR, null);
        assertEquals("javascript:CloudHubJSBridge.trigger('appear',{});", page.lastScript());
    }

    @Test
    public void onlyConnectSuccessIsRebroadcastAsNetState() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkStateReceiver receiver = new NetworkStateReceiver();

        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        receiver.onReceive(app, new Intent("com.dornemex.network.connect.success"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.dornemex.xt.net_state", sent.get(0).getAction());
    }

    @Test
    public void webLogNotesTheNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(null);
        WebLog.logWithNetwork("page start", true);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WebLog.logWithNetwork("page loaded", true);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WebLogHelper");
        assertEquals("page start ,network=not network", logs.get(0).msg);
        assertEquals("page loaded ,network=wifi", logs.get(1).msg);
    }

    @Test
    public void aCallRunsWhileAnEarlierOneWaits() throws Exception {
        ThreadPoolExecutor executor = ThreadPools.newWebViewExecutor();
        CountDownLatch second = new CountDownLatch(1);
        executor.execute(() -> {
            try {
                second.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        executor.execute(second::countDown);
        try {
            assertTrue(second.await(2, TimeUnit.SECONDS));
        } finally {
            executor.shutdownNow();
        }
    }
}
