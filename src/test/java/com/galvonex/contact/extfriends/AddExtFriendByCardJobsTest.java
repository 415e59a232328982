package com.galvonex.contact.extfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.GetPartnerNumRequest;
import com.galvonex.search.contact.model.remote.SearchExtPersonsWebRequest;
import com.intsig.sdk.ContactInfo;
import com.melvenix.android.ui.activity.SettingContactTagsActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.StandInServer;
import testing.OpenEndpoint;

/**
 * Adding an external friend from a scanned business card on the stand-in server: rows from the
 * card, remarks, labels and tags edited, the save, and the rules that keep a card from saving.
 */
@RunWith(RobolectricTestRunner.class)
public class AddExtFriendByCardJobsTest {

    private StandInServer server;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        caller = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        OpenEndpoint.signOut();
        server.stop();
    }

    private static ContactInfo card(String name, String phone, String company) {
        ContactInfo info = new ContactInfo();
        info.getItems().add(new ContactInfo.CompanyItem(company));
        if (phone != null) {
            info.getItems().add(new ContactInfo.PhoneItem(phone));
        }
        info.getItems().add(new ContactInfo.NameItem(name));
        return info;
    }

    private AddExtFriendByCardActivity open(ContactInfo info, String tag) throws InterruptedException {
        return open(info, null, tag);
    }

    private AddExtFriendByCardActivity open(ContactInfo info, String imagePath, String tag) throws InterruptedException {
        AddExtFriendByCardActivity.start(caller, info, imagePath, tag);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AddExtFriendByCardActivity activity = Robolectric.buildActivity(AddExtFriendByCardActivity.class, intent).setup().get();
        // the CRM types come from the server
        OpenEndpoint.await(() -> activity.findViewById(R.id.tv_crm_type).getTag() != null);
        return activity;
    }

    /** The row of the card whose item has the type. */
    private static View row(Activity activity, int container, String type) {
        LinearLayout rows = activity.findViewById(container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object tag = rows.getChildAt(i).getTag();
            if (tag instanceof LoginContact && type.equals(((LoginContact) tag).type)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static void save(Activity activity) {
        ((TitleBar) activity.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
    }

    @Test
    public void savedCardBecomesExtFriendOnceWithPictureRemarkLabelAndTags() throws Exception {
        File picture = File.createTempFile("card", ".png");
        picture.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AddExtFriendByCardActivity activity = open(card("Li Lei", "13912345678", "Acme"), picture.getPath(), "type_jump_personal_info");
        ((EditText) row(activity, R.id.ll_dynamic_add, "N").findViewById(R.id.et_value)).setText("Lei Li");
        assertEquals(View.GONE, activity.findViewById(R.id.item_belong_customer).getVisibility());

        // a remark, relabelled through the label screen
        activity.findViewById(R.id.iv_add_moreremark).performClick();
        View remark = ((LinearLayout) activity.findViewById(R.id.ll_extra_remark)).getChildAt(0);
        ((EditText) remark.findViewById(R.id.et_value)).setText("met at the fair");
        remark.findViewById(R.id.tv_key).performClick();
        Intent labelRequest = shadowOf(activity).getNextStartedActivity();
        SettingContactTagsActivity labels = Robolectric.buildActivity(SettingContactTagsActivity.class, labelRequest).setup().get();
        ((LinearLayout) labels.findViewById(R.id.ll_contact_tag_choices)).getChildAt(2).performClick();
        shadowOf(activity).receiveResult(labelRequest, Activity.RESULT_OK, shadowOf(labels).getResultIntent());
        assertEquals(activity.getString(R.string.contact_email), ((TextView) remark.findViewById(R.id.tv_key)).getText().toString());

        // tags
        activity.findViewById(R.id.ll_item_tags).performClick();
        Intent tagsRequest = shadowOf(activity).getNextStartedActivity();
        SetExtFriendTags tags = Robolectric.buildActivity(SetExtFriendTags.class, tagsRequest).setup().get();
        ((EditText) tags.findViewById(R.id.et_ext_friend_tags)).setText("vip, fair");
        save(tags);
        shadowOf(activity).receiveResult(tagsRequest, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        assertEquals("vip，fair", ((TextView) activity.findViewById(R.id.tv_tags_value)).getText().toString());

        save(activity);
        OpenEndpoint.await(activity::isFinishing);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentNewActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("card-1_ext", profile.getStringExtra("userId"));
        // he is now among the user's external friends
        SearchExtPersonsWebRequest search = new SearchExtPersonsWebRequest(null);
        search.setWork("lei");
        search.setBegin(1);
        search.setCount(20);
        assertEquals("Lei Li", NetManager.getInstance().performRequest(search).getResult().infoList.get(0).person.name);
        assertEquals(Integer.valueOf(1), NetManager.getInstance().performRequest(new GetPartnerNumRequest(null)).getResult());

        // the same phone a second time: the server has him already
        AddExtFriendByCardActivity again = open(card("Li Lei", "13912345678", "Acme"), "type_jump_personal_info");
        save(again);
        OpenEndpoint.await(() -> "Already an external friend".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void crmCardNeedsItsCustomerAndPicksCrmTypeOnlyOutsideCrmMode() throws Exception {
        AddExtFriendByCardActivity crm = open(card("Han Mei", "13912340000", "Acme"), "type_jump_crm");
        EditText customer = crm.findViewById(R.id.item_belong_customer_value);
        assertEquals("Acme", customer.getText().toString());
        customer.setText(" ");
        save(crm);
        assertEquals(crm.getString(R.string.input_belong_client), ShadowToast.getTextOfLatestToast());
        crm.findViewById(R.id.items_crm_type).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());

        customer.setText("Acme Ltd");
        save(crm);
        // no CRM app named by the server: told so, and the screen closes
        OpenEndpoint.await(crm::isFinishing);
        assertEquals(crm.getString(R.string.ext_495), ShadowToast.getTextOfLatestToast());

        // outside CRM mode the type is picked from the bottom menu; only "customer" shows the customer field
        AddExtFriendByCardActivity personal = open(card("Wu Di", "13912341111", "Beta"), "type_jump_personal_info");
        personal.findViewById(R.id.items_crm_type).performClick();
        LinearLayout choices = (LinearLayout) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        choices.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, personal.findViewById(R.id.item_belong_customer).getVisibility());
        choices.getChildAt(1).performClick();
        assertEquals(View.GONE, personal.findViewById(R.id.item_belong_customer).getVisibility());
        // the company's types, as the server names them
        assertEquals("Partner", ((TextView) personal.findViewById(R.id.tv_crm_type)).getText().toString());
        assertEquals(4, choices.getChildCount());
    }

    @Test
    public void cardWithoutPhoneGetsAnEmptyPhoneRowAndIsNotSaved() throws Exception {
        AddExtFriendByCardActivity activity = open(card("Zhao Yun", null, "Acme"), "type_jump_personal_info");
        View phone = row(activity, R.id.ll_dynamic_add, "P");
        assertEquals("", ((EditText) phone.findViewById(R.id.et_value)).getText().toString());
        save(activity);
        assertEquals(activity.getString(R.string.input_right_number), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
