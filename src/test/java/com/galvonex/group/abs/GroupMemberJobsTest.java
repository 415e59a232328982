package com.galvonex.group.abs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.yhej.yzj.R;

import contact.data.ContactSelectionState;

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

import ui.listitem.CommonListItemHolder;

/**
 * The group member screen and its adapter, driven through a small subclass as their screens would.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberJobsTest {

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

    private static List<String> names(List<PersonDetail> persons) {
        List<String> names = new ArrayList<>();
        for (PersonDetail p : persons) {
            names.add(p.name);
        }
        return names;
    }
}
