package com.galvonex.networksdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvonex.docrest.safeconfig.FileSafeInfo;
import com.galvonex.docrest.safeconfig.GetFileSafeConfigRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.network.OkHttpUtil;
import testing.OpenEndpoint;

/**
 * Requests sent through NetManager to a server on 127.0.0.1, which the manifest meta-data
 * open_endpoint names as the app's server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {

    private HttpServer server;
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    private volatile int status = 200;
    private volatile String answer = "";

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/docrest/config/get", this::handle);
        server.start();
        OpenEndpoint.pointAt(server);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        seen.put("method", exchange.getRequestMethod());
        seen.put("requestId", String.valueOf(exchange.getRequestHeaders().getFirst("X-Request-Id")));
        seen.put("auth", String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        seen.put("type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        seen.put("appkey", String.valueOf(exchange.getRequestHeaders().getFirst("appkey")));
        seen.put("body", OpenEndpoint.read(exchange.getRequestBody()));
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    @Test
    public void sendRequestPostsSignedJsonAndDeliversTheParsedResultOnTheMainThread() throws Exception {
        answer = "{\"success\":true,\"data\":{\"key\":\"isDownload\",\"value\":\"0\"}}";
        Capture<FileSafeInfo> capture = new Capture<>();
        GetFileSafeConfigRequest request = new GetFileSafeConfigRequest(capture);

        String id = NetManager.getInstance().sendRequest(request);

        assertEquals(request.requestId(), id);
        capture.await();
        assertNotNull(capture.result);
        assertEquals("0", capture.result.getValue());
        assertTrue(capture.onMainThread);
        assertEquals("POST", seen.get("method"));
        assertEquals(id, seen.get("requestId"));
        assertTrue(seen.get("auth"), seen.get("auth").startsWith("OAuth "));
        assertTrue(seen.get("type"), seen.get("type").startsWith("application/json"));
        assertEquals("eHVudG9uZw", seen.get("appkey"));
        assertEquals("isDownload", new JSONObject(seen.get("body")).getString("key"));
    }

    @Test
    public void serverRefusalAndHttpErrorsComeBackAsErrorResponses() {
        answer = "{\"success\":false,\"errorCode\":401,\"error\":\"token expired\"}";
        Response<FileSafeInfo> refused = NetManager.getInstance().performRequest(new GetFileSafeConfigRequest(null));
        assertFalse(refused.isSuccess());
        assertTrue(refused.getError() instanceof ServerException);
        assertEquals(401, refused.getError().getErrorCode());
        assertEquals("token expired", refused.getError().getErrorMessage());

        status = 502;
        answer = "<html>bad gateway</html>";
        Response<FileSafeInfo> failed = NetManager.getInstance().rxRequest(new GetFileSafeConfigRequest(null)).blockingFirst();
        assertFalse(failed.isSuccess());
        assertEquals(502, failed.getError().getErrorCode());
    }

    @Test
    public void unreachableServerIsDeliveredToOnFailure() throws Exception {
        server.stop(0);
        Capture<FileSafeInfo> capture = new Capture<>();

        NetManager.getInstance().sendRequest(new GetFileSafeConfigRequest(capture));

        capture.await();
        assertNotNull(capture.error);
        assertEquals(1000, capture.error.getErrorCode());
    }

    @Test
    public void ipAddressHostsAreResolvedWithoutHttpDns() throws Exception {
        // No runtime service is registered, so a lookup that went on to the HTTPDNS switch would fail.
        assertEquals(Collections.singletonList(InetAddress.getByName("127.0.0.1")),
                OkHttpUtil.dnsResolver.lookup("127.0.0.1"));
    }

    private static final class Capture<T> extends Response.ResponseCallback<T> {
        volatile T result;
        volatile NetworkException error;
        volatile boolean done;
        volatile boolean onMainThread;

        @Override
        protected void onSuccess(T result) {
            this.result = result;
            finish();
        }

        @Override
        protected void onFail(NetworkException exception) {
            this.error = exception;
            finish();
        }

        private void finish() {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10_000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no result delivered", done);
        }
    }
}
