package com.galvonex.contact.personselected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import database.DatabaseManager;
import db.PersonSelectionHolder;
import testing.OpenEndpoint;

/**
 * The person picker as the app center's scope screen opens it (title, sections, the white list
 * checked), then the rules its other launchers' options set.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonContactsSelectJobsTest {

    @Before
    public void setUp() {
        DatabaseManager.reset();
        Me.get().id = "u-1001";
        person("u-1001", "Lin Wei", "o-1001");
        person("u-1002", "Chen Jie", "o-1002");
        person("u-1003", "Zhou Min", "o-1003");
    }

    @After
    public void tearDown() {
        Me.get().id = null;
        PersonSelectionHolder.getInstance().clear();
        DatabaseManager.reset();
    }

    private static PersonDetail person(String id, String name, String oid) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        person.oid = oid;
        PersonDao.getInstance().savePerson(person);
        return person;
    }

    private static void group(String id, String name, List<String> members) {
        Group group = new Group();
        group.groupId = id;
        group.groupName = name;
        group.paticipantIds = members;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).saveGroup(group);
    }

    private static PersonContactsSelectActivity open(Intent intent) throws InterruptedException {
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.lv_person_contacts_select);
        OpenEndpoint.await(() -> list.getCount() > 0);
        return picker;
    }

    /** The row showing text, bound as the list binds it. */
    private static TextView row(Activity picker, String text) {
        ListView list = picker.findViewById(R.id.lv_person_contacts_select);
        for (int i = 0; i < list.getCount(); i++) {
            TextView view = (TextView) list.getAdapter().getView(i, null, list);
            if (view.getText().toString().equals(text)) {
                view.setTag(i);
                return view;
            }
        }
        return null;
    }

    private static void tap(Activity picker, String text) {
        ListView list = picker.findViewById(R.id.lv_person_contacts_select);
        shadowOf(list).performItemClick((Integer) row(picker, text).getTag());
    }

    private static List<String> picked() {
        List<String> ids = new ArrayList<>();
        for (Object person : (List<?>) PersonSelectionHolder.getInstance().getData()) {
            ids.add(((PersonDetail) person).id);
        }
        return ids;
    }

    @Test
    public void scopePickNamesTheScreenListsColleaguesAndGroupsAndStartsWithTheWhiteListChecked() throws Exception {
        group("g-7", "Sales Team", Arrays.asList("u-1002", "u-1003"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        contact.AppRouter.getContactService().pickContacts(host, Collections.singletonList("u-1002"), 1);
        PersonContactsSelectActivity picker = open(shadowOf(host).getNextStartedActivityForResult().intent);

        assertEquals(picker.getString(R.string.personcontactselect_default_title), picker.getTitle().toString());
        assertTrue(row(picker, picker.getString(R.string.contact_yzj_contact)) != null);
        assertTrue(row(picker, picker.getString(R.string.person_contacts_select_groups)) != null);
        // the user is left out; the person already chosen comes checked
        assertEquals(null, row(picker, "Lin Wei"));
        assertTrue(((CheckedTextView) row(picker, "Chen Jie")).isChecked());
        assertFalse(((CheckedTextView) row(picker, "Sales Team")).isChecked());

        tap(picker, "Sales Team");
        assertTrue(((CheckedTextView) row(picker, "Zhou Min")).isChecked());
        picker.findViewById(R.id.btn_person_contacts_select_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("u-1002", "u-1003"), picked());
    }

    @Test
    public void fewerThanTheLeastOrAWholeGroupOfMoreThan100IsRefusedAndTheBlacklistNotOffered() throws Exception {
        List<PersonDetail> crowd = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 101; i++) {
            PersonDetail member = new PersonDetail();
            member.id = "u-crowd-" + i;
            crowd.add(member);
            ids.add(member.id);
        }
        PersonDao.getInstance().save(crowd, false);
        group("g-crowd", "All Hands", ids);
        person("p-1_ext", "Wu Di", "o-ext");
        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setShowGroupView(true);
        uiInfo.setTitle("Pick two");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonContactsSelectActivity.class)
                .putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo)
                .putExtra("intent_extra_extfriend", true)
                .putExtra("intent_min_select_selectperson", 2)
                .putStringArrayListExtra("extra_blacklist_lightapp", new ArrayList<>(Collections.singletonList("o-1003")));
        PersonContactsSelectActivity picker = open(intent);

        assertEquals("Pick two", picker.getTitle().toString());
        // no organisation section; the external friends and the groups
        assertEquals(null, row(picker, "Chen Jie"));
        assertTrue(row(picker, picker.getString(R.string.outside_friends)) != null);
        assertTrue(row(picker, "Wu Di") != null);
        assertFalse(picker.findViewById(R.id.btn_person_contacts_select_confirm).isEnabled());

        tap(picker, "All Hands");
        assertEquals(picker.getString(R.string.person_contacts_select_group_too_big), ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckedTextView) row(picker, "All Hands")).isChecked());

        tap(picker, "Wu Di");
        picker.findViewById(R.id.btn_person_contacts_select_confirm).performClick();
        assertEquals(picker.getString(R.string.toast_75, 2), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // the blacklisted one is not offered in a chat's members either
        group("g-8", "Support", Arrays.asList("u-1002", "u-1003"));
        PersonContactsSelectActivity members = open(new Intent(intent).putExtra("intent_extra_groupid", "g-8"));
        assertTrue(row(members, "Chen Jie") != null);
        assertEquals(null, row(members, "Zhou Min"));
    }

    @Test
    public void onePickReplacesTheOtherWhenOnlyOneMayBePicked() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonContactsSelectActivity.class)
                .putExtra("is_multiple_choice", false);
        PersonContactsSelectActivity picker = open(intent);
        assertEquals(null, row(picker, picker.getString(R.string.contact_select_all)));
        tap(picker, "Chen Jie");
        tap(picker, "Zhou Min");
        picker.findViewById(R.id.btn_person_contacts_select_confirm).performClick();
        assertEquals(Collections.singletonList("u-1003"), picked());
    }
}
