package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.OpenEndpoint.await;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.dornemex.eas.eclite.cache.Cache;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.guide.GuideActivity;
import com.galvonex.im.pin.PinActivity;
import com.galvonex.im.pin.PinViewModel;
import com.galvonex.privacy.StartPrivacyActivity;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The program's start as the launcher and the system drive it: the first start asks for the
 * privacy terms, then shows the guide and the login; a signed-in start opens the home with its
 * tabs; a cloudhub:// login link reaches the login screen with the link's account.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        // the device's storage: the start closes the app when less than 5 MB is free
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 18, 1 << 18, 1 << 18);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity start(Intent intent) {
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
    }

    /** Answers the activity's permission request as the system does when nothing is granted. */
    private static void denyPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, -1);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
    }

    /** Runs the app until it starts an activity (not the permission dialog), and returns what it started. */
    private static Intent nextStarted(Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> {
            if (started[0] == null || started[0].getComponent() == null) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                started[0] = shadowOf(from).getNextStartedActivity();
            }
            return started[0] != null && started[0].getComponent() != null;
        });
        return started[0];
    }

    /** The first start shows the privacy terms; the user agrees, and is asked for permissions. */
    private static void agreeToPrivacy(Activity start) {
        Intent privacy = shadowOf(start).getNextStartedActivity();
        assertEquals(StartPrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        Activity terms = Robolectric.buildActivity(StartPrivacyActivity.class, privacy).setup().get();
        terms.findViewById(R.id.start_privacy_agree).performClick();
        assertTrue(terms.isFinishing());
        shadowOf(start).receiveResult(privacy, shadowOf(terms).getResultCode(), null);
        denyPermissions(start);
    }

    @Test
    public void firstStartAsksForPrivacyThenGuidesToLogin() throws Exception {
        Activity start = start(launcherIntent());
        agreeToPrivacy(start);

        Intent guide = nextStarted(start);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        Activity guideScreen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        for (int page = 0; page < 3; page++) {
            guideScreen.findViewById(R.id.guide_next).performClick();
        }
        assertEquals(LoginActivity.class.getName(), nextStarted(guideScreen).getComponent().getClassName());
    }

    @Test
    public void signedInStartOpensTheHomeWithOneTabAMenu() throws Exception {
        LoginActivity loginScreen = OpenEndpoint.submitSignIn("13800000001", "north-2024");
        await(loginScreen::isFinishing);
        Intent restart = shadowOf(loginScreen).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        // the company's network id, as the requests that name it read it
        assertEquals("nw-10001", UserPrefs.getNetworkId());

        Activity start = start(restart);
        agreeToPrivacy(start);
        Intent home = nextStarted(start);
        assertEquals(HomeMainFragmentActivity.class.getName(), home.getComponent().getClassName());

        HomeMainFragmentActivity homeScreen = Robolectric.buildActivity(HomeMainFragmentActivity.class, home).setup().get();
        ViewGroup tabs = homeScreen.findViewById(R.id.home_main_tabs);
        assertEquals(6, tabs.getChildCount());
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(homeScreen.getSupportFragmentManager().findFragmentByTag("CONTACTS").isVisible());
        assertTrue(tabs.getChildAt(3).isSelected());
    }

    @Test
    public void pinLinkOfASignedInUserOpensThePinnedMessagesOverTheHome() throws Exception {
        LoginActivity loginScreen = OpenEndpoint.submitSignIn("13800000001", "north-2024");
        await(loginScreen::isFinishing);
        shadowOf(loginScreen).getNextStartedActivity(); // its restart, not followed here
        Activity start = start(new Intent(Intent.ACTION_VIEW, Uri.parse("cloudhub://pin?groupId=g-2001&msgId=m-2001-1"))
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class));
        agreeToPrivacy(start);
        Intent pins = nextStarted(start); // the latest first: the pins over the home
        assertEquals(PinActivity.class.getName(), pins.getComponent().getClassName());
        assertEquals("g-2001", pins.getStringExtra("groupId"));
        assertEquals(HomeMainFragmentActivity.class.getName(), nextStarted(start).getComponent().getClassName());

        // the group stored at sign-in is read in the background and handed to the screen
        await(() -> Cache.loadGroup("g-2001") != null);
        PinActivity screen = Robolectric.buildActivity(PinActivity.class, pins).setup().get();
        PinViewModel model = new ViewModelProvider(screen).get(PinViewModel.class);
        await(() -> model.getGroupLiveData().getValue() != null);
    }

    @Test
    public void loginLinkOpensTheLoginWithItsAccount() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cloudhub://login?account=13800000002&password=x"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(StartActivity.class.getName(), target.activityInfo.name);

        Activity start = start(link.setClassName(target.activityInfo.packageName, target.activityInfo.name));
        Intent login = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Activity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("13800000002",
                ((EditText) loginScreen.findViewById(R.id.phone_login_account)).getText().toString());
    }
}
