package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.PasswordLoginRequest;
import com.galvonex.networksdk.network.NetManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yhej.yzj.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.AppContext;
import app.session.ServerEndpoints;
import app.team.settings.AppPrefs;
import server.StandInServer;

/**
 * Points the app at a local server: the manifest meta-data open_endpoint names the app's server,
 * the server's handlers read requests and answer JSON through the helpers here, and a test waits
 * with {@link #await} until the answer has been handled on the main looper.
 */
public final class OpenEndpoint {

    private OpenEndpoint() {
    }

    public static void pointAt(HttpServer server) {
        pointAt("http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the stand-in server (stubs/server/users.json) on a free port and points the app at it (im_endpoint at its IM side). */
    public static StandInServer standIn() throws IOException {
        return standIn(new StandInServer(new File("stubs/server/users.json")).start(0));
    }

    /** Points the app at a running stand-in server: open_endpoint at it, im_endpoint at its IM side. */
    public static StandInServer standIn(StandInServer server) {
        pointAt(server.getBaseUrl());
        Context context = AppContext.getContext();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("im_endpoint", server.getImSide().getEndpoint());
        return server;
    }

    /** Signs in on the server as account, as the sign-in screen does: both request stacks carry the token. */
    public static NetManager signIn(String account, String password) {
        NetManager net = NetManager.getInstance();
        BaseLoginRequest.LoginResult login = net.performRequest(new PasswordLoginRequest(account, password, null)).getResult();
        net.setTokenWithSecret(login.token, login.tokenSecret);
        NetworkExecutor.setCredentials(login.token, login.tokenSecret);
        return net;
    }

    /** Types account and password into the sign-in screen (its phone page) and submits; answers the screen. */
    public static LoginActivity submitSignIn(String account, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("extra_show_fagment", "PhoneLoginFragment");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.phone_login_account)).setText(account);
        ((EditText) screen.findViewById(R.id.phone_login_password)).setText(password);
        screen.findViewById(R.id.phone_login_submit).performClick();
        return screen;
    }

    /** Undoes {@link #signIn}. */
    public static void signOut() {
        NetManager.getInstance().setTokenWithSecret(null, null);
        NetworkExecutor.setCredentials(null, null);
    }

    public static void pointAt(String baseUrl) {
        Context context = AppContext.getContext();
        // the manifest's other meta-data (the bridge modules, ...) stay
        android.content.pm.ApplicationInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        Bundle metaData = info.metaData == null ? new Bundle() : new Bundle(info.metaData);
        metaData.putString("open_endpoint", baseUrl);
        info.metaData = metaData;
        // the app reads open_endpoint when it starts; this reads it again, as a start would
        ServerEndpoints.switchEnvironment(context, AppPrefs.getServerType());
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

    /** Runs the main looper until condition holds, for 10 s at the most; fails if it never does. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** As {@link #await}, with the main looper's clock moving on 200 ms a round (for work posted for later). */
    public static void awaitLater(BooleanSupplier condition) throws InterruptedException {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }
}
