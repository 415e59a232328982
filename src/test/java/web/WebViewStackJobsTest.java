package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.domain.UserProtocolInfo;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.ui.activity.AgreementActivity;
import com.galvonex.web.sys.SysWebView;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.team.settings.TeamPrefs;
import app.webview2.ResourceWebViewClient;
import server.StandInServer;
import testing.OpenEndpoint;
import user.CurrentUser;

/** The web view stack: the router's web view on the system core, and the protocol screen built on it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewStackJobsTest {

    private StandInServer server;

    @After
    public void tearDown() {
        NetManager.getInstance().setTokenWithSecret(null, null);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void routedWebViewLoadsItsUrlAndReportsAnOfflineMainFrame() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SampleWebView view = new SampleWebView(activity);
        view.setX5Core(false);
        Bundle route = new Bundle();
        route.putString("url", "https://example.test/page");
        route.putBoolean("disableUA", false);
        view.setTag(route);
        view.initRouterView();

        WebControl control = view.getWebControl();
        SysWebView webView = (SysWebView) control.getWebView();
        assertEquals("https://example.test/page", webView.getUrl());
        assertNotNull(shadowOf((WebView) webView).getJavascriptInterface("AndroidInterface"));
        assertTrue(webView.getSettings().getUserAgentString().contains(";fontScale/"));

        final int[] error = {0};
        control.setErrorListener((code, description) -> error[0] = code);
        ResourceWebViewClient client = (ResourceWebViewClient) shadowOf((WebView) webView).getWebViewClient();
        client.onReceivedError(webView, -8, "timeout", "https://example.test/other");
        assertEquals(0, error[0]);
        client.onReceivedError(webView, -8, "timeout", "https://example.test/page");
        assertEquals(-8, error[0]);
    }

    private ActivityController<AgreementActivity> agreement() {
        UserProtocolInfo info = new UserProtocolInfo();
        info.protocolId = "p-7";
        info.protocolUrl = "https://example.test/protocol";
        Intent intent = new Intent().putExtra("userProtocolInfo", info);
        return Robolectric.buildActivity(AgreementActivity.class, intent).setup();
    }

    @Test
    public void agreeingRecordsTheProtocolOnceTheServerTakesIt() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        String key = "protocolAgreed_" + CurrentUser.getUserId();
        TeamPrefs.getStore().edit().remove(key).commit();
        AgreementActivity activity = agreement().get();
        SampleWebView web = activity.findViewById(R.id.wv_simple_webview);
        assertEquals("https://example.test/protocol", web.getWebControl().getWebView().getUrl());

        activity.findViewById(R.id.tv_agree).performClick();
        OpenEndpoint.await(activity::isFinishing);
        assertTrue(TeamPrefs.getBool(key, false));
        TeamPrefs.getStore().edit().remove(key).commit();
    }

    @Test
    public void agreeingWhenTheServerRefusesRecordsNothing() throws Exception {
        server = OpenEndpoint.standIn();
        String key = "protocolAgreed_" + CurrentUser.getUserId();
        AgreementActivity activity = agreement().get();
        activity.findViewById(R.id.tv_agree).performClick();
        OpenEndpoint.await(activity::isFinishing);
        assertFalse(TeamPrefs.getBool(key, false));
    }
}
