package com.galvonex.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.OpenEndpoint.await;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.account.login.activity.LoginActivity;
import com.melvenix.android.data.prefs.UserPrefs;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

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
        server = new StandInServer(new File("stubs/server/users.json")).start(0);
        OpenEndpoint.pointAt(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private LoginActivity signIn(String account, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("extra_show_fagment", "PhoneLoginFragment");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.phone_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.phone_login_password)).setText(password);
        activity.findViewById(R.id.phone_login_submit).performClick();
        return activity;
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        LoginActivity activity = signIn("13800000001", "wrong");
        TextView error = activity.findViewById(R.id.phone_login_error);
        await(() -> error.getVisibility() == View.VISIBLE);

        assertEquals(StandInServer.ERROR_LOGIN_TEXT, error.getText().toString());
        assertFalse(AppPrefs.isLogin());
        assertEquals("", UserPrefs.getToken());
    }

    @Test
    public void signInStoresTheSessionTheStartReadsBack() throws Exception {
        LoginActivity activity = signIn("13800000001", "north-2024");
        await(activity::isFinishing);

        assertTrue(AppPrefs.isLogin());
        assertFalse(UserPrefs.getToken().isEmpty());
        assertFalse(UserPrefs.getTokenSecret().isEmpty());
        assertEquals("13800000001", AccountPrefs.getInstance().getCurrentUser());
        assertEquals("u-1001", Me.get().id);
    }
}
