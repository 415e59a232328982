package contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.domain.BlackListSetInfo;
import com.galvonex.contact.request.GetPersonInfoRequest;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoRemarkEditActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.galvonex.ui.model.XTUserInfoColleagueModel;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.domain.PhoneContact;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contactlist.ContactFilter;
import contactlist.ContactItem;
import contactlist.ContactTag;
import infoitems.ContactLeader;
import infoitems.MedalItem;
import medal.MedalInfo;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The colleague card: the page opened for a colleague shows the rows XTUserInfoColleagueModel
 * builds from the server's person info; the header's follow button follows and unfollows through
 * the model; then the model's own rules (row cuts, org rows, contact order).
 */
@RunWith(RobolectricTestRunner.class)
public class ColleagueCardJobsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000001", "north-2024");
        Me.get().id = "u-1001";
        Me.get().userId = "u-1001";
    }

    @After
    public void tearDown() {
        Me.get().id = null;
        Me.get().userId = null;
        OpenEndpoint.signOut();
        server.stop();
    }

    /** Chen's card, opened as ActivityIntentTools.openUserInfoForResult opens it. */
    private static XTUserInfoFragmentNewActivity openChen(PersonDetail chen) {
        chen.id = "u-1002";
        chen.name = "Chen Jie";
        chen.wbUserId = "u-1002";
        chen.status = 1;
        PersonDao.getInstance().savePerson(chen);
        Intent intent = new Intent();
        intent.putExtra("userId", chen.id);
        intent.putExtra("header", chen);
        return Robolectric.buildActivity(XTUserInfoFragmentNewActivity.class, intent).setup().get();
    }

    @Test
    public void colleagueCardShowsTheModelsRowsAndFollowsThroughIt() throws Exception {
        PersonDetail chen = new PersonDetail();
        XTUserInfoFragmentNewActivity activity = openChen(chen);
        List<?> items = items(activity);
        // the medals and the rows arrive in separate answers
        OpenEndpoint.await(() -> find(items, ContactTag.class) != null
                && find(items, MedalItem.class) != null && find(items, MedalItem.class).getCount() != null);

        ContactItem phone = find(items, ContactItem.class);
        assertEquals("Phone", phone.getTitle());
        assertEquals("13800000002", phone.getContent());
        assertEquals("Sales", find(items, ContactTag.class).getOrgName());
        // the company's admin is Chen's one default leader
        assertEquals("Lin Wei", find(items, ContactLeader.class).getName());
        assertEquals("1", find(items, MedalItem.class).getCount());

        // not following yet: the header's button follows, the next tap unfollows
        assertEquals(0, find(items, ContactFilter.class).getFriendStatus());
        tapFollow(activity);
        OpenEndpoint.await(() -> find(items, ContactFilter.class).getFriendStatus() == 2);
        tapFollow(activity);
        OpenEndpoint.await(() -> find(items, ContactFilter.class).getFriendStatus() == 1);
        tapFollow(activity);
        OpenEndpoint.await(() -> find(items, ContactFilter.class).getFriendStatus() == 2);

        // the server refuses a second follow; the model tells with a toast
        XTUserInfoColleagueModel model = new XTUserInfoColleagueModel(activity);
        model.setListener(new Recorder());
        model.addFriend(chen);
        OpenEndpoint.await(() -> activity.getString(R.string.userinfo_error_create_friend).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void remarkSavedInTheEditorShowsOnTheCard() throws Exception {
        // opened by id alone (openUserInfoById), Chen not stored here; the remarks row opens the editor
        XTUserInfoFragmentNewActivity card = Robolectric.buildActivity(XTUserInfoFragmentNewActivity.class,
                new Intent().putExtra("userId", "u-1002")).setup().get();
        List<?> items = items(card);
        RecyclerView list = card.findViewById(R.id.user_info_listview);
        OpenEndpoint.await(() -> shownRemark(list, items) != null);
        list.findViewHolderForAdapterPosition(items.indexOf(remarkRow(items))).itemView.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(card).getNextStartedActivityForResult();
        XTUserInfoRemarkEditActivity editor = Robolectric.buildActivity(XTUserInfoRemarkEditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.remarks_text)).setText("Sales boss");
        ((TitleBar) editor.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        OpenEndpoint.await(editor::isFinishing);
        shadowOf(card).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        OpenEndpoint.await(() -> "Sales boss".equals(shownRemark(list, items)));

        // the server keeps it: the card opened again shows it
        List<?> again = items(Robolectric.buildActivity(XTUserInfoFragmentNewActivity.class,
                new Intent().putExtra("userId", "u-1002")).setup().get());
        OpenEndpoint.await(() -> remarkRow(again) != null);
        assertEquals("Sales boss", remarkRow(again).getContent());
        // the org row names the department as the org endpoints do
        assertEquals("org-sales", com.galvonex.networksdk.network.NetManager.getInstance()
                .performRequest(personInfo("u-1002")).getResult().mPersonOrgInfo.get(0).orgId);
    }

    private static GetPersonInfoRequest personInfo(String personId) {
        GetPersonInfoRequest request = new GetPersonInfoRequest(null);
        request.personId = personId;
        return request;
    }

    /** The content the card's list shows in the remarks row, null while that row is not laid out. */
    private static String shownRemark(RecyclerView list, List<?> items) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(items.indexOf(remarkRow(items)));
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.tv_row_content)).getText().toString();
    }

    private static ContactItem remarkRow(List<?> items) {
        for (Object item : items) {
            if (item instanceof ContactItem && "Remarks".equals(((ContactItem) item).getTitle())) {
                return (ContactItem) item;
            }
        }
        return null;
    }

    @Test
    public void orgRowsShowTheMainAndPartTimeDepartmentsTheHeadTagAndExpandAndCollapse() throws Exception {
        XTUserInfoFragmentNewActivity activity = openChen(new PersonDetail());
        List<?> items = items(activity);
        // Sales, Chen's job title, Key Accounts (part-time, which he heads); his job there behind the expand
        OpenEndpoint.await(() -> orgRows(items).size() == 3);
        View sales = row(activity, orgRows(items).get(0));
        assertEquals("Sales", text(sales, R.id.tv_row_content));
        assertEquals(activity.getString(R.string.xtuserinfo_main_department), text(sales, R.id.tv_row_mark));
        View keyAccounts = row(activity, orgRows(items).get(2));
        assertEquals(activity.getString(R.string.xtuserinfo_part_job), text(keyAccounts, R.id.tv_row_mark));
        assertEquals(activity.getString(R.string.xtuserinfo_department_item_view_contact_manager_people_text),
                text(keyAccounts, R.id.tv_row_tag));
        assertEquals(activity.getString(R.string.xtuserinfo_expand), text(keyAccounts, R.id.tv_row_more));

        keyAccounts.findViewById(R.id.tv_row_more).performClick();
        OpenEndpoint.await(() -> orgRows(items).size() == 4);
        View coordinator = row(activity, orgRows(items).get(3));
        assertEquals("Coordinator", text(coordinator, R.id.tv_row_content));
        assertEquals(activity.getString(R.string.xtuserinfo_collapse), text(coordinator, R.id.tv_row_more));
        coordinator.findViewById(R.id.tv_row_more).performClick();
        OpenEndpoint.await(() -> orgRows(items).size() == 3);
    }

    /** The positions of the card's org rows. */
    private static List<Integer> orgRows(List<?> items) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ContactTag) {
                rows.add(i);
            }
        }
        return rows;
    }

    /** The text of the row's view id, null while it is hidden. */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void orgRowsAreCutToThreeWithTheExpandOnTheThird() {
        Recorder recorder = new Recorder();
        XTUserInfoColleagueModel model = model(recorder);
        PersonInfo info = new PersonInfo();
        info.department = "Sales";
        info.hireDate = "2020-01-01";
        info.roleInfoStr = "Auditor";
        info.mPersonOrgInfo = new ArrayList<>(Arrays.asList(org("o1", "Sales", 0, "Lead"), org("o2", "Support", 1, null)));

        model.showOrgInfo(info, false, true);
        // rows: Sales, its job title, Support (part-time), hire date, role -> cut to three
        assertEquals(3, recorder.orgs.size());
        assertEquals("Sales", recorder.orgs.get(0).getOrgName());
        assertEquals("Lead", recorder.orgs.get(1).getValue());
        assertEquals("Support", recorder.orgs.get(2).getOrgName());

        model.showOrgInfo(info, true, true);
        assertEquals(5, recorder.orgs.size());
        assertEquals("Auditor", recorder.orgs.get(4).getOrgName());
        assertEquals("2020-01-01", recorder.orgs.get(3).getValue());
        // titles: two real orgs give the main / part-time department labels
        assertEquals(text(R.string.contact_mt_department), recorder.orgs.get(0).getTitle());
        assertEquals(text(R.string.contact_pt_department), recorder.orgs.get(2).getTitle());
    }

    @Test
    public void loginContactsPutNicknameDefaultPhoneAndAccountMailFirst() {
        Recorder recorder = new Recorder();
        XTUserInfoColleagueModel model = model(recorder);
        PersonInfo info = new PersonInfo();
        info.id = "u-9";
        info.name = "Wang";
        info.userName = "wang.w";
        info.defaultPhone = "139";
        info.email = "w@x";
        info.mLoginContacts = new ArrayList<>(Arrays.asList(new LoginContact("E", "Mail", "other@x"),
                new LoginContact("P", "Mobile", "138"), new LoginContact("P", "Mobile", "")));

        model.showContacts(info, 1, true);
        // nickname, built default phone, phone, built account mail, mail; the empty phone is dropped
        assertEquals(Arrays.asList("wang.w", "139", "138", "w@x", "other@x"), contents(recorder.contacts));
        assertEquals(1, recorder.contactType);

        model.showContacts(info, 1, false);
        // collapsed: three rows, and the list is rebuilt rather than appended to
        assertEquals(Arrays.asList("wang.w", "139", "138"), contents(recorder.contacts));

        recorder.contacts = null;
        model.showContacts(info, 2, false);
        // no other contacts: the listener is not called
        assertNull(recorder.contacts);
    }

    @Test
    public void leadersAreCutToThreeWhenCollapsed() {
        Recorder recorder = new Recorder();
        XTUserInfoColleagueModel model = model(recorder);
        PersonInfo info = new PersonInfo();
        info.assignLeaderList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            PersonInfo leader = new PersonInfo();
            leader.id = "l" + i;
            info.assignLeaderList.add(leader);
        }
        model.showAssignLeaders(info, false);
        assertEquals(3, recorder.leaders.size());
        assertTrue(recorder.hidden);
        model.showAssignLeaders(info, true);
        assertEquals(5, recorder.leaders.size());
        assertFalse(recorder.hidden);
        assertTrue(recorder.expanded);
    }

    private static String text(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    private static XTUserInfoColleagueModel model(Recorder recorder) {
        XTUserInfoColleagueModel model = new XTUserInfoColleagueModel(org.robolectric.RuntimeEnvironment.getApplication());
        model.setListener(recorder);
        return model;
    }

    private static PersonOrgInfo org(String id, String name, int partJob, String jobTitle) {
        PersonOrgInfo org = new PersonOrgInfo();
        org.orgId = id;
        org.orgName = name;
        org.isPartJob = partJob;
        org.jobTitle = jobTitle;
        return org;
    }

    private static List<String> contents(List<ContactItem> items) {
        List<String> contents = new ArrayList<>();
        for (ContactItem item : items) {
            contents.add(item.getContent());
        }
        return contents;
    }

    private static List<?> items(XTUserInfoFragmentNewActivity activity) throws Exception {
        Field field = XTUserInfoFragmentNewActivity.class.getDeclaredField("items");
        field.setAccessible(true);
        return (List<?>) field.get(activity);
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(List<?> items, Class<T> type) {
        for (Object item : items) {
            if (type.isInstance(item)) {
                return (T) item;
            }
        }
        return null;
    }

    /** The card's row at position, bound as the page's list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(XTUserInfoFragmentNewActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.user_info_listview);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps the follow button of the header row (index 0). */
    private static void tapFollow(XTUserInfoFragmentNewActivity activity) {
        android.view.ViewGroup header = (android.view.ViewGroup) row(activity, 0);
        header.getChildAt(header.getChildCount() - 1).performClick();
    }

    private static class Recorder implements XTUserInfoColleagueModel.ColleagueListener {
        List<ContactTag> orgs;
        List<ContactItem> contacts;
        int contactType;
        List<PhoneContact> leaders;
        boolean hidden;
        boolean expanded;

        @Override
        public void onMedalsLoaded(List<MedalInfo> medalInfos) {
        }

        @Override
        public void onDefaultLeadersShown(List<PhoneContact> phoneContacts, boolean isHidden, boolean isExpanded) {
        }

        @Override
        public void onContactsShown(int contactType, List<ContactItem> contactItems) {
            this.contactType = contactType;
            contacts = contactItems;
        }

        @Override
        public void onOrgItemsShown(List<ContactTag> items) {
            orgs = new ArrayList<>(items);
        }

        @Override
        public void onBlackListLoaded(BlackListSetInfo blackListSetInfo) {
        }

        @Override
        public void onFriendshipChanged(int friendStatus) {
        }

        @Override
        public void onAssignLeadersShown(List<PhoneContact> phoneContacts, boolean isHidden, boolean isExpanded) {
            leaders = phoneContacts;
            hidden = isHidden;
            expanded = isExpanded;
        }
    }
}
