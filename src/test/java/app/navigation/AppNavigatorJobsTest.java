package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dornemex.eas.eclite.model.CsPubAppInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.galvonex.attendance.ui.activity.SmartAttendHomeActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.room.base.RoomDatabaseManager;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.ui.activity.NewMsgActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import app.appaction.AppActionHandler;
import app.appcenter.AppCenterLauncher;
import applaunch.AppRouter;
import attendance.AttendanceState;
import db.PersonSelectionHolder;
import person.PersonDetailResponse;
import request.PublicAccountListRequest;
import server.StandInServer;
import testing.OpenEndpoint;

/** The host actions of AppNavigator, reached as the app center, the web page host and the contact module reach them. */
@RunWith(RobolectricTestRunner.class)
public class AppNavigatorJobsTest {

    private Activity activity;
    private StandInServer server;
    private final AppActionHandler actions = new AppNavigator();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AttendanceState.lastRequestTime.set(0);
        PersonSelectionHolder.getInstance().setData(null);
        OpenEndpoint.signOut();
        if (server != null) {
            server.stop();
            RoomDatabaseManager.getDatabase().getOpenHelper().getWritableDatabase().execSQL(
                    "DELETE FROM app_center_apps WHERE appId = ?", new Object[]{"101091011"});
        }
    }

    private static AppEntity app(String appId) {
        AppEntity item = new AppEntity();
        item.appId = appId;
        item.appName = "Attendance";
        return item;
    }

    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void attendanceAppOutsideTheAppCenterOpensTheVersionPage() {
        AppCenterLauncher.open(activity, app("101091011"));
        Intent page = next();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebActivity.EXTRA_URL).endsWith("/smartatt-mobile/html/version.html?visible=0"));
    }

    @Test
    public void attendanceAppInTheAppCenterChecksSupportOnceThenOpensTheAttendanceHome() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        RoomDatabaseManager.getDatabase().getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO app_center_apps (appId, appName, supportType, hidden, miniApp, isEnableHybrid) VALUES (?, ?, -1, 0, 0, 0)",
                new Object[]{"101091011", "Attendance"});
        // a check still running: the tap only says it is loading
        AttendanceState.lastRequestTime.set(System.currentTimeMillis());
        AppCenterLauncher.open(activity, app("101091011"));
        assertNull(next());

        AttendanceState.lastRequestTime.set(0);
        AppCenterLauncher.open(activity, app("101091011"));
        OpenEndpoint.await(() -> AttendanceState.lastRequestTime.get() == 0);
        Intent home = next();
        assertEquals(SmartAttendHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void miniAppOfTheAppCenterOpensInTheMiniAppContainer() {
        AppEntity item = app("mini-7");
        item.miniApp = true;
        AppCenterLauncher.open(activity, item);
        assertEquals(MiniAppActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void contactModulePicksContactsForResult() {
        contact.AppRouter.getContactService().pickContacts(activity, Collections.singletonList("u-1002"), 3);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, pick.requestCode);
        assertEquals(PersonContactsSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(pick.intent.getBooleanExtra("is_multiple_choice", false));
    }

    @Test
    public void customerServiceLinkOpensTheLinkInsteadOfAChat() {
        CsPubAppInfo info = new CsPubAppInfo();
        info.fUseService = 2;
        info.eventData = "https://help.example/faq";
        AppRouter.getInstance().openCustomerService(activity, info);
        assertEquals("https://help.example/faq", next().getStringExtra(WebActivity.EXTRA_URL));

        info.eventData = "cloudhub://new/message";
        AppRouter.getInstance().openCustomerService(activity, info);
        assertEquals(NewMsgActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void customerServiceAccountOpensItsChatOrTheManagerPageOrDialsWithoutOne() {
        CsPubAppInfo info = new CsPubAppInfo();
        AppRouter.getInstance().openCustomerService(activity, info);
        assertEquals(Intent.ACTION_DIAL, next().getAction());

        info.fSerPubPersonDetail = new PersonDetail();
        info.fSerPubPersonDetail.id = "XT-cs-1";
        info.eventData = "order-55";
        AppRouter.getInstance().openCustomerService(activity, info);
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("order-55", chat.getStringExtra("intent_eventdata_from_customer_service"));

        info.fSerPubPersonDetail.manager = 1;
        AppRouter.getInstance().openCustomerService(activity, info);
        Intent manage = next();
        assertEquals(PublicInfoActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals("XT-cs-1", manage.getStringExtra("userId"));
    }

    @Test
    public void unsubscribedServiceAccountIsSubscribedWhenItsChatOpens() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        CsPubAppInfo info = new CsPubAppInfo();
        info.fSerPubPersonDetail = new PersonDetail();
        info.fSerPubPersonDetail.id = "XT-cs-1";
        info.fSerPubPersonDetail.subscribe = 1;
        AppRouter.getInstance().openCustomerService(activity, info);
        assertEquals(ChatActivity.class.getName(), next().getComponent().getClassName());
        PersonDetailResponse list = new PersonDetailResponse();
        OpenEndpoint.await(() -> {
            NetClient.execute(new PublicAccountListRequest(), list);
            return !list.persons.isEmpty();
        });
        assertEquals("XT-cs-1", list.persons.get(0).id);
    }

    @Test
    public void appMessageAndAppDetailOpenTheAppAndItsAccount() {
        actions.sendAppMessage(activity, "900003", "File Helper", null, 0, "https://files.example/x");
        assertEquals("900003", next().getStringExtra(WebActivity.EXTRA_APP_ID));
        actions.openAppDetail(activity, "XT-900003");
        assertEquals("XT-900003", next().getStringExtra("userId"));
    }

    @Test
    public void shareAndForwardOfferTheContent() {
        actions.shareFile(activity, "a.pdf", "application/pdf", Uri.parse("content://files/a.pdf"));
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());

        RecMessageItem message = new RecMessageItem();
        message.msgType = 2;
        message.content = "hello";
        actions.forwardMessage(activity, "app", "web", null, null, message);
        assertEquals(ForwardingSelectActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void personPicksReturnThePickedPersonWithItsId() {
        String[] picked = new String[2];
        actions.selectPerson(activity, "group-1", (detail, personId) -> {
            picked[0] = detail.name;
            picked[1] = personId;
        });
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("group-1", pick.getStringExtra("intent_extra_groupid"));
        assertFalse(pick.getBooleanExtra("is_multiple_choice", true));
        PersonDetail person = new PersonDetail();
        person.id = "u-1002";
        person.name = "Wang Fang";
        PersonSelectionHolder.getInstance().setData(new ArrayList<>(Collections.singletonList(person)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals("Wang Fang", picked[0]);
        assertEquals("u-1002", picked[1]);

        actions.pickPersonInfo(activity, "web", (detail, personId) -> picked[0] = null);
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("Wang Fang", picked[0]);
    }

    @Test
    public void appLinksAndCommandsReportWhetherSomethingOpened() throws Exception {
        String[] result = new String[3];
        actions.fetchAppInfo(activity, "cloudhub://new/message", (code, data, error) -> result[0] = code);
        assertEquals("0", result[0]);
        actions.fetchAppInfo(activity, "nowhere://app", (code, data, error) -> result[0] = code);
        assertEquals("-1", result[0]);
        // a command names a mini app, opened by its route
        assertTrue(actions.handleJsonCommand(activity, "todo", new JSONObject()));
    }
}
