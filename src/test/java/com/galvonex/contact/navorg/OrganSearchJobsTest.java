package com.galvonex.contact.navorg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.widget.HorizontalListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsHelper;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsManager;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.melvenix.android.dao.PersonDao;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import db.PersonSelectionHolder;
import server.StandInServer;
import testing.OpenEndpoint;

@RunWith(RobolectricTestRunner.class)
public class OrganSearchJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void signIn() throws Exception {
        // signed in as Lin Wei; the search leaves the signed-in user out
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000001", "north-2024");
    }

    @After
    public void signOut() {
        OpenEndpoint.signOut();
        server.stop();
        PersonSelectionHolder.getInstance().clear();
        SelectedOrgsManager.getInstance().clear();
    }

    private static View row(OrganSearchActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.search_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static OrganSearchActivity search(Intent intent, String keyword, int rows) throws Exception {
        OrganSearchActivity screen = Robolectric.buildActivity(OrganSearchActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.yzj_search_editext)).setText(keyword);
        RecyclerView list = screen.findViewById(R.id.search_listview);
        OpenEndpoint.await(() -> list.getAdapter().getItemCount() == rows && list.getVisibility() == View.VISIBLE);
        return screen;
    }

    private static int selectedCount(OrganSearchActivity screen) {
        return ((HorizontalListView) screen.findViewById(R.id.hlv_selected_person)).getAdapter().getCount();
    }

    @Test
    public void browsingADepartmentATappedPersonOpensHisCard() throws Exception {
        OrganStructureActivity structure = Robolectric.buildActivity(OrganStructureActivity.class).setup().get();
        ListView list = structure.findViewById(R.id.lv_organ_structure);
        OpenEndpoint.await(() -> list.getCount() == 3);
        shadowOf(list).performItemClick(2);
        OpenEndpoint.await(() -> "Sales".contentEquals(structure.getTitle()));
        shadowOf(list).performItemClick(0);
        Intent card = shadowOf(structure).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentNewActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("u-1002", card.getStringExtra("userId"));
    }

    @Test
    public void browsingADepartmentLeavesOutItsPublicAccounts() throws Exception {
        // a public account (id "XT-...") standing in the Engineering person list
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/server/users.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject account = data.getAsJsonArray("users").get(2).getAsJsonObject().deepCopy();
        account.addProperty("account", "engineering-news");
        account.addProperty("userId", "XT-2001");
        account.addProperty("name", "Engineering News");
        data.getAsJsonArray("users").add(account);
        File users = tmp.newFile("users.json");
        Files.write(users.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = OpenEndpoint.standIn(new StandInServer(users).start(0));
        OpenEndpoint.signIn("13800000001", "north-2024");

        OrganStructureActivity structure = Robolectric.buildActivity(OrganStructureActivity.class).setup().get();
        ListView list = structure.findViewById(R.id.lv_organ_structure);
        OpenEndpoint.await(() -> list.getCount() == 3);
        shadowOf(list).performItemClick(0);
        OpenEndpoint.await(() -> "Engineering".contentEquals(structure.getTitle()));
        assertEquals(1, list.getCount());
        assertEquals("Zhou Min", list.getItemAtPosition(0));
    }

    @Test
    public void personPickerSearchesColleaguesAndAnswersThePersonPicked() throws Exception {
        Intent picker = new Intent().putExtra("intent_is_selectmodel", true).putExtra("is_multiple_choice", true);
        OrganStructureActivity structure = Robolectric.buildActivity(OrganStructureActivity.class, picker).setup().get();
        structure.findViewById(R.id.btn_organ_structure_search).performClick();
        Intent started = shadowOf(structure).getNextStartedActivityForResult().intent;

        // the "Colleagues" title and Zhou Min
        OrganSearchActivity screen = search(started, "Zhou", 2);
        assertEquals(screen.getString(R.string.act_titlebar_btn_commoninvite_colleague_text),
                ((TextView) row(screen, 0)).getText().toString());
        TextView confirm = screen.findViewById(R.id.confirm_btn);
        assertFalse(confirm.isEnabled());

        row(screen, 1).findViewById(R.id.common_list_item).performClick();
        assertEquals(1, selectedCount(screen));
        assertEquals("Confirm(1)", confirm.getText().toString());

        // back confirms: the structure screen answers the persons picked in the search
        screen.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(structure).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(structure.isFinishing());
        List<PersonDetail> picked = (List<PersonDetail>) PersonSelectionHolder.getInstance().getSelected();
        assertEquals("u-1003", picked.get(0).id);
    }

    @Test
    public void checkingADepartmentSelectsItsPersonsKnownHereUnlessDisabled() throws Exception {
        PersonDetail chen = new PersonDetail();
        chen.id = "u-1002";
        chen.name = "Chen Jie";
        chen.status = 1;
        PersonDao.getInstance().savePerson(chen);

        // Chen Jie may not be picked: the department has nobody else to select
        ArrayList<String> disabled = new ArrayList<>();
        disabled.add("u-1002");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrganSearchActivity.class)
                .putExtra("orgId", "").putExtra("selectedDisableIds", disabled);
        OrganSearchActivity refused = search(intent, "Sales", 2);
        row(refused, 1).findViewById(R.id.left_check_icon).performClick();
        OpenEndpoint.await(() -> refused.getString(R.string.group_select_empty).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, selectedCount(refused));
        assertFalse(SelectedOrgsHelper.isOrgSelected(null, "org-sales"));

        // the "Departments" title and Sales
        intent.removeExtra("selectedDisableIds");
        OrganSearchActivity screen = search(intent, "Sales", 2);
        row(screen, 1).findViewById(R.id.left_check_icon).performClick();
        OpenEndpoint.await(() -> selectedCount(screen) == 1);
        assertTrue(SelectedOrgsHelper.isOrgSelected(null, "org-sales"));

        // unchecking drops them again
        row(screen, 1).findViewById(R.id.left_check_icon).performClick();
        OpenEndpoint.await(() -> selectedCount(screen) == 0);
        assertFalse(SelectedOrgsHelper.isOrgSelected(null, "org-sales"));
    }
}
