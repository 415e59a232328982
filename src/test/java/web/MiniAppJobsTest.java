package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.miniapp.MiniAppTitleBar;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebViewExt;
import com.yhej.yzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import app.hybrid.HybridBridge;
import app.jsbridge.JsBridgeModuleRegistry;
import app.miniapp.MiniAppRouter;
import ad.StorageInfoOperation;
import gd.AppUploadOperation;
import gd.FileDeleteOperation;
import gd.FileInfoOperation;
import gd.FileListOperation;
import gd.FileReadOperation;
import gd.FileWriteOperation;
import server.StandInServer;
import storage.GetStorageItemOperation;
import storage.RemoveStorageItemOperation;
import storage.SetStorageItemOperation;
import storage.StorageParams;
import testing.OpenEndpoint;
import uw.MiniAppCache;

/** Mini apps: opened through their route, loaded against the stand-in server, and their page's storage. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppJobsTest {

    private static final String APP = "ma-5";
    private static final String HEAD = "javascript:CloudHubJSBridge.callback(5,";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        JsBridgeModuleRegistry.getInstance(RuntimeEnvironment.getApplication());
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            // the test's loader ends before the server stops (its failure would toast into the next test)
            OpenEndpoint.await(() -> MiniAppCache.getInstance().get(APP) != null);
        }
        MiniAppCache.getInstance().clear(APP);
        OpenEndpoint.signOut();
        if (server != null) {
            server.stop();
        }
    }

    /** The intent MiniAppRouter starts the mini app with. */
    private Intent routed() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MiniAppParams.Builder builder = new MiniAppParams.Builder().setAppId(APP).setUrl("miniapp://" + APP + "/index.html");
        MiniAppRouter.startMiniAppFromBuilder(from, builder);
        return shadowOf(from).getNextStartedActivity();
    }

    private static WebViewExt page(Activity activity) {
        return ((SampleWebView) activity.findViewById(R.id.act_web_swv)).getWebControl().getWebView();
    }

    @Test
    public void routedMiniAppLoadsItsStartPageOnceTheServerChecked() throws Exception {
        Intent intent = routed();
        assertEquals(MiniAppActivity.class.getName(), intent.getComponent().getClassName());
        MiniAppActivity activity = Robolectric.buildActivity(MiniAppActivity.class, intent).setup().get();

        OpenEndpoint.await(() -> ("miniapp://" + APP + "/index.html").equals(page(activity).getUrl()));
        assertNotNull(MiniAppCache.getInstance().get(APP));
    }

    @Test
    public void miniAppClosesWithTheMessageWhenTheServerCannotCheckIt() throws Exception {
        server.stop();
        server = null;
        MiniAppActivity activity = Robolectric.buildActivity(MiniAppActivity.class, routed()).setup().get();

        OpenEndpoint.await(activity::isFinishing);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(MiniAppCache.getInstance().get(APP));
    }

    /** What the mini app registered for operation, as the bridge router hands it to the operation. */
    private static Object registered(MiniAppActivity activity, Class<?> operation) throws Exception {
        HybridBridge bridge = ((SampleWebView) activity.findViewById(R.id.act_web_swv)).getWebControl().create();
        Field field = bridge.getClass().getDeclaredField("operations");
        field.setAccessible(true);
        return ((Map<?, ?>) field.get(bridge)).get(operation);
    }

    @Test
    public void pageStorageIsKeptUnderTheMiniAppsId() throws Exception {
        MiniAppActivity activity = Robolectric.buildActivity(MiniAppActivity.class, routed()).setup().get();
        WebViewExt page = page(activity);
        Object appIds = registered(activity, SetStorageItemOperation.class);

        new SetStorageItemOperation().execute(page, "https://other.test/", "setItem", "5",
                "{\"key\":\"k\",\"value\":\"v1\"}", activity, null, appIds);
        assertEquals("v1", StorageParams.store(activity, APP).getString("k", null));
        new GetStorageItemOperation().execute(page, "https://other.test/", "getItem", "5", "{\"key\":\"k\"}", activity, null, appIds);
        assertEquals("v1", answer(page).getJSONObject("data").getString("value"));
        new StorageInfoOperation().execute(page, "https://other.test/", "getStorageInfo", "5", null, activity, null, appIds);
        assertEquals("k", answer(page).getJSONObject("data").getJSONArray("keys").getString(0));

        new RemoveStorageItemOperation().execute(page, "https://other.test/", "removeItem", "5", "{\"key\":\"k\"}", activity, null, appIds);
        assertFalse(StorageParams.store(activity, APP).contains("k"));
    }

    @Test
    public void pageFilesAreKeptInTheMiniAppsFolder() throws Exception {
        MiniAppActivity activity = Robolectric.buildActivity(MiniAppActivity.class, routed()).setup().get();
        WebViewExt page = page(activity);
        Object appIds = registered(activity, FileWriteOperation.class);

        new FileWriteOperation().execute(page, "", "writeFile", "5", "{\"filePath\":\"notes/a.txt\",\"data\":\"hi\"}", activity, null, appIds);
        new FileReadOperation().execute(page, "", "readFile", "5", "{\"filePath\":\"notes/a.txt\"}", activity, null, appIds);
        assertEquals("hi", answer(page).getJSONObject("data").getString("data"));
        new FileListOperation().execute(page, "", "readDir", "5", "{\"filePath\":\"notes\"}", activity, null, appIds);
        assertEquals("a.txt", answer(page).getJSONObject("data").getJSONArray("files").getString(0));

        new FileDeleteOperation().execute(page, "", "removeFile", "5", "{\"filePath\":\"notes/a.txt\"}", activity, null, appIds);
        new FileInfoOperation().execute(page, "", "getFileInfo", "5", "{\"filePath\":\"notes/a.txt\"}", activity, null, appIds);
        assertEquals("false", answer(page).getString("success"));
    }

    @Test
    public void uploadTakesNoFileOutsideTheDownloadFolder() throws Exception {
        MiniAppActivity activity = Robolectric.buildActivity(MiniAppActivity.class, routed()).setup().get();
        WebViewExt page = page(activity);
        File own = new File(activity.getFilesDir(), "own.txt");
        java.nio.file.Files.write(own.toPath(), new byte[]{1});

        new AppUploadOperation().execute(page, "", "file.upload", "5", "{\"localId\":\"" + own.getAbsolutePath() + "\"}",
                activity, null, registered(activity, AppUploadOperation.class));
        assertEquals("localId is not a file", answer(page).getString("error"));
    }

    private static JSONObject answer(WebViewExt page) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf((WebView) page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith(HEAD));
        return new JSONObject(script.substring(HEAD.length(), script.length() - 2));
    }

    @Test
    public void pageTitleFillsTheEmptyTitleOnceAndUrlsAreSkipped() {
        MiniAppActivity activity = Robolectric.buildActivity(MiniAppActivity.class, routed()).setup().get();
        WebView web = (WebView) page(activity);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        TextView title = ((MiniAppTitleBar) activity.findViewById(R.id.titlebar_mini)).getTvTitle();

        chrome.onReceivedTitle(web, "https://example.test/index.html");
        assertEquals("", title.getText().toString());
        chrome.onReceivedTitle(web, "Orders");
        chrome.onReceivedTitle(web, "Order 7");
        assertEquals("Orders", title.getText().toString());
    }
}
