package com.galvonex.contact.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import address.AddressItem;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.navorg.providers.OrganStructMainAdapter;
import com.yhej.yzj.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import android.database.MatrixCursor;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.squareup.otto.Subscribe;

import db.BackgroundTasks;
import t9.ContactClickEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import orgitem.EventBus;
import yzj.multitype.ItemViewBinder;

/**
 * The contact list adapters: address selector, one-key invite and organisation list.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactAdaptersTest {


    private final Context context = RuntimeEnvironment.getApplication();
    private final List<AddressItem> items = Arrays.asList(
            new AddressItem("Guangdong", true), new AddressItem("Hunan", false));

    @Test
    public void inflatesContentRowLayout() {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(com.yhej.yzj.R.layout.address_selected_content_items, new FrameLayout(context), false);
        TextView text = row.findViewById(com.yhej.yzj.R.id.address_content_text);
        text.setText("x");
        assertEquals("x", text.getText().toString());
    }

    @Test
    public void contentRowShowsNameCheckAndReportsTap() {
        AddressSelectorContentAdapter adapter = new AddressSelectorContentAdapter(context, items, null);
        final int[] tapped = {-1};
        adapter.setListener(position -> tapped[0] = position);
        FrameLayout parent = new FrameLayout(context);

        AddressSelectorContentAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Guangdong", holder.contentText.getText().toString());
        assertEquals(View.VISIBLE, holder.checkIcon.getVisibility());

        // the same (recycled) holder bound to an unselected row loses the check
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.checkIcon.getVisibility());
        holder.rootLayout.performClick();
        assertEquals(1, tapped[0]);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void topTabMarksSelectedLevel() {
        AddressSelectorTopAdapter adapter = new AddressSelectorTopAdapter(context, items);
        final int[] tapped = {-1};
        adapter.setListener(position -> tapped[0] = position);
        AddressSelectorTopAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);

        adapter.onBindViewHolder(holder, 1);
        assertEquals("Hunan", holder.tipText.getText().toString());
        assertEquals(View.GONE, holder.divider.getVisibility());
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.divider.getVisibility());
        holder.tipText.performClick();
        assertEquals(0, tapped[0]);
    }

    // ---- one-key invite list


    private static PersonInfo person(String name, String company) {
        PersonInfo p = new PersonInfo();
        p.name = name;
        p.company_name = company;
        p.jobTitle = "Engineer";
        return p;
    }

    @Test
    public void rowShowsNameCompanyAndSelectionAndReportsCheckTap() {
        Context context = RuntimeEnvironment.getApplication();
        PersonInfo li = person("Li Lei", "Acme");
        PersonInfo han = person("Han Mei", "");
        final List<Object> taps = new ArrayList<>();
        OneKeyAddExtFriendsAdapter adapter = new OneKeyAddExtFriendsAdapter(context, Arrays.asList(li, han),
                Collections.singletonList(li), (info, position) -> {
                    taps.add(info);
                    taps.add(position);
                });
        OneKeyAddExtFriendsAdapter.OneKeyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);

        adapter.onBindViewHolder(holder, 0);
        assertEquals("Li Lei", holder.nameView.getText().toString());
        assertEquals(View.VISIBLE, holder.companyView.getVisibility());
        assertEquals("Acme", holder.companyView.getText().toString());
        assertEquals(R.drawable.onekey_invite_checked, shadowOf(holder.checkView.getBackground()).getCreatedFromResId());

        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.companyView.getVisibility());
        assertEquals(R.drawable.onekey_invite_uncheck, shadowOf(holder.checkView.getBackground()).getCreatedFromResId());
        holder.checkView.performClick();
        assertSame(han, taps.get(0));
        assertEquals(1, taps.get(1));
    }

    // ---- organisation list


    private final List<String> drops = new ArrayList<>();
    private final List<OrgInfo> clicks = new ArrayList<>();

    private OrganStructMainAdapter.ActionListener listener() {
        return new OrganStructMainAdapter.ActionListener() {
            @Override
            public void onDrop(int oldPosition, int newPosition) {
                drops.add(oldPosition + "->" + newPosition);
            }

            @Override
            public void onLongPress(RecyclerView.ViewHolder holder) {
            }

            @Override
            public void onItemClick(OrgInfo orgInfo) {
                clicks.add(orgInfo);
            }
        };
    }

    @Test
    public void movesOnlyOntoOrgEntries() {
        EventBus a = new EventBus(new OrgInfo());
        EventBus b = new EventBus(new OrgInfo());
        EventBus c = new EventBus(new OrgInfo());
        List<Object> items = new ArrayList<>(Arrays.asList("header", a, b, c));
        OrganStructMainAdapter adapter = new OrganStructMainAdapter(items);
        adapter.setListener(listener());

        assertFalse(adapter.isOrgItem(0));
        assertTrue(adapter.isOrgItem(3));
        assertFalse(adapter.isOrgItem(4));

        // a header target is refused and reported as a drop
        assertFalse(adapter.moveItem(1, 0));
        assertEquals(Arrays.asList("0->0"), drops);
        assertEquals(Arrays.asList("header", a, b, c), items);

        // moving forward lands on the target slot, where the view is told it moved
        assertTrue(adapter.moveItem(1, 3));
        assertEquals(Arrays.asList("header", b, c, a), items);
    }

    @Test
    public void quickTapOnOrgRowReportsItsOrg() {
        OrgInfo org = new OrgInfo();
        List<Object> items = new ArrayList<>(Arrays.asList("header", new EventBus(org)));
        OrganStructMainAdapter adapter = new OrganStructMainAdapter(items);
        adapter.register(String.class, new RowBinder<String>());
        adapter.register(EventBus.class, new RowBinder<EventBus>());
        adapter.setListener(listener());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        long now = SystemClock.uptimeMillis();
        holder.itemView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        holder.itemView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));

        assertEquals(1, clicks.size());
        assertSame(org, clicks.get(0));
    }

    static class RowBinder<T> extends ItemViewBinder<T, RecyclerView.ViewHolder> {
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull T item) {
        }
    }

    // ---- person list backed by a cursor of the person table
    public static class ClickSink {
        final List<ContactClickEvent> events = new ArrayList<>();

        @Subscribe
        public void onClick(ContactClickEvent event) {
            events.add(event);
        }
    }

    @Test
    public void personCursorRowsShowNameSelectionSectionsAndPostActions() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "personId", "name", "jobTitle", "sortLetter"});
        cursor.addRow(new Object[]{1, "p1", "Ann", "Designer", "A"});
        cursor.addRow(new Object[]{2, "p2", "Amy", null, "A"});
        cursor.addRow(new Object[]{3, "p3", "Bob", "Tester", "B"});
        PersonDetail selected = new PersonDetail();
        selected.id = "p2";
        List<PersonDetail> selection = new ArrayList<>(Collections.singletonList(selected));
        PersonChooseCursorAdapter adapter = new PersonChooseCursorAdapter(context, new ArrayList<PersonDetail>(),
                selection, null);
        adapter.setShowSectionLetter(true);
        adapter.changeCursor(cursor);
        FrameLayout parent = new FrameLayout(context);

        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        View third = adapter.getView(2, null, parent);

        assertEquals(View.VISIBLE, first.findViewById(R.id.member_root_layout).getVisibility());
        assertEquals("Ann", ((TextView) first.findViewById(R.id.member_name)).getText().toString());
        assertEquals("Designer", ((TextView) first.findViewById(R.id.member_subtitle)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.member_subtitle).getVisibility());

        // the selection is matched by PersonDetail equality (the same id), so the row of p2 is checked
        assertEquals(R.drawable.common_select_check,
                shadowOf(((ImageView) second.findViewById(R.id.member_check)).getDrawable()).getCreatedFromResId());

        // a letter header opens the list and every change of letter; the last row has no divider
        assertEquals(View.VISIBLE, first.findViewById(R.id.member_section_layout).getVisibility());
        assertEquals("A", ((TextView) first.findViewById(R.id.member_section_text)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.member_section_layout).getVisibility());
        assertEquals(View.VISIBLE, third.findViewById(R.id.member_section_layout).getVisibility());
        assertEquals(View.GONE, third.findViewById(R.id.member_divider).getVisibility());

        ClickSink sink = new ClickSink();
        BackgroundTasks.register(sink);
        try {
            third.findViewById(R.id.member_action_button).performClick();
        } finally {
            BackgroundTasks.unregister(sink);
        }
        assertEquals(1, sink.events.size());
        assertEquals("p3", sink.events.get(0).getPerson().id);
    }

    @Test
    public void sectionIndexJumpsToTheFirstRowOfItsLetter() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "personId", "name", "jobTitle", "sortLetter"});
        cursor.addRow(new Object[]{1, "p1", "Ann", null, "A"});
        cursor.addRow(new Object[]{2, "p2", "Amy", null, "A"});
        cursor.addRow(new Object[]{3, "p3", "Bob", null, "B"});
        PersonChooseCursorAdapter adapter = new PersonChooseCursorAdapter(context, new ArrayList<PersonDetail>(),
                new ArrayList<PersonDetail>(), null);
        adapter.setSectionLetters("ABC#");
        adapter.changeCursor(cursor);

        assertEquals(0, adapter.getPositionForSection(0));
        assertEquals(2, adapter.getPositionForSection(1));
        // no 'C' rows and nothing after them: falls back to the nearest earlier section
        assertEquals(2, adapter.getPositionForSection(2));
    }

    @Test
    public void organMemberRowShowsThePersonWithHisJobAndMarksAndReportsTheTap() {
        com.galvonex.contact.navorg.providers.OrganStructMembersProvider provider =
                new com.galvonex.contact.navorg.providers.OrganStructMembersProvider(context);
        PersonDetail person = new PersonDetail();
        person.id = "u-1002";
        person.name = "Chen Jie";
        person.manager = 1;
        OrgInfo org = new OrgInfo();
        org.job = "Sales Lead";
        org.parttimeJob = true;
        com.galvonex.contact.navorg.items.OrganStructMembersViewItem item = new com.galvonex.contact.navorg.items.OrganStructMembersViewItem(
                person, org, com.galvonex.contact.navorg.items.OrganStructMembersViewItem.SelectCircleType.UN_SELECT, false);
        yzj.multitype.MultiTypeAdapter adapter = new yzj.multitype.MultiTypeAdapter(Collections.singletonList(item));
        adapter.register(com.galvonex.contact.navorg.items.OrganStructMembersViewItem.class, provider);
        List<Object> tapped = new ArrayList<>();
        provider.setListener(tapped::add);

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        View row = holder.itemView;
        assertEquals("Chen Jie", ((TextView) row.findViewById(R.id.first_line_text)).getText().toString());
        assertEquals("Sales Lead", ((TextView) row.findViewById(R.id.second_line_text)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_icon_manager).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_part_time).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.left_check_icon).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.common_item_withavatar_diverline).getVisibility());
        row.findViewById(R.id.common_list_item).performClick();
        assertSame(item, tapped.get(0));
    }


    @Test
    public void managersStripShowsEachManagerAndOpensHisCard() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PersonDetail manager = new PersonDetail();
        manager.id = "u-1001";
        manager.name = " Lin Wei ";
        manager.pcOnline = true;
        yzj.multitype.MultiTypeAdapter adapter = new yzj.multitype.MultiTypeAdapter(
                Collections.singletonList(new orgitem.ManagersItem(Collections.singletonList(manager))));
        adapter.register(orgitem.ManagersItem.class, new com.galvonex.contact.navorg.providers.OrganStructManagersProvider(activity));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        RecyclerView strip = holder.itemView.findViewById(R.id.mManagersRecyclerView);
        RecyclerView.ViewHolder managerHolder = strip.getAdapter().onCreateViewHolder(strip, 0);
        strip.getAdapter().onBindViewHolder(managerHolder, 0);
        TextView name = managerHolder.itemView.findViewById(R.id.person_name);
        assertEquals("Lin Wei", name.getText().toString());
        assertTrue(name.getCompoundDrawables()[2] != null);
        managerHolder.itemView.findViewById(R.id.Layout_Photo).performClick();
        assertEquals("u-1001", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("userId"));
    }


    @Test
    public void groupInviteRowsShowTheInviterAndEachInviteeFromTheProxyFirst() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.galvonex.request.AddUserDetailRequest.ResultData.InviterParams proxy = new com.galvonex.request.AddUserDetailRequest.ResultData.InviterParams();
        proxy.name = "Chen Jie";
        proxy.companyAndJob = "Northwind Sales Lead";
        com.dornemex.eas.eclite.model.Group group = new com.dornemex.eas.eclite.model.Group();
        group.groupName = "Ops";
        com.galvonex.im.group.invite.GroupInviteHeaderAdapter header =
                new com.galvonex.im.group.invite.GroupInviteHeaderAdapter(activity, "u-1002", null, proxy, group);
        FrameLayout parent = new FrameLayout(activity);
        com.galvonex.im.group.invite.GroupInviteHeaderAdapter.HeaderViewHolder top = header.onCreateViewHolder(parent, 0);
        header.onBindViewHolder(top, 0);
        assertEquals("Ops", top.getName().getText().toString());
        assertEquals(activity.getString(R.string.im_group_invite_format_inviter, "Chen Jie"), top.getInviter().getText().toString());
        android.text.Spanned inviter = (android.text.Spanned) top.getInviter().getText();
        inviter.getSpans(0, inviter.length(), android.text.style.ClickableSpan.class)[0].onClick(top.getInviter());
        assertEquals("u-1002", shadowOf(activity).getNextStartedActivity().getStringExtra("userId"));

        PersonDetail member = new PersonDetail();
        member.name = "Zhou Min";
        member.company_name = "Northwind";
        java.util.Map<String, PersonDetail> persons = new java.util.HashMap<>();
        persons.put("u-1003", member);
        java.util.Map<String, com.galvonex.request.AddUserDetailRequest.ResultData.InviterParams> proxies = new java.util.HashMap<>();
        proxies.put("u-1002", proxy);
        com.galvonex.im.group.invite.GroupInviteMemberAdapter members = new com.galvonex.im.group.invite.GroupInviteMemberAdapter(
                activity, new ArrayList<>(Arrays.asList("u-1002", "u-1003")), persons, proxies, true, null);
        com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder row = members.onCreateViewHolder(parent, 0);
        members.onBindViewHolder(row, 0);
        assertEquals("Northwind Sales Lead", ((TextView) row.getView(R.id.im_group_invite_member_work)).getText().toString());
        members.onBindViewHolder(row, 1);
        assertEquals("Zhou Min", ((TextView) row.getView(R.id.im_group_invite_member_name)).getText().toString());
        // an external group with no member flags marks every member as outside, company trimmed alone
        assertEquals("Northwind", ((TextView) row.getView(R.id.im_group_invite_member_work)).getText().toString());
        assertEquals(View.VISIBLE, row.getView(R.id.im_group_invite_member_out).getVisibility());
    }

}
