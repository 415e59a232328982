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
import com.galvonex.ui.activity.AgreementActivity;
import com.galvonex.web.sys.SysWebView;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import com.galvonex.web.ui.BaseWebLoader;
import com.galvonex.web.ui.RetryButtonBinder;
import com.galvonex.web.ui.WebProgressPresenter;

import java.util.ArrayList;
import java.util.List;

import com.dornemex.eas.eclite.model.SendMessageItem;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.web.miniapp.MiniAppLoadingView;

import app.hybrid.ShareHelper;
import app.jsbridge.JsBridgeModuleRegistry;
import app.team.settings.TeamPrefs;
import app.webview2.ResourceWebViewClient;
import server.StandInServer;
import testing.OpenEndpoint;
import user.CurrentUser;

/** The web view stack: the router's web view on the system core, and the protocol screen built on it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewStackJobsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // the bridge registry is built once per run from the manifest's module meta-data, which
        // OpenEndpoint.pointAt replaces: build it first, as the app's start would
        JsBridgeModuleRegistry.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        OpenEndpoint.signOut();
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

    /** Records what a loader tells the page's navigation. */
    private static class Navigation implements BaseWebLoader.NavigationListener {
        final List<String> pages = new ArrayList<>();

        @Override public void onOpenUrl(String url) { }

        @Override public void onOpenPage(String url) { pages.add(url); }

        @Override public void onReload() { }

        @Override public void onOpenApp(String titleBgColor) { }
    }

    private WebControl sysWebControl(FragmentActivity activity) {
        SampleWebView view = new SampleWebView(activity);
        view.setX5Core(false);
        return view.getWebControl();
    }

    @Test
    public void lightAppLoaderOpensTheUrlWithTheTicket() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebControl control = sysWebControl(activity);
        Navigation nav = new Navigation();
        BaseWebLoader loader = BaseWebLoader.create(false, activity, control, nav,
                new WebProgressPresenter(activity, control), new RetryButtonBinder(() -> { }));
        loader.setAppParams("10151", null);
        loader.load();
        OpenEndpoint.await(() -> !nav.pages.isEmpty());
        assertTrue(nav.pages.get(0).contains("/lightapp/10151?ticket="));
        assertEquals(nav.pages.get(0), control.getWebView().getUrl());
    }

    @Test
    public void lightAppLoaderShowsRetryAfterThreeFailedTickets() throws Exception {
        server = OpenEndpoint.standIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebControl control = sysWebControl(activity);
        final int[] retries = {0};
        RetryButtonBinder retry = new RetryButtonBinder(() -> retries[0]++);
        View retryView = new View(activity);
        retryView.setVisibility(View.GONE);
        retry.bind(retryView);
        BaseWebLoader loader = BaseWebLoader.create(false, activity, control, new Navigation(),
                new WebProgressPresenter(activity, control), retry);
        loader.setAppParams("10151", null);
        loader.load();
        OpenEndpoint.await(() -> retryView.getVisibility() == View.VISIBLE);
        retryView.performClick();
        assertEquals(View.GONE, retryView.getVisibility());
        assertEquals(1, retries[0]);
    }

    @Test
    public void hybridLoaderLoadsTheAppsStartUrl() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebControl control = sysWebControl(activity);
        BaseWebLoader loader = BaseWebLoader.create(true, activity, control, new Navigation(),
                new WebProgressPresenter(activity, control), new RetryButtonBinder(() -> { }));
        loader.setAppParams("10152", null);
        loader.load2();
        OpenEndpoint.await(() -> control.getWebView().getUrl() != null);
        assertTrue(control.getWebView().getUrl().contains("/lightapp/10152?ticket="));
    }

    @Test
    public void progressBarShowsWhileThePageLoads() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebControl control = sysWebControl(activity);
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setProgressDrawable(new LayerDrawable(new Drawable[]{new ColorDrawable(), new ColorDrawable(), new ColorDrawable()}));
        WebProgressPresenter presenter = new WebProgressPresenter(activity, control);
        presenter.bindProgressBar(bar);
        presenter.onTitleChanged("#FF0000");
        WebView webView = (WebView) control.getWebView();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void sharingAPageOffersTheChatForwardFirst() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareHelper.shareWebPage(activity, null, 0, null, "https://example.test/news", "", "News");
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog panel = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, panel.getListView().getCount());
        assertEquals("Send to a chat", panel.getListView().getItemAtPosition(0));
        shadowOf(panel.getListView()).performItemClick(0);

        Intent forward = shadowOf(activity).getNextStartedActivity();
        SendMessageItem item = (SendMessageItem) forward.getSerializableExtra("ShareMsg");
        JSONObject param = new JSONObject(item.param);
        assertEquals("https://example.test/news", param.getString("webpageUrl"));
        assertEquals("News", param.getString("title"));
    }

    @Test
    public void miniAppLoadingLayoutCoversThePageUntilItHasLoaded() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebControl control = sysWebControl(activity);
        LinearLayout loading = new LinearLayout(activity);
        loading.setId(R.id.mini_app_loading_layout);
        LottieAnimationView anim = new LottieAnimationView(activity);
        anim.setId(R.id.mini_app_loading_anim);
        ImageView icon = new ImageView(activity);
        icon.setId(R.id.mini_app_loading_app_icon);
        TextView name = new TextView(activity);
        name.setId(R.id.mini_app_loading_app_name);
        loading.addView(anim);
        loading.addView(icon);
        loading.addView(name);
        FrameLayout parent = new FrameLayout(activity);
        View page = new View(activity);
        page.setId(R.id.act_web_swv);
        parent.addView(page);
        parent.addView(loading);
        activity.setContentView(parent);

        MiniAppLoadingView loadingView = new MiniAppLoadingView(activity, control);
        loadingView.bindLayout(parent);
        loadingView.onPageStarted("Expenses", null);
        WebView webView = (WebView) control.getWebView();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onProgressChanged(webView, 30);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.INVISIBLE, page.getVisibility());
        assertEquals("Expenses", name.getText().toString());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
    }
}
