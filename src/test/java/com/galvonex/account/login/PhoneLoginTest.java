package com.galvonex.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.OpenEndpoint.await;

import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.account.login.activity.LoginActivity;
import com.melvenix.android.data.prefs.UserPrefs;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.AccountPrefs;
import app.team.settings.AppPrefs;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * Sign-in on the account and password screen against the stand-in server, which the manifest
 * meta-data open_endpoint names.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = OpenEndpoint.standIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        LoginActivity activity = OpenEndpoint.submitSignIn("13800000001", "wrong");
        TextView error = activity.findViewById(R.id.phone_login_error);
        await(() -> error.getVisibility() == View.VISIBLE);

        assertEquals(StandInServer.ERROR_LOGIN_TEXT, error.getText().toString());
        assertFalse(AppPrefs.isLogin());
        assertEquals("", UserPrefs.getToken());
    }

    @Test
    public void signInStoresTheSessionTheStartReadsBack() throws Exception {
        LoginActivity activity = OpenEndpoint.submitSignIn("13800000001", "north-2024");
        await(activity::isFinishing);

        assertTrue(AppPrefs.isLogin());
        assertFalse(UserPrefs.getToken().isEmpty());
        assertFalse(UserPrefs.getTokenSecret().isEmpty());
        assertEquals("13800000001", AccountPrefs.getInstance().getCurrentUser());
        assertEquals("u-1001", Me.get().id);
    }
}
