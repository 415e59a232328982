package com.galvonex.fellow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dornemex.eas.eclite.model.Me;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StandInServer;
import testing.OpenEndpoint;

@RunWith(RobolectricTestRunner.class)
public class ShareToFellowActivityTest {

    @Before
    public void logOut() {
        Me.get().userId = null;
    }

    private static Intent shareText(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    @Test
    public void sharedTextOpensColleagueSharePage() throws Exception {
        Me.get().userId = "u-1";
        StandInServer server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        try (ActivityController<ShareToFellowActivity> c =
                     Robolectric.buildActivity(ShareToFellowActivity.class, shareText("hello world")).setup()) {
            WebView web = (WebView) c.get().getWebView().getView();
            OpenEndpoint.await(() -> shadowOf(web).getLastLoadedUrl() != null);
            Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
            assertTrue(page.getPath().endsWith("/lightapp/10171"));
            assertEquals("shareColleague", page.getQueryParameter("source"));
            assertEquals("text", page.getQueryParameter("type"));
            assertEquals("hello world", page.getQueryParameter("content"));
            assertEquals(RuntimeEnvironment.getApplication().getString(com.yhej.yzj.R.string.app_name),
                    page.getQueryParameter("from"));
            assertFalse(c.get().isFinishing());
        } finally {
            OpenEndpoint.signOut();
            server.stop();
        }
    }

    @Test
    public void withoutLoginAsksToLogInAndCloses() {
        try (ActivityController<ShareToFellowActivity> c =
                     Robolectric.buildActivity(ShareToFellowActivity.class, shareText("hi")).setup()) {
            assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            assertTrue(c.get().isFinishing());
        }
    }
}
