package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.web.ui.WebHelper;
import com.galvonex.web.ui.WebNavigationController;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;
import com.melvenix.android.ui.view.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.jsbridge.JsBridgeModuleRegistry;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.HistoryOperation;
import com.galvonex.web.view.WebViewCompat;
import java.util.ArrayList;
import java.util.List;
import vc.NavigationController;
import server.StandInServer;
import testing.OpenEndpoint;

/** The light app page host: its title bar (menu, close, customer service) driven by WebNavigationController. */
@RunWith(RobolectricTestRunner.class)
public class WebHelperJobsTest {

    private StandInServer server;
    private FragmentActivity activity;
    private TitleBar bar;
    private WebControl control;
    private SampleWebView view;

    @Before
    public void setUp() {
        JsBridgeModuleRegistry.getInstance(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        bar = new TitleBar(activity);
        view = new SampleWebView(activity);
        view.setX5Core(false);
        control = view.getWebControl();
    }

    @After
    public void tearDown() {
        OpenEndpoint.signOut();
        if (server != null) {
            server.stop();
        }
    }

    private WebNavigationController controller(WebParams params) {
        RelativeLayout root = new RelativeLayout(activity);
        FrameLayout content = new FrameLayout(activity);
        root.addView(bar);
        root.addView(content, new RelativeLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        WebNavigationController controller = new WebNavigationController(activity, control);
        controller.bindViews(root, content, bar);
        controller.init(params);
        return controller;
    }

    @Test
    public void titleBarMenuOpensThePageInTheBrowserWithoutItsTicket() {
        controller(new WebParams.Builder().setAppId("900003").setTitle("Files").create());
        control.getWebView().loadUrl("https://example.test/p?a=1&ticket=x");
        assertEquals("Files", bar.getTopTitle());
        ListView menu = bar.getPopUpWindow().getListView();
        // refresh, forward, share, open in browser
        assertEquals(4, menu.getAdapter().getCount());
        menu.performItemClick(null, 3, 3);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.test/p?a=1"), view.getData());
    }

    @Test
    public void pageFlagsHideTheBarAndCloseFinishesWithoutPageCallback() {
        WebNavigationController controller = controller(new WebParams.Builder().setUrl("https://example.test/").create());
        controller.onOpenPage("https://example.test/?isNavHidden=true");
        assertEquals(View.GONE, bar.getVisibility());
        bar.getBtn_close().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerServiceButtonOpensTheAppsServiceChat() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        WebNavigationController controller = controller(new WebParams.Builder().setAppId("900003").create());
        controller.onReload();
        OpenEndpoint.await(() -> bar.getRightBtnIconTwo().hasOnClickListeners());
        bar.getRightBtnIconTwo().performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("XT-cs-900003", chat.getStringExtra("userId"));
    }

    private WebHelper helper(boolean finishOnBack) {
        WebHelper helper = new WebHelper(activity, view, finishOnBack, false);
        RelativeLayout root = new RelativeLayout(activity);
        FrameLayout content = new FrameLayout(activity);
        root.addView(bar);
        root.addView(content, new RelativeLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        helper.bindTitleBar(root, content, bar);
        return helper;
    }

    @Test
    public void lightAppPageOpensThroughTheHelperWithItsTicket() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        WebHelper helper = helper(true);
        helper.load(new WebParams.Builder().setUrl("https://example.test/start").create());
        helper.loadPage("900003", null);
        OpenEndpoint.await(() -> String.valueOf(control.getWebView().getUrl()).contains("/lightapp/900003?ticket="));
        helper.release();
    }

    @Test
    public void finishBroadcastClosesOnlyAPageThatFinishesOnBack() {
        WebHelper embedded = helper(false);
        activity.sendBroadcast(new Intent("define_webview_finish"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        embedded.release();

        view = new SampleWebView(activity);
        WebHelper own = new WebHelper(activity, view, true, false);
        activity.sendBroadcast(new Intent("define_webview_finish"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        own.release();
    }

    @Test
    public void historyOperationMovesOnlyWhereTheHostsHistoryReaches() {
        final List<String> calls = new ArrayList<>();
        NavigationController navigation = new NavigationController() {
            public void goBack() { calls.add("back"); }
            public boolean canGoBackOrForward(int steps) { return steps == -1; }
            public void goBackOrForward(int steps) { calls.add("go " + steps); }
            public void reload() { calls.add("reload"); }
        };
        WebViewCompat page = (WebViewCompat) control.getWebView();
        new HistoryOperation().execute(page, "900003", "history", "1", "{\"action\":\"go\",\"steps\":-2}", activity, null, navigation);
        new HistoryOperation().execute(page, "900003", "history", "2", "{\"action\":\"go\",\"steps\":-1}", activity, null, navigation);
        new HistoryOperation().execute(page, "900003", "history", "3", "{\"action\":\"reload\"}", activity, null, navigation);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("go -1", "reload"), calls);
    }
}
