package com.galvonex.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.group.abs.AbsGroupMemberActivity;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.yhej.yzj.R;

import cache.GroupClassifyCache;
import contact.data.ContactSelectionState;
import server.StandInServer;
import testing.OpenEndpoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ui.listitem.CommonListItemHolder;

/**
 * Group screens: the member list (its screen and adapter driven through a small subclass, as their
 * screens would) and the classify picker against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    static final List<PersonDetail> clicked = new ArrayList<>();

    public static class MembersActivity extends AbsGroupMemberActivity {
        @Override
        protected AbsGroupMemberAdapter createAdapter(List<PersonDetail> members) {
            AbsGroupMemberAdapter adapter = new AbsGroupMemberAdapter(this, members) {
                @Override
                protected void bindSelectedItem(ViewHolder holder, CommonListItemHolder sonItem) {
                }

                @Override
                protected void bindItem(ViewHolder holder, CommonListItemHolder sonItem, PersonDetail person, int position) {
                }
            };
            adapter.setItemClickListener((person, position, posWithHeader) -> clicked.add(person));
            return adapter;
        }

        @Override
        protected AbsGroupMemberViewModel createViewModel() {
            return new AbsGroupMemberViewModel() {
                @Override
                public void loadData() {
                    HashMap<String, Integer> counts = new HashMap<>();
                    counts.put("L", 1);
                    counts.put("W", 1);
                    getMemberData().setValue(new ContactSelectionState(
                            Arrays.asList(person("Li Lei", "L"), person("Wang Fang", "W")),
                            counts, new String[]{"L", "W"}, null));
                }
            };
        }
    }

    private static PersonDetail person(String name, String letter) {
        PersonDetail p = new PersonDetail();
        p.name = name;
        p.sortLetter = letter;
        return p;
    }

    @Test
    public void listsMembersBelowSearchHeaderAndSearchNarrowsThem() {
        clicked.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembersActivity.class)
                .putExtra("groupId", "g1");
        MembersActivity activity = Robolectric.buildActivity(MembersActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.act_group_member_rv);
        assertEquals(3, list.getAdapter().getItemCount());

        // Row 2 of the list is member 1: the header row is skipped.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Collections.singletonList("Wang Fang"), names(clicked));

        ((EditText) activity.findViewById(R.id.txtSearchedit)).setText("Li");
        assertEquals(2, list.getAdapter().getItemCount());
        activity.finish();
    }

    @Test
    public void createdClassifyIsChosenAndTheGroupMovedIntoIt() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        try {
            OpenEndpoint.signIn("13800000002", "south-2024");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupClassifyActivity.class)
                    .putExtra("tag_groupid", "g-2001");
            GroupClassifyActivity activity = Robolectric.buildActivity(GroupClassifyActivity.class, intent).setup().get();
            ListView list = activity.findViewById(R.id.listview);
            // The header row opens the create dialog.
            list.getAdapter().getView(0, null, list).performClick();
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            editText(dialog.getWindow().getDecorView()).setText("Sales");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            OpenEndpoint.await(() -> list.getAdapter().getCount() == 3);

            ((TitleBar) activity.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
            OpenEndpoint.await(activity::isFinishing);
            GroupClassifyEntity result = (GroupClassifyEntity) shadowOf(activity).getResultIntent()
                    .getSerializableExtra("tag_change_classify");
            assertEquals("Sales", result.name);
            assertEquals(result.id, GroupClassifyCache.getInstance().getByGroupId("g-2001").id);
        } finally {
            server.stop();
        }
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> names(List<PersonDetail> persons) {
        List<String> names = new ArrayList<>();
        for (PersonDetail p : persons) {
            names.add(p.name);
        }
        return names;
    }
}
