package com.galvonex.newappcenter.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The app center's selected-people list: collapsed to 10 rows, rows deleted in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCenterAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void selectedPeopleCollapseAndDeleteInEditMode() {
        List<PersonDetail> people = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            PersonDetail p = new PersonDetail();
            p.name = "p" + i;
            people.add(p);
        }
        final List<Integer> deleted = new ArrayList<>();
        AppPersonSelectedAdapter adapter = new AppPersonSelectedAdapter();
        adapter.setPersonList(people);
        assertEquals(10, adapter.getItemCount());
        adapter.setExpanded(true);
        assertEquals(12, adapter.getItemCount());

        adapter.setEditMode(true);
        adapter.setOnItemDeleteListener(position -> {
            deleted.add(position);
            return Unit.INSTANCE;
        });
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 4000);

        View row = list.getChildAt(1);
        ImageView delete = row.findViewById(R.id.iv_person_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(1, deleted.size());
        assertEquals(1, (int) deleted.get(0));
        // the caller's list itself lost the person
        assertEquals(11, people.size());
        assertEquals("p2", people.get(1).name);
    }

    /** Lays the adapter out in a list; notified[0] counts its rows as its notifications tell them. */
    private RecyclerView laidOut(RecyclerView.Adapter<?> adapter, final int[] notified) {
        notified[0] = adapter.getItemCount();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                notified[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notified[0] -= count;
            }
        });
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 4000);
        return list;
    }

    @Test
    public void deletingFromTheCollapsedPeopleNotifiesTheRowMovingIn() {
        List<PersonDetail> people = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            people.add(new PersonDetail());
        }
        AppPersonSelectedAdapter adapter = new AppPersonSelectedAdapter();
        adapter.setPersonList(people);
        adapter.setEditMode(true);
        int[] notified = new int[1];
        laidOut(adapter, notified).getChildAt(1).findViewById(R.id.iv_person_delete).performClick();
        assertEquals(11, people.size());
        assertEquals(10, adapter.getItemCount());
        assertEquals(10, notified[0]);
    }

    @Test
    public void deletingFromTheCollapsedRolesNotifiesTheRowMovingIn() {
        List<com.galvonex.newappcenter.data.CompanyRoleTagInfo> roles = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            roles.add(new com.galvonex.newappcenter.data.CompanyRoleTagInfo());
        }
        AppRoleSelectedAdapter adapter = new AppRoleSelectedAdapter();
        adapter.setRoleList(roles);
        adapter.setEditMode(true);
        int[] notified = new int[1];
        laidOut(adapter, notified).getChildAt(1).findViewById(R.id.iv_delete).performClick();
        assertEquals(4, roles.size());
        assertEquals(3, adapter.getItemCount());
        assertEquals(3, notified[0]);
    }

    private static com.galvonex.room.appcenter.AppEntity app(String name, boolean hidden) {
        com.galvonex.room.appcenter.AppEntity e = new com.galvonex.room.appcenter.AppEntity();
        e.appId = name;
        e.appName = name;
        e.hidden = hidden;
        return e;
    }

    @Test
    public void sortKeepsVisibleAppsBeforeHiddenOnes() {
        ArrayList<com.galvonex.room.appcenter.AppEntity> apps = new ArrayList<>();
        apps.add(app("A", false));
        apps.add(app("B", false));
        apps.add(app("C", true));
        AppSortAdapter adapter = new AppSortAdapter(apps, true);
        // a visible app may not be dropped into the hidden section
        assertEquals(false, adapter.onItemMove(0, 2));
        assertEquals(true, adapter.onItemMove(1, 0));
        assertEquals("B", apps.get(0).appName);

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 4000);
        // hiding B moves it to the end of the list, behind the hidden C
        list.getChildAt(0).findViewById(R.id.fl_show_control).performClick();
        assertEquals("A", apps.get(0).appName);
        assertEquals("B", apps.get(2).appName);
        assertEquals(true, apps.get(2).hidden);

        android.widget.TextView name = new android.widget.TextView(context);
        AppSortAdapter.setAbbreviatedText(name, "Calendar");
        assertEquals("Calendar", name.getText().toString());
    }
}
