package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.didi.drouter.router.Result;
import com.sun.net.httpserver.HttpServer;
import com.yhej.yzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import app.AppContext;
import chat.message.ChatComponents;
import chat.message.LowVersionHandler;
import router.RouterUtils;
import testing.OpenEndpoint;

/**
 * The settings api route (cloudhub://setting/api/...) and the low-version prompt of the chat, against
 * a server on 127.0.0.1 (manifest meta-data open_endpoint): the version check offers the download of a
 * newer client, and the log upload sends the log files.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private HttpServer server;
    private final AtomicReference<String> versionBody = new AtomicReference<>();
    private final AtomicReference<String> logBody = new AtomicReference<>();
    private volatile String answer;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/openaccess/client/version/latest", exchange -> {
            versionBody.set(OpenEndpoint.read(exchange.getRequestBody()));
            OpenEndpoint.reply(exchange, answer);
        });
        server.createContext("/openaccess/log/upload", exchange -> {
            logBody.set(OpenEndpoint.read(exchange.getRequestBody()));
            OpenEndpoint.reply(exchange, "{\"success\":true,\"data\":{}}");
        });
        server.start();
        OpenEndpoint.pointAt(server);
        Context context = AppContext.getContext();
        shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).versionName = "10.2.9-beta";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Waits for the reply to reach the main thread after the server has answered. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Result open(String uri) {
        AtomicReference<Result> result = new AtomicReference<>();
        RouterUtils.openUri(activity, uri, Bundle.EMPTY, result::set);
        return result.get();
    }

    @Test
    public void checkUpdateFromSettingsOffersTheDownloadOfANewerVersion() throws Exception {
        answer = "{\"success\":true,\"data\":{\"version\":\"10.2.10\",\"downloadUrl\":\"http://127.0.0.1/app.apk\"}}";

        Result result = open("cloudhub://setting/api/checkUpdate");
        assertEquals(true, result.getAddition("success"));
        OpenEndpoint.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("10.2.9", new JSONObject(versionBody.get()).getString("clientVersion"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/app.apk", download.getDataString());
    }

    @Test
    public void checkFromSettingsSaysWhenTheInstalledVersionIsTheNewest() throws Exception {
        answer = "{\"success\":true,\"data\":{\"version\":\"10.2.9\",\"downloadUrl\":\"http://127.0.0.1/app.apk\"}}";

        open("cloudhub://setting/api/checkUpdate");
        OpenEndpoint.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.update_newest_version), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedCheckFromSettingsIsShown() throws Exception {
        answer = "{\"success\":false,\"errorCode\":500,\"error\":\"busy\"}";

        open("cloudhub://setting/api/checkUpdate");
        OpenEndpoint.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.update_check_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmedLowVersionPromptChecksAndSaysNothingWhenNoNewerVersion() throws Exception {
        answer = "{\"success\":true,\"data\":{\"version\":\"10.1\",\"downloadUrl\":\"http://127.0.0.1/old.apk\"}}";
        ChatComponents components = new ChatComponents();
        components.activity = activity;

        new LowVersionHandler(components).lowVersionListener.onUpdateRequired();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.tip_low_version), shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OpenEndpoint.await(() -> versionBody.get() != null);
        settle();

        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == prompt);
    }

    @Test
    public void uploadLogSendsEachLogFileAndDeletesIt() throws Exception {
        File dir = new File(activity.getFilesDir(), "log");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File log = new File(dir, "app.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("started".getBytes(StandardCharsets.UTF_8));
        }

        assertEquals(true, open("cloudhub://setting/api/uploadLog").getAddition("success"));
        OpenEndpoint.await(() -> !log.exists());

        assertNotNull(logBody.get());
        assertTrue(logBody.get().contains("fileName=app.log"));
        assertFalse(dir.listFiles().length > 0);
    }
}
