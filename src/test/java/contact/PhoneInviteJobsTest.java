package contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.galvonex.contact.LocalMobileContactActivty;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import testing.OpenEndpoint;

/**
 * Inviting by mobile number (the server takes a number once, never a colleague's), and the
 * phone-contact picker's selection rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneInviteJobsTest {

    private StandInServer server;

    @After
    public void tearDown() {
        OpenEndpoint.signOut();
        if (server != null) {
            server.stop();
        }
    }

    private static InvitesPhoneNumberActivity invite(String phone) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitesPhoneNumberActivity.class)
                .putExtra("key_isinvitation_approve", "0").putExtra("extra_f_content", phone);
        InvitesPhoneNumberActivity activity = Robolectric.buildActivity(InvitesPhoneNumberActivity.class, intent).setup().get();
        ShadowToast.reset();
        activity.findViewById(R.id.btn_invite_confirm).performClick();
        OpenEndpoint.await(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void aNumberIsInvitedOnceAndNeverAColleague() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000001", "north-2024");

        InvitesPhoneNumberActivity first = invite("13900000009");
        assertEquals(first.getString(R.string.invite_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());

        InvitesPhoneNumberActivity again = invite("13900000009");
        assertEquals("Already invited", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        invite("13800000003");
        assertEquals("Already a colleague", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void multiSelectKeepsTheMinimumAndAChipTapDeselects() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalMobileContactActivty.class)
                .putExtra("req_select_mobile_contact_ismulti", true)
                .putExtra("req_select_mobile_contact_min", 2)
                .putExtra("req_select_mobile_contact_max", 3)
                .putExtra("req_select_mobile_contact_selected", "[{\"phone\":\"+86 139-0000-0009\",\"name\":\"Wu Lan\"}]");
        LocalMobileContactActivty picker = Robolectric.buildActivity(LocalMobileContactActivty.class, intent).setup().get();
        TextView confirm = picker.findViewById(R.id.confirm_btn);

        confirm.performClick();
        assertEquals(picker.getString(R.string.toast_75, 2), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        ((AdapterView<?>) picker.findViewById(R.id.hlv_selected_person)).performItemClick(null, 0, 0);
        assertEquals(picker.getString(R.string.personcontactselect_default_btnText), confirm.getText().toString());
        assertFalse(confirm.isEnabled());
    }

    @Test
    public void multiSelectWithoutAMaximumReturnsTheSelection() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalMobileContactActivty.class)
                .putExtra("req_select_mobile_contact_ismulti", true)
                .putExtra("req_select_mobile_contact_selected", "[{\"phone\":\"+86 139-0000-0009\",\"name\":\"Wu Lan\"}]");
        LocalMobileContactActivty picker = Robolectric.buildActivity(LocalMobileContactActivty.class, intent).setup().get();
        picker.findViewById(R.id.confirm_btn).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(1, ((java.util.List<?>) shadowOf(picker).getResultIntent()
                .getSerializableExtra("select_mobile_contact_result")).size());
    }
}
