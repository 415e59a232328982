package web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.robolectric.RuntimeEnvironment;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.store.ServiceKey;
import com.galvonex.service.IFlutterBridgeService;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.AssetApiSetup;
import api.NetApiSetup;
import flutter.bridge.NetRequestPlugin;
import server.StandInServer;
import testing.OpenEndpoint;
import app.team.settings.CommonAdPrefs;
import cookiestore.CookieStore;
import flutter.bridge.AssetBridgePlugin;
import flutter.bridge.LogAnalyticsPlugin;
import com.galvonex.flutter_module.FltCommon;
import com.galvonex.flutter_module.FltCommonSetup;
import android.util.Log;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import io.flutter.plugin.common.BinaryMessenger;
import net.melbetec.CookieJarAdapter;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import plugin.EnginePlugin;
import app.router.CastRouter;
import com.didi.drouter.router.Result;
import com.didi.drouter.store.RouterKey;
import android.app.Application;
import android.content.Intent;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeAndPrefsTest {

    /** Messenger that keeps the handlers and answers a message synchronously. */
    static class RecordingMessenger implements BinaryMessenger {
        final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }

        byte[] send(String channel, String key) {
            final byte[][] out = new byte[1][];
            handlers.get(channel).onMessage(ByteBuffer.wrap(key.getBytes(StandardCharsets.UTF_8)), reply -> {
                out[0] = new byte[reply.remaining()];
                reply.get(out[0]);
            });
            return out[0];
        }
    }

    @Test
    public void assetPluginServesBridgeBytesAndEmptyForMissing() {
        DRouter.register(ServiceKey.build(IFlutterBridgeService.class), new IFlutterBridgeService() {
            @Override
            public byte[] file(String key) {
                return key.equals("app/config.json") ? new byte[]{1, 2, 3} : null;
            }

            @Override
            public byte[] image(String key) {
                return null;
            }
        });
        RecordingMessenger messenger = new RecordingMessenger();
        EnginePlugin.Binding binding = new EnginePlugin.Binding(messenger);
        AssetBridgePlugin plugin = new AssetBridgePlugin();

        plugin.onAttachedToEngine(binding);
        assertArrayEquals(new byte[]{1, 2, 3}, messenger.send(AssetApiSetup.CHANNEL_FILE, "app/config.json"));
        assertArrayEquals(new byte[0], messenger.send(AssetApiSetup.CHANNEL_FILE, "app/missing"));
        assertArrayEquals(new byte[0], messenger.send(AssetApiSetup.CHANNEL_IMAGE, "app/logo.png"));

        plugin.onDetachedFromEngine(binding);
        assertTrue(messenger.handlers.isEmpty());
    }

    @Test
    public void logPluginLogsAtTheSentLevelAndShowsMessages() {
        RecordingMessenger messenger = new RecordingMessenger();
        EnginePlugin.Binding binding = new EnginePlugin.Binding(messenger);
        new LogAnalyticsPlugin().onAttachedToEngine(binding);

        messenger.send(FltCommonSetup.CHANNEL_LOG, "[" + FltCommon.LogLevel.warning.ordinal() + ",\"flt\",\"low disk\"]");
        messenger.send(FltCommonSetup.CHANNEL_LOG, "[" + FltCommon.LogLevel.error.ordinal() + ",\"flt\",\"crash\"]");
        messenger.send(FltCommonSetup.CHANNEL_LOG, "[99,\"flt\",\"dropped\"]");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("flt");
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("low disk", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);

        messenger.send(FltCommonSetup.CHANNEL_SHOW_MESSAGE, "[\"Saved\"]");
        ShadowLooper.idleMainLooper();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cookieJarReturnsSavedCookiesOnlyForMatchingHosts() {
        CookieJarAdapter jar = new CookieJarAdapter(new CookieStore());
        HttpUrl url = HttpUrl.get("https://a.example/api/x");
        Cookie session = Cookie.parse(url, "sid=1; Path=/");
        jar.saveFromResponse(url, Collections.singletonList(session));
        jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "sid=2; Path=/")));

        List<Cookie> same = jar.loadForRequest(HttpUrl.get("https://a.example/other"));
        assertEquals(1, same.size());
        assertEquals("2", same.get(0).value());
        assertTrue(jar.loadForRequest(HttpUrl.get("https://b.example/")).isEmpty());
    }

    @Test
    public void commonAdFlagsPersistUntilCleared() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        assertFalse(CommonAdPrefs.getBoolean("splash_shown_7"));
        CommonAdPrefs.putBoolean("splash_shown_7", true);
        assertTrue(CommonAdPrefs.getBoolean("splash_shown_7"));

        CommonAdPrefs.clearCommonAd();
        assertFalse(CommonAdPrefs.getBoolean("splash_shown_7"));
    }

    private static Result route(Application app, String uri) {
        final Result[] out = new Result[1];
        DRouter.build(uri).start(app, result -> out[0] = result);
        ShadowLooper.idleMainLooper();
        return out[0];
    }

    @Test
    public void castApiRouteAnswersCastStateAndOpensPinPage() {
        Application app = RuntimeEnvironment.getApplication();
        DRouter.init(app);
        DRouter.register(RouterKey.build("cloudhub://common/api/<api>").setHold(true), new CastRouter());

        Result state = route(app, "cloudhub://common/api/checkCastOn");
        assertEquals(true, state.getAddition("success"));
        assertEquals(false, state.getAddition("data"));

        Result start = route(app, "cloudhub://common/api/startToCast");
        assertEquals(true, start.getAddition("success"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.galvonex.cast.pin.CastPinActivity", opened.getComponent().getClassName());

        assertEquals(false, route(app, "cloudhub://common/api/unknownApi").getAddition("success"));
    }

    @Test
    public void filePluginAnswersExistenceAndDownloadDir() throws Exception {
        java.io.File file = java.io.File.createTempFile("plugin-", ".txt");
        RecordingMessenger messenger = new RecordingMessenger();
        new flutter.bridge.FileDownloadPlugin().onAttachedToEngine(new EnginePlugin.Binding(messenger));
        assertArrayEquals(new byte[]{1}, messenger.send(api.FileApiSetup.CHANNEL_FILE_EXISTS, file.getPath()));
        file.delete();
        assertArrayEquals(new byte[]{0}, messenger.send(api.FileApiSetup.CHANNEL_FILE_EXISTS, file.getPath()));
        assertEquals(com.galvonex.utils.FilePathUtils.getExternalDownloadPath(), new String(
                messenger.send(api.FileApiSetup.CHANNEL_GET_STRING, "/file/download"), StandardCharsets.UTF_8));
    }

    @Test
    public void routerPluginRepliesFailureForUnknownUrl() throws Exception {
        androidx.fragment.app.FragmentActivity activity =
                org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        RecordingMessenger messenger = new RecordingMessenger();
        new flutter.bridge.RouterPlugin(activity).onAttachedToEngine(new EnginePlugin.Binding(messenger));
        StringBuilder reply = new StringBuilder();
        messenger.handlers.get(api.RouterApiSetup.CHANNEL_OPEN_URL).onMessage(ByteBuffer.wrap(
                "{\"url\":\"cloudhub://nowhere/page\"}".getBytes(StandardCharsets.UTF_8)),
                r -> reply.append(StandardCharsets.UTF_8.decode(r)));
        ShadowLooper.idleMainLooper();
        org.json.JSONObject answer = new org.json.JSONObject(reply.toString());
        assertEquals(false, answer.getBoolean("success"));
        assertEquals("unknown route url:cloudhub://nowhere/page", answer.getString("errorMsg"));
    }

    /** Sends a JSON message on channel; the reply arrives later, into the returned holder. */
    private static String[] sendJson(RecordingMessenger messenger, String channel, String json) {
        final String[] out = new String[1];
        messenger.handlers.get(channel).onMessage(ByteBuffer.wrap(json.getBytes(StandardCharsets.UTF_8)), reply -> {
            byte[] bytes = new byte[reply.remaining()];
            reply.get(bytes);
            out[0] = new String(bytes, StandardCharsets.UTF_8);
        });
        return out;
    }

    /** The net plugin sends a Flutter request to the server and downloads a file to the given path. */
    @Test
    public void netPluginSendsRequestsAndDownloadsFiles() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        try {
            OpenEndpoint.signIn("13800000002", "south-2024");
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl() + "/docrest/file/uploadfile").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=B0");
            try (java.io.OutputStream out = c.getOutputStream()) {
                out.write("--B0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.bin\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                out.write(new byte[4000]);
                out.write("\r\n--B0--\r\n".getBytes(StandardCharsets.UTF_8));
            }
            String fileId = new org.json.JSONObject(OpenEndpoint.read(c.getInputStream())).getJSONObject("data").getString("fileId");
            androidx.fragment.app.FragmentActivity activity = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
            RecordingMessenger messenger = new RecordingMessenger();
            new NetRequestPlugin(activity).onAttachedToEngine(new EnginePlugin.Binding(messenger));

            String[] count = sendJson(messenger, NetApiSetup.CHANNEL_SEND_REQUEST,
                    "{\"requestId\":\"r1\",\"url\":\"/openaccess/newrest/partner/count\",\"params\":{}}");
            OpenEndpoint.await(() -> count[0] != null);
            org.json.JSONObject answer = new org.json.JSONObject(count[0]);
            assertTrue(answer.getBoolean("success"));
            assertEquals(0, new org.json.JSONObject(answer.getString("data")).getInt("data"));

            java.io.File save = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "a.bin");
            String[] download = sendJson(messenger, NetApiSetup.CHANNEL_DOWNLOAD_FILE, "{\"savePath\":\"" + save + "\",\"request\":"
                    + "{\"requestId\":\"d1\",\"url\":\"/xuntong/ecLite/convers/file/download.action?fileId=" + fileId
                    + "\",\"jsonString\":1,\"params\":{\"fileId\":\"" + fileId + "\",\"fileLength\":4000}}}");
            OpenEndpoint.await(() -> download[0] != null);
            answer = new org.json.JSONObject(download[0]);
            assertTrue(answer.getBoolean("success"));
            assertEquals(4000, new java.io.File(answer.getString("data")).length());
        } finally {
            server.stop();
        }
    }
}
