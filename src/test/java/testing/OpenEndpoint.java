package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import app.AppContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Points the app at a local server: the manifest meta-data open_endpoint names the app's server,
 * and the server's handlers read requests and answer JSON through the helpers here.
 */
public final class OpenEndpoint {

    private OpenEndpoint() {
    }

    public static void pointAt(HttpServer server) {
        pointAt("http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static void pointAt(String baseUrl) {
        Context context = AppContext.getContext();
        Bundle metaData = new Bundle();
        metaData.putString("open_endpoint", baseUrl);
        shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
    }

    public static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
