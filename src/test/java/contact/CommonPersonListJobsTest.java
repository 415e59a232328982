package contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.commperson.CommonPersonListActivity;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.view.TitleBar;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import db.BackgroundTasks;
import db.PersonSelectionHolder;
import t9.ContactClickEvent;
import testing.OpenEndpoint;

/**
 * The partner list (list type 2): it lists the selection it was given, keeps the maximum, and a
 * removal posted on the bus drops a partner from list and selection; for a group, its members.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPersonListJobsTest {

    @After
    public void tearDown() {
        PersonSelectionHolder.getInstance().clear();
    }

    private static PersonDetail person(String id, String name) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        return person;
    }

    @Test
    public void withAGroupIdTheGroupsStoredMembersAreListed() throws Exception {
        for (PersonDetail member : Arrays.asList(person("u-1002", "Chen Jie"), person("u-1003", "Zhou Min"))) {
            PersonDao.getInstance().savePerson(member);
        }
        Group group = new Group();
        group.groupId = "g-9";
        group.paticipantIds = Arrays.asList("u-1002", "u-1003");
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).saveGroup(group);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonPersonListActivity.class)
                .putExtra("intent_extra_groupid", "g-9");
        CommonPersonListActivity activity = Robolectric.buildActivity(CommonPersonListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.contact_common_persons_lv);
        OpenEndpoint.await(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void partnersAreListedSearchedAndRemoved() {
        PersonDetail lin = person("u-1001", "Lin Wei");
        PersonDetail zhou = person("u-1003", "Zhou Min");
        PersonSelectionHolder.getInstance().setSelectedPersons(new ArrayList<>(Arrays.asList(lin, zhou)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonPersonListActivity.class)
                .putExtra("intent_is_select_model", true)
                .putExtra("intent_commonperson_list_type", 2)
                .putExtra("intent_maxselect_person_count", 2);
        CommonPersonListActivity activity = Robolectric.buildActivity(CommonPersonListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.contact_common_persons_lv);
        TextView confirm = activity.findViewById(R.id.confirm_btn);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Confirm(2)", confirm.getText().toString());

        // the maximum is reached: a tap warns instead of selecting
        list.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((EditText) activity.findViewById(R.id.txtSearchedit)).setText("Zhou");
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.txtSearchedit)).setText("");

        BackgroundTasks.post(new ContactClickEvent(zhou.id, zhou));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.personcontact_select_common_view_title, "1"),
                ((TitleBar) activity.findViewById(R.id.titlebar)).getTopTitle());
        confirm.performClick();
        List<?> selected = PersonSelectionHolder.getInstance().getSelectedPersons();
        assertEquals(Arrays.asList(lin), selected);
        assertTrue(activity.isFinishing());
    }
}
