package web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.galvonex.web.view.HitTestResult;
import com.galvonex.web.view.WebLongPressHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.webview2.WebViewSettingsAdapter;
import db.ResourceUtils;
import testing.OpenEndpoint;

/** The long-press menu of a page, as the settings adapter joins it to the system WebView. */
@RunWith(RobolectricTestRunner.class)
public class WebLongPressJobsTest {

    private FragmentActivity activity;
    private WebView webView;
    private HitTestResult hit;
    private WebLongPressHandler handler;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new WebView(activity);
        WebViewSettingsAdapter settings = new WebViewSettingsAdapter(webView);
        handler = new WebLongPressHandler(activity, webView, () -> hit, settings);
        // the settings hang the handler on the view; the stand-in WebView of the tests keeps no
        // long-click listener, so the press is given to the handler as the view would
        settings.setWebViewClient(true, handler);
    }

    private AlertDialog longPress(int type, String extra) {
        hit = HitTestResult.create(type, extra);
        handler.onLongClick(webView);
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(AlertDialog menu, int position) {
        ListView list = menu.getListView();
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void longPressOnALinkOffersToCopyIt() {
        AlertDialog menu = longPress(7, "https://example.test/a?b=1");
        assertEquals(1, menu.getListView().getCount());
        assertEquals("Copy link", menu.getListView().getItemAtPosition(0));
        choose(menu, 0);
        assertEquals("https://example.test/a?b=1", ResourceUtils.getClipboardText(activity));
    }

    @Test
    public void savingAnImageThatCannotBeFetchedFails() throws Exception {
        AlertDialog menu = longPress(5, "http://127.0.0.1:1/p.png");
        assertEquals("Save image", menu.getListView().getItemAtPosition(0));
        choose(menu, 0);
        OpenEndpoint.await(() -> {
            ShadowLooper.idleMainLooper();
            return ShadowToast.getTextOfLatestToast() != null;
        });
        assertEquals("Saving failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherHitsShowNoMenu() {
        ShadowDialog.reset();
        longPress(9, "text");
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
