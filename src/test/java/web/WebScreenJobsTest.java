package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.pin.PinActivity;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.view.SampleWebView;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.yhej.yzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.jsbridge.JsInvoker;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The web screen: a light app opened as the app opens it loads its page from the stand-in, and
 * the page's calls, in the form the injected script sends them, reach their operations and
 * answer the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreenJobsTest {

    private StandInServer server;
    private FragmentActivity from;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        OpenEndpoint.signOut();
        server.stop();
    }

    private WebActivity openApp(String appId) throws Exception {
        LightAppUIHelper.goToApp(from, appId, "Attendance", null);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        OpenEndpoint.await(() -> String.valueOf(page(activity).getUrl()).contains("/lightapp/" + appId + "?ticket="));
        return activity;
    }

    public static WebView page(Activity activity) {
        return (WebView) ((SampleWebView) activity.findViewById(R.id.act_web_swv)).getWebControl().getWebView();
    }

    /**
     * The message the bridge script sends for a call: its AndroidInterface.call expression for
     * the kind ("xuntong" or "cloudhub"), worked out for name, callback id and params.
     */
    public static String message(String kind, String name, int id, String params) throws Exception {
        String script;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("yzjpublic/cloudhub-js-bridge-android.js")) {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher call = Pattern.compile("AndroidInterface\\.call\\(('" + kind + ".*)\\);").matcher(script);
        assertTrue(call.find());
        String namespace = name.substring(0, Math.max(0, name.lastIndexOf('.')));
        StringBuilder out = new StringBuilder();
        for (String term : call.group(1).split(" \\+ ")) {
            switch (term) {
                case "name": out.append(name); break;
                case "namespace": out.append(namespace); break;
                case "fn": out.append(name.substring(namespace.length() + 1)); break;
                case "keep(callback)": out.append(id); break;
                case "params(data)": out.append(Uri.encode(params)); break;
                default: out.append(term, 1, term.length() - 1);
            }
        }
        return out.toString();
    }

    /** Sends message to the page's AndroidInterface; returns the answer the page's callback gets. */
    public static JSONObject send(Activity activity, String message, String answer) throws Exception {
        Object bridge = shadowOf(page(activity)).getJavascriptInterface("AndroidInterface");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, message);
        OpenEndpoint.await(() -> String.valueOf(shadowOf(page(activity)).getLastEvaluatedJavascript()).startsWith(answer));
        String script = shadowOf(page(activity)).getLastEvaluatedJavascript();
        return new JSONObject(script.substring(answer.length(), script.lastIndexOf('}') + 1));
    }

    @Test
    public void lightAppLoadsItsPageAndAPageCallReachesItsOperationWithTheAppId() throws Exception {
        WebActivity activity = openApp("101091011");
        HttpURLConnection served = (HttpURLConnection) new URL(page(activity).getUrl()).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(new String(served.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Attendance"));

        JSONObject answer = send(activity, message("xuntong", "showFile", 7, "{\"fileId\":\"f-1\",\"fileName\":\"a.pdf\"}"),
                "javascript:XuntongJSBridge.handleMessageFromXT(7,");
        assertEquals("true", answer.getString("success"));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // the page's app reached the operation: the file is shown as a light app's
        assertEquals(activity.getString(R.string.file_source_light_app), preview.getStringExtra("extra_source_name"));
    }

    @Test
    public void hostOperationAnswersByItsNamespacedName() throws Exception {
        WebActivity activity = openApp("101091011");
        JSONObject answer = send(activity, message("cloudhub", "runtime.getAppContext", 8, "{}"),
                "javascript:CloudHubJSBridge.callback(8,");
        assertEquals("101091011", answer.getJSONObject("data").getString("appId"));
    }

    @Test
    public void pageCallsThatNoOperationTakesAreRefused() throws Exception {
        WebActivity activity = openApp("101091011");
        String head = "javascript:XuntongJSBridge.handleMessageFromXT(";
        assertEquals("404", send(activity, message("xuntong", "noSuchCall", 9, "{}"), head + "9,").getString("errorCode"));
        assertEquals("false", send(activity, "xuntong:getTheme:10:{bad", head + "10,").getString("success"));
        // a name only the older factory knows still reaches its class
        assertTrue(send(activity, message("xuntong", "getTheme", 11, "{}"), head + "11,").getJSONObject("data").has("themeColor"));

        HttpURLConnection unknown = (HttpURLConnection) new URL(server.getBaseUrl() + "/lightapp/404404").openConnection();
        assertEquals(404, unknown.getResponseCode());
    }

    @Test
    public void aPageWithNoHomeUnderItCannotSetATabBadge() throws Exception {
        HomeMainFragmentActivity.finishInstance();
        WebActivity activity = openApp("101091011");
        List<String> answers = new CopyOnWriteArrayList<>();
        JsInvoker.getInstance().listener = (function, id, result) -> answers.add(result);
        try {
            send(activity, message("xuntong", "setHomeTabBadge", 12, "{\"badgeNumber\":2}"), "javascript:XuntongJSBridge.handleMessageFromXT(12,");
        } finally {
            JsInvoker.getInstance().listener = null;
        }
        // the page's callback takes the first answer
        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals("false", answer.getString("success"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_support_use, "IHomeTabBadgeDelegate"), answer.getString("error"));
    }

    @Test
    public void aPagesLocalFileComesFromTheSystemPickerThroughThePhotoFilter() throws Exception {
        WebActivity activity = openApp("101091011");
        Object bridge = shadowOf(page(activity)).getJavascriptInterface("AndroidInterface");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        shadowOf(activity).clearNextStartedActivities();
        call.invoke(bridge, message("xuntong", "selectLocalFile", 13, "{}"));
        // the web view's chooser is the operation's: it asks the system for a file
        OpenEndpoint.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        java.io.File chosen = new java.io.File(activity.getCacheDir(), "chosen.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(chosen)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        assertEquals(PhotoFilterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageColoursAndHidesTheScreensBar() throws Exception {
        WebActivity activity = openApp("101091011");
        send(activity, message("cloudhub", "ui.changeNavStyle", 2, "{\"backgroundColor\":\"#ff0000\"}"), "javascript:CloudHubJSBridge.callback(2,");
        OpenEndpoint.await(() -> activity.findViewById(R.id.titlebar).getBackground() instanceof ColorDrawable
                && ((ColorDrawable) activity.findViewById(R.id.titlebar).getBackground()).getColor() == Color.RED);
        send(activity, message("xuntong", "hideWebViewTitle", 3, "{}"), "javascript:XuntongJSBridge.handleMessageFromXT(3,");
        assertEquals(View.GONE, activity.findViewById(R.id.titlebar).getVisibility());
    }

    @Test
    public void aPublicAccountMenuPageThatMayNotBeRelayedOffersNoShare() {
        XtMenu menu = new XtMenu();
        menu.setUrl("https://example.test/menu");
        menu.setName("Menu");
        // no person of the account: the page may not be relayed or shared
        ChatActivity.openAppMenu(from, menu, null, 0, null, null);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ListView items = ((com.melvenix.android.ui.view.TitleBar) activity.findViewById(R.id.titlebar)).getPopUpWindow().getListView();
        // refresh and open in browser only
        assertEquals(2, items.getAdapter().getCount());
    }

    @Test
    public void anUnroutedPinLinkFromAPageOpensThePins() throws Exception {
        WebActivity activity = openApp("101091011");
        send(activity, message("xuntong", "commonRoute", 4, "{\"uri\":\"cloudhub://pin?groupId=g-2001\"}"),
                "javascript:XuntongJSBridge.handleMessageFromXT(4,");
        Intent pins = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), pins.getComponent().getClassName());
        assertEquals("g-2001", pins.getStringExtra("groupId"));
    }

    @Test
    public void aLocalFunctionOpensItsMiniAppWhoseDownloadedPageSetsItsTitle() throws Exception {
        WebActivity web = openApp("101091011");
        send(web, message("xuntong", "localFunction", 5, "{\"name\":\"ma-7\"}"), "javascript:XuntongJSBridge.handleMessageFromXT(5,");
        Intent routed = shadowOf(web).getNextStartedActivity();
        assertEquals(MiniAppActivity.class.getName(), routed.getComponent().getClassName());

        MiniAppActivity mini = Robolectric.buildActivity(MiniAppActivity.class, routed).setup().get();
        OpenEndpoint.await(() -> "miniapp://ma-7/index.html".equals(page(mini).getUrl()));
        miniapp.MiniAppData installed = new miniapp.MiniAppData();
        installed.setup("ma-7", null, null);
        assertNotNull(installed.getPackageFile());

        send(mini, message("xuntong", "setNavigationBarTitle", 6, "{\"title\":\"Orders\"}"), "javascript:XuntongJSBridge.handleMessageFromXT(6,");
        OpenEndpoint.await(() -> "Orders".equals(((com.galvonex.web.miniapp.MiniAppTitleBar) mini.findViewById(R.id.titlebar_mini)).getTvTitle().getText().toString()));
    }
}
