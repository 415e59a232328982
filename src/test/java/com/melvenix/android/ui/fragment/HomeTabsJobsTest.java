package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static web.WebScreenJobsTest.message;
import static web.WebScreenJobsTest.send;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.contact.CloudHubContactActivity;
import com.galvonex.domain.LabEntry;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.ui.activity.CompanyIntroduceActivity;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.ui.activity.MyCompanyActivity;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.sync.DataSyncManager;
import app.team.settings.AppPrefs;
import app.team.settings.TeamPrefs;
import server.StandInServer;
import testing.OpenEndpoint;
import web.WebScreenJobsTest;

/**
 * The home's tab pages as the app shows them after sign-in on the stand-in server: the synced
 * conversations, the workbench portal, the contacts, the app centre and the Me settings, each row
 * starting its screen; the rules of the group list sync and of the tab badges.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ActivityController<HomeMainFragmentActivity> controller;
    private HomeMainFragmentActivity home;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        // a sync an earlier test asked for and never saw go out (its looper was reset) would
        // keep this test's syncs waiting behind it
        ((java.util.Map<?, ?>) ReflectionHelpers.getField(DataSyncManager.getInstance(), "pending")).clear();
        HomeMainFragmentActivity.clearHomeState();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppPrefs.setLoggedIn(false);
        ReflectionHelpers.setStaticField(com.galvonex.utils.UserSession.class, "instance", null);
        server.stop();
    }

    /** Signs in as Lin Wei on the sign-in screen and opens the home as the start does. */
    private void signInToHome() throws Exception {
        OpenEndpoint.await(OpenEndpoint.submitSignIn("13800000001", "north-2024")::isFinishing);
        controller = Robolectric.buildActivity(HomeMainFragmentActivity.class, new Intent(app, HomeMainFragmentActivity.class));
        home = controller.setup().get();
    }

    private void tab(int index) {
        ((ViewGroup) home.findViewById(R.id.home_main_tabs)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String tabText(int index) {
        return ((TextView) ((ViewGroup) home.findViewById(R.id.home_main_tabs)).getChildAt(index)).getText().toString();
    }

    /** The view of the showing page that shows text, or null. */
    private View shown(String text) {
        return find(home.findViewById(R.id.home_main_content), text);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row that shows text (or the row holding it) and returns the screen it starts. */
    private Intent tap(String text) {
        shadowOf(app).clearNextStartedActivities();
        View view = shown(text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void messagesTabListsTheSyncedGroupsAndATapOpensTheChat() throws Exception {
        signInToHome();
        OpenEndpoint.awaitLater(() -> shown("Sales Team") != null && shown("Engineering") != null);

        Intent chat = tap("Sales Team");
        assertEquals("com.galvonex.im.chat.ui.ChatActivity", screen(chat));
        assertEquals("g-2001", chat.getStringExtra("groupId"));
        assertEquals("com.melvenix.android.ui.activity.NewMsgActivity", screen(tap("Public accounts")));
    }

    @Test
    public void syncKeepsWhatOnlyTheDeviceKnowsAndAFailedSyncLeavesTheList() throws Exception {
        signInToHome();
        OpenEndpoint.awaitLater(() -> shown("Sales Team") != null && shown("Engineering") != null);
        // what the device has since: a message in, a name of its own, a group gone
        Group stored = Cache.loadGroup("g-2001");
        stored.groupName = "Old name";
        stored.lastMsgContent = "Booth number is B12";
        stored.unreadCount = 3;
        new XTMessageDataHelper(app).saveGroup(stored);
        database.DatabaseManager.getInstance().getDatabase().delete("GroupCacheItem", "groupId = ?", new String[]{"g-2002"});

        // the home coming back syncs: the server's groups and names, the device's last message and count
        controller.pause().resume();
        OpenEndpoint.awaitLater(() -> shown("Sales Team") != null && shown("Engineering") != null);
        assertNotNull(shown("Booth number is B12"));
        assertNotNull(shown("3"));
        assertEquals("Messages 3", tabText(0));

        server.stop();
        new XTMessageDataHelper(app).updateUnreadCount("g-2002", 2);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(shown("Sales Team"));
        assertEquals("Messages 5", tabText(0));

        // opening the chat reads its messages
        tap("Sales Team");
        OpenEndpoint.awaitLater(() -> new XTMessageDataHelper(app).getUnreadCount() == 2);
    }

    /** The shown texts of the showing page, in the order they are drawn. */
    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private boolean listedBefore(String first, String second) {
        List<String> shown = texts(home.findViewById(R.id.home_main_content), new ArrayList<>());
        return shown.contains(first) && shown.indexOf(first) < shown.indexOf(second);
    }

    /** Taps the group settings' top switch of groupId, as the chat opens them, and waits for its toast. */
    private void switchTop(String groupId, String toast) throws Exception {
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class,
                new Intent().putExtra("groupId", groupId)).setup().get();
        settings.findViewById(R.id.switch_top).performClick();
        OpenEndpoint.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        settings.finish();
    }

    @Test
    public void aGroupPinnedToTopIsListedFirstUntilUnpinned() throws Exception {
        signInToHome();
        OpenEndpoint.awaitLater(() -> listedBefore("Sales Team", "Engineering"));
        switchTop("g-2002", "Pinned to top");
        controller.pause().resume();
        OpenEndpoint.awaitLater(() -> listedBefore("Engineering", "Sales Team"));
        switchTop("g-2002", "Unpinned");
        controller.pause().resume();
        OpenEndpoint.awaitLater(() -> listedBefore("Sales Team", "Engineering"));
    }

    @Test
    public void leavingAGroupClosesItsChatAndTakesItOffTheMessagesTab() throws Exception {
        signInToHome();
        OpenEndpoint.awaitLater(() -> shown("Sales Team") != null);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, tap("Sales Team")).setup();
        chat.get().openChatSetting("g-2001", null, false);
        Intent open = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class, open).setup().get();
        settings.findViewById(R.id.logoutGroup).performClick();
        OpenEndpoint.await(settings::isFinishing);
        shadowOf(chat.get()).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertTrue(chat.get().isFinishing());
        chat.pause().stop().destroy();

        // the server pushes the group left over the IM link; its sync drops the group
        OpenEndpoint.awaitLater(() -> shown("Sales Team") == null);
        assertNotNull(shown("Engineering"));
    }

    @Test
    public void workbenchShowsThePortalAppsAndItsRowsAndBadge() throws Exception {
        signInToHome();
        tab(1);
        OpenEndpoint.awaitLater(() -> shown("Attendance") != null);
        // the attendance app, not stored in the app centre, opens its version page
        assertEquals("com.galvonex.web.ui.WebActivity", screen(tap("Attendance")));
        assertEquals("com.galvonex.cast.pin.CastPinActivity", screen(tap("Screen cast")));
        assertEquals("com.galvonex.checkin.homepage.DailyAttendHomePageActivity", screen(tap("Daily check-in")));

        // a page sets the badge of the tab that shows it
        home.setBadgeNumber(4);
        assertEquals("Workbench 4", tabText(1));
        home.setBadgeNumber(0);
        assertEquals("Workbench", tabText(1));
    }

    @Test
    public void theHomeASignInOpensFetchesTheFileSafeConfig() throws Exception {
        signInToHome();
        OpenEndpoint.awaitLater(com.galvonex.docrest.safeconfig.FileSafeUtils::isFileDetailOpen);
    }

    @Test
    public void contactsRowsStartTheirScreens() throws Exception {
        signInToHome();
        tab(3);
        assertEquals("com.galvonex.contact.navorg.OrganStructureActivity", screen(tap("Org structure")));
        assertEquals("com.galvonex.contact.jobtitle.JobTitleSelectionActivity", screen(tap("Job titles")));
    }

    @Test
    public void theSyncedGroupsMembersAreListedAsColleagues() throws Exception {
        signInToHome();
        OpenEndpoint.awaitLater(() -> PersonDao.getInstance().getPersonById("u-1003") != null);
        tab(3);
        CloudHubContactActivity colleagues = Robolectric.buildActivity(CloudHubContactActivity.class, tap("Colleagues")).setup().get();
        ListView list = colleagues.findViewById(R.id.lv_cloudhub_all);
        // the header, Chen Jie, Lin Wei and Zhou Min, who share the user's groups
        OpenEndpoint.awaitLater(() -> list.getAdapter().getCount() == 4);
        assertEquals("Zhou Min", ((PersonDetail) list.getItemAtPosition(3)).name);
    }

    @Test
    public void appsTabListsTheAppCentreSectionsAndOpensAnApp() throws Exception {
        signInToHome();
        tab(4);
        OpenEndpoint.awaitLater(() -> shown("My apps") != null && shown("All apps") != null && shown("Scan") != null);
        // stored in the app centre as its list came, the attendance app opens as itself
        tap("Attendance");
        OpenEndpoint.awaitLater(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.galvonex.attendance.ui.activity.SmartAttendHomeActivity", screen(shadowOf(app).getNextStartedActivity()));
        assertEquals("com.galvonex.newappcenter.ui.search.AppSearchActivity", screen(tap("Search apps")));
    }

    /** The light app page the tapped row opens, loaded. */
    private static WebActivity page(Intent opened) throws Exception {
        WebActivity page = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        OpenEndpoint.await(() -> String.valueOf(WebScreenJobsTest.page(page).getUrl()).contains("/lightapp/101091600?ticket="));
        return page;
    }

    @Test
    public void aPageOpenedFromTheAppsTabSetsThatTabsBadge() throws Exception {
        signInToHome();
        tab(4);
        OpenEndpoint.awaitLater(() -> shown("Approvals") != null);
        send(page(tap("Approvals")), message("xuntong", "setHomeTabBadge", 1, "{\"badgeNumber\":2}"), "javascript:XuntongJSBridge.handleMessageFromXT(1,");
        assertEquals("Apps 2", tabText(4));
    }

    @Test
    public void aPageOpenedFromTheWorkbenchHidesItsHeadCaseAndApps() throws Exception {
        signInToHome();
        tab(1);
        OpenEndpoint.awaitLater(() -> shown("Welcome") != null && shown("Approvals") != null);
        WebActivity page = page(tap("Approvals"));
        send(page, message("xuntong", "hidePortalHeader", 1, "{}"), "javascript:XuntongJSBridge.handleMessageFromXT(1,");
        assertNull(shown("Welcome"));
        // a workbench update the page asks for reaches the portal's event handler
        send(page, message("cloudhub", "cloudoffice.checkWorkbenchUpdate", 2, "{\"name\":\"application_show\",\"ext\":{\"mobileShow\":false}}"),
                "javascript:CloudHubJSBridge.callback(2,");
        OpenEndpoint.awaitLater(() -> shown("Approvals") == null);
    }

    @Test
    public void meRowsStartTheirScreensAndSignOutReturnsToTheLogin() throws Exception {
        signInToHome();
        tab(5);
        assertEquals("com.melvenix.android.ui.activity.AccountAndSafeActivity", screen(tap("Account and safety")));
        Intent lab = tap("Voice to text");
        assertEquals("com.melvenix.android.ui.activity.SwitchSettingActivity", screen(lab));
        assertEquals(1, ((LabEntry) lab.getSerializableExtra("template_param")).getId());

        tap("Developer");
        android.widget.ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        assertEquals("com.melvenix.android.ui.push.FindBugsActivity", screen(shadowOf(app).getNextStartedActivity()));

        Intent login = tap("Sign out");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(AppPrefs.isLogin());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theHomeFetchesTheTeamConfigSoTheDeleteRowOpensTheDeleteScreen() throws Exception {
        signInToHome();
        OpenEndpoint.await(TeamPrefs::isPerfectCancellation);
        tab(5);
        View account = Robolectric.buildActivity(com.melvenix.android.ui.activity.AccountAndSafeActivity.class,
                tap("Account and safety")).setup().get().findViewById(R.id.rl_setting_destroy_account);
        account.performClick();
        assertEquals("com.galvonex.account.logout.AccountDeleteActivity", screen(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void myCompaniesListsTheUsersCompaniesFromTheServerAndATapOpensTheIntroduction() throws Exception {
        signInToHome();
        tab(5);
        MyCompanyActivity screen = Robolectric.buildActivity(MyCompanyActivity.class, tap("My companies")).setup().get();
        ListView list = screen.findViewById(R.id.lv_my_company);
        OpenEndpoint.await(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent intro = shadowOf(screen).getNextStartedActivity();
        assertEquals("Northwind Works", ((CompanyContact) intro.getSerializableExtra(CompanyIntroduceActivity.EXTRA_COMPANY)).name);
    }

    @Test
    public void switchCompanySignsInToTheUsersCompanyAnewAndComesBackHome() throws Exception {
        signInToHome();
        tab(5);
        Intent intent = tap("Switch company");
        assertEquals("nw-10001", intent.getStringExtra("networkid"));
        Me.get().companyName = "Before the switch";
        SwitchCompanyActivity screen = Robolectric.buildActivity(SwitchCompanyActivity.class, intent).setup().get();
        OpenEndpoint.awaitLater(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), screen(next));
        assertEquals("Northwind Works", Me.get().companyName);
    }
}
