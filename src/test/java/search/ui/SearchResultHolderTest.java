package search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.PasswordLoginRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.forwardingselect.SearchCommonActivity;
import com.yhej.yzj.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import db.PersonSelectionHolder;
import event.SearchTypeMoreEvent;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * Search result rows bound by SearchResultHolder: on the search screen, and its section rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultHolderTest {

    private StandInServer server;
    private ActivityController<SearchCommonActivity> controller;
    private final List<Integer> moreTypes = new ArrayList<>();

    @Subscribe
    public void onMore(SearchTypeMoreEvent event) {
        moreTypes.add(event.type);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
            PersonSelectionHolder.getInstance().setSelected(null);
        }
        if (server != null) {
            server.stop();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void searchScreenShowsHitsUnderTheirSectionAndChecksAPickedPerson() throws Exception {
        server = new StandInServer(new File("stubs/server/users.json")).start(0);
        OpenEndpoint.pointAt(server.getBaseUrl());
        NetManager net = NetManager.getInstance();
        Response<BaseLoginRequest.LoginResult> login =
                net.performRequest(new PasswordLoginRequest("13800000002", "south-2024", null));
        net.setTokenWithSecret(login.getResult().token, login.getResult().tokenSecret);
        controller = Robolectric.buildActivity(SearchCommonActivity.class, new Intent()).setup();
        SearchCommonActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.txtSearchedit)).setText("Zhou");
        ListView list = activity.findViewById(R.id.search_listview);
        OpenEndpoint.await(() -> list.getAdapter().getCount() > list.getFooterViewsCount());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Zhou Min", ((TextView) row.findViewById(R.id.first_line_text)).getText().toString());
        assertEquals("Contacts", headerTitle(row));
        list.performItemClick(row, 0, 0);
        row = list.getAdapter().getView(0, row, list);
        assertEquals(R.drawable.common_select_check, shadowOf(((ImageView) row.findViewById(R.id.left_check_icon))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void headerOnlyOnASectionsFirstRowAndMoreFooterOnItsLastPostsTheType() {
        EventBus.getDefault().register(this);
        SearchInfo first = contact("p1", "Ann", 120);
        SearchInfo second = contact("p2", "Anna", 120);
        second.ifNextUpToLimit = true;
        SearchInfo other = contact("p3", "Ben", 140);

        View firstRow = bindRow(first, 0, null, second, "an");
        assertEquals("Contacts", headerTitle(firstRow));
        assertEquals(View.GONE, firstRow.findViewById(R.id.divider).getVisibility());

        View secondRow = bindRow(second, 1, first, other, "an");
        assertNull(secondRow.findViewById(R.id.common_item_header));
        View footer = secondRow.findViewById(R.id.common_item_footer_more);
        assertNotNull(footer);
        assertEquals(View.GONE, secondRow.findViewById(R.id.diverLine).getVisibility());
        footer.performClick();
        assertEquals(120, (int) moreTypes.get(0));

        View otherRow = bindRow(other, 2, second, null, "an");
        assertEquals("External contacts", headerTitle(otherRow));
        assertEquals(View.VISIBLE, otherRow.findViewById(R.id.divider).getVisibility());
    }

    @Test
    public void contactSecondLineJoinsDepartmentAndTitleOrSaysNotSet() {
        SearchInfo both = contact("p1", "Ann", 120);
        both.person.department = "Sales";
        both.person.jobTitle = "Lead";
        assertEquals("Sales/Lead", secondLine(bindRow(both, 0, null, null, "ann")));
        SearchInfo none = contact("p2", "Bo", 120);
        assertEquals("Not set", secondLine(bindRow(none, 0, null, null, "bo")));
    }

    @Test
    public void personChatRecordsHeaderCutsALongNameToFourLetters() {
        SearchInfo info = contact("p1", "Ann", 230);
        info.messageNumFound = 3;
        View row = bindRow(info, 0, null, null, "hello abcdefg");
        assertEquals("Chat records of Ann with abcd...", headerTitle(row));
        assertEquals("3 related chat records", secondLine(row));
    }

    private static SearchInfo contact(String id, String name, int type) {
        SearchInfo info = new SearchInfo();
        info.searchType = type;
        info.person = new PersonDetail();
        info.person.id = id;
        info.person.name = name;
        return info;
    }

    private static View bindRow(SearchInfo info, int position, SearchInfo prev, SearchInfo next, String key) {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.search_result_item, new LinearLayout(RuntimeEnvironment.getApplication()), false);
        SearchResultHolder holder = new SearchResultHolder(row, RuntimeEnvironment.getApplication());
        holder.bind(info, position, prev, next, key, false, 0, false, false, false, false, new SearchQuery());
        return row;
    }

    private static String headerTitle(View row) {
        View header = row.findViewById(R.id.common_item_header);
        return ((TextView) ((LinearLayout) header.findViewById(R.id.title_item)).getChildAt(0)).getText().toString();
    }

    private static String secondLine(View row) {
        return ((TextView) row.findViewById(R.id.second_line_text)).getText().toString();
    }
}
