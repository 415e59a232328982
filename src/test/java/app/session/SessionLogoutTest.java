package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.data.prefs.UserPrefs;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.team.settings.AppPrefs;
import config.ImageCompressConfig;

/**
 * The session of the signed-in user: pending values become current on commit and survive a
 * restart through UserPrefs; logout drops the session and the user's local traces.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionLogoutTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
    }

    @Test
    public void committedDomainIsRestoredOnLoad() {
        UserSession.setPendingDomain("acme.example");
        UserSession.setPendingToken("tok");
        UserSession.commitPending();
        assertEquals("tok", UserSession.getToken());

        UserSession.clearSession();
        assertEquals("", UserSession.getDomain());
        UserSession.loadSession();
        assertEquals("acme.example", UserSession.getDomain());
    }

    @Test
    public void validTokenNeedsLoginTokenAndSecret() {
        SharedPreferences prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        prefs.edit().putString("token", "t").putString("tokenSecret", "s").commit();
        AppPrefs.setLoggedIn(false);
        assertFalse(UserSession.hasValidToken());
        AppPrefs.setLoggedIn(true);
        assertTrue(UserSession.hasValidToken());
        prefs.edit().putString("tokenSecret", "").commit();
        assertFalse(UserSession.hasValidToken());
    }

    @Test
    public void logoutClearsSessionAndKeepsJobNoForSignIn() throws Exception {
        Me.get().id = "u1";
        Me.get().jobNo = "J007";
        MMKV.mmkvWithID("yzj_feature_configs", MMKV.MULTI_PROCESS_MODE).encode("jobNoLogin", true);
        AppPrefs.setLoggedIn(true);
        UserSession.setPendingDomain("acme.example");
        UserSession.commitPending();
        UserSession.setToken("tok");
        File compressed = new File(ImageCompressConfig.compressDir, "a.jpg");
        compressed.getParentFile().mkdirs();
        assertTrue(compressed.createNewFile());

        LogoutHelper.logout(context);

        assertEquals("", UserSession.getDomain());
        assertEquals("", UserSession.getToken());
        assertEquals("", UserPrefs.getNetwork());
        assertFalse(AppPrefs.isLogin());
        assertFalse(compressed.exists());
        assertEquals("", context.getSharedPreferences("account_password", Context.MODE_PRIVATE).getString("password", null));
        assertEquals("J007", context.getSharedPreferences("global_prefs", Context.MODE_PRIVATE).getString("login_user_name", null));
    }

    @Test
    public void logoutWithoutJobNoLoginKeepsNoUserName() {
        Me.get().jobNo = "J008";
        MMKV.mmkvWithID("yzj_feature_configs", MMKV.MULTI_PROCESS_MODE).encode("jobNoLogin", false);
        LogoutHelper.logout(context);
        assertNull(context.getSharedPreferences("global_prefs", Context.MODE_PRIVATE).getString("login_user_name", null));
    }
}
