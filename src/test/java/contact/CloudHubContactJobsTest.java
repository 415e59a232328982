package contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.galvonex.contact.CloudHubContactActivity;
import com.galvonex.contact.ExtraFrendContactActivity;
import com.melvenix.android.dao.ExtFriendDao;
import com.melvenix.android.dao.PersonDao;
import com.yhej.yzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.jsbridge.JsBridgeEventsTest.PageView;
import app.jsbridge.JsBridgeRouter;
import app.team.settings.TeamPrefs;
import bluetooth.ActivityResultHandler;
import database.DatabaseManager;
import db.PersonSelectionHolder;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The colleague picker a page opens with selectCloudhubContact (through the bridge registry's
 * DefaultBridgeModule), its server check of mobile visibility, its select mode with a hand-entered
 * number, and the external-friend list it forwards from.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudHubContactJobsTest {

    private static final String HEAD = "javascript:XuntongJSBridge.handleMessageFromXT(5,";

    private final ActivityResultHandler results = new ActivityResultHandler();
    private StandInServer server;

    @Before
    public void setUp() {
        // start from no stored persons, whatever an earlier test stored
        DatabaseManager.reset();
        PersonDao.createPersonIndex(DatabaseManager.getInstance().getDatabase());
        DatabaseManager.getInstance().getDatabase().delete(PersonDao.TABLE, null, null);
        DatabaseManager.getInstance().execSQL("DROP TABLE IF EXISTS " + ExtFriendDao.TABLE);
    }

    @After
    public void tearDown() {
        TeamPrefs.setInt("mobileVisibleToAll", 0);
        PersonSelectionHolder.getInstance().clear();
        OpenEndpoint.signOut();
        if (server != null) {
            server.stop();
        }
        DatabaseManager.reset();
    }

    private static void savePerson(String id, String oid, String name, String letter) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.oid = oid;
        person.name = name;
        person.sortLetter = letter;
        person.status = 1;
        PersonDao.getInstance().savePerson(person);
    }

    private JSONObject call(PageView page, String function) throws Exception {
        JsBridgeRouter.processCall((Activity) page.getContext(), page, "xuntong:" + function + ":5", results, null);
        String script = page.lastScript();
        return script == null ? null : new JSONObject(script.substring(HEAD.length(), script.lastIndexOf(',')));
    }

    private static CloudHubContactActivity open(Intent intent, int rows) throws Exception {
        CloudHubContactActivity activity = Robolectric.buildActivity(CloudHubContactActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_cloudhub_all);
        OpenEndpoint.await(() -> list.getAdapter().getCount() == rows + 1);
        return activity;
    }

    @Test
    public void selectCloudhubContactAnswersThePickedColleague() throws Exception {
        savePerson("u-1003", "o-1003", "Zhou Min", "Z");
        savePerson("XT-10000", "o-x", "Helper", "H");
        TeamPrefs.setInt("mobileVisibleToAll", 1);
        PageView page = PageView.shown();
        Activity host = (Activity) page.getContext();

        assertNull(call(page, "selectCloudhubContact"));
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CloudHubContactActivity.class.getName(), started.intent.getComponent().getClassName());

        CloudHubContactActivity picker = open(started.intent, 1);
        ListView list = picker.findViewById(R.id.lv_cloudhub_all);
        list.performItemClick(null, 1, 0);
        assertTrue(picker.isFinishing());
        results.onActivityResult(started.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        JSONObject answer = new JSONObject(page.lastScript().substring(HEAD.length(), page.lastScript().lastIndexOf(',')));
        assertEquals("true", answer.getString("success"));
        JSONObject contact = answer.getJSONObject("data").getJSONArray("contacts").getJSONObject(0);
        assertEquals("Zhou Min", contact.getString("name"));
        assertEquals("o-1003", contact.getString("openId"));
    }

    @Test
    public void bridgeNamesResolveThroughTheRegistryAndCancelAnswersAnError() throws Exception {
        PageView page = PageView.shown();
        assertNull(call(page, "selectCloudhubContact"));
        int code = shadowOf((Activity) page.getContext()).getNextStartedActivityForResult().requestCode;
        results.onActivityResult(code, Activity.RESULT_CANCELED, null);
        JSONObject answer = new JSONObject(page.lastScript().substring(HEAD.length(), page.lastScript().lastIndexOf(',')));
        assertEquals("false", answer.getString("success"));
        assertEquals(page.getContext().getString(R.string.user_cancel), answer.getString("error"));

        assertEquals("404", call(page, "noSuchFunction").getString("errorCode"));
        assertEquals("true", call(page, "getNetworkType").getString("success"));
    }

    @Test
    public void aColleagueIsReturnedOnlyWhenTheServerShowsTheirMobile() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        savePerson("u-1002", "o-1002", "Chen Jie", "C");
        savePerson("u-1003", "o-1003", "Zhou Min", "Z");
        CloudHubContactActivity picker = open(new Intent(), 2);
        ListView list = picker.findViewById(R.id.lv_cloudhub_all);

        // another department: hidden from a non-admin
        list.performItemClick(null, 2, 0);
        OpenEndpoint.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(picker.getString(R.string.contact_cloudhub_empty_hide_phone_error), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        list.performItemClick(null, 1, 0);
        OpenEndpoint.await(picker::isFinishing);
        List<?> picked = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("select_cloudhub_contact_result");
        assertEquals("u-1002", ((PersonDetail) picked.get(0)).id);
    }

    @Test
    public void selectModeAddsAHandEnteredNumberAndConfirmsTheSelection() throws Exception {
        CloudHubContactActivity picker = open(new Intent().putExtra("intent_is_selected_model", true), 0);
        TextView confirm = picker.findViewById(R.id.confirm_btn);
        assertFalse(confirm.isEnabled());

        picker.findViewById(R.id.ll_to_mobile_input).performClick();
        ShadowActivity.IntentForResult input = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(30, input.requestCode);
        InvitesPhoneNumberActivity entry = Robolectric.buildActivity(InvitesPhoneNumberActivity.class, input.intent).setup().get();
        ((EditText) entry.findViewById(R.id.et_invite_phone)).setText("12");
        entry.findViewById(R.id.btn_invite_confirm).performClick();
        assertEquals(entry.getString(R.string.invite_phone_invalid), ShadowToast.getTextOfLatestToast());
        ((EditText) entry.findViewById(R.id.et_invite_phone)).setText("13900000009");
        entry.findViewById(R.id.btn_invite_confirm).performClick();
        assertTrue(entry.isFinishing());

        shadowOf(picker).receiveResult(input.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        assertEquals("Confirm(1)", confirm.getText().toString());
        confirm.performClick();
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("intent_is_confirm_to_end", false));
        List<?> selected = (List<?>) PersonSelectionHolder.getInstance().getData();
        assertEquals("13900000009", ((PersonDetail) selected.get(0)).name);
    }

    @Test
    public void anExternalFriendPickedInItsListIsForwarded() throws Exception {
        PersonDetail friend = new PersonDetail();
        friend.id = "u-1003";
        friend.name = "Zhou Min";
        friend.defaultPhone = "13800000003";
        friend.sortLetter = "Z";
        friend.extstatus = 1;
        ExtFriendDao.getInstance().save(friend);
        CloudHubContactActivity picker = open(new Intent(), 0);

        picker.findViewById(R.id.ll_to_outside_friends).performClick();
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        ExtraFrendContactActivity friends = Robolectric.buildActivity(ExtraFrendContactActivity.class, started.intent).setup().get();
        ListView list = friends.findViewById(R.id.lv_cloudhub_all);
        OpenEndpoint.await(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 0);

        shadowOf(picker).receiveResult(started.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        assertTrue(picker.isFinishing());
        List<?> picked = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("select_cloudhub_contact_result");
        assertEquals("Zhou Min", ((PersonDetail) picked.get(0)).name);
    }
}
