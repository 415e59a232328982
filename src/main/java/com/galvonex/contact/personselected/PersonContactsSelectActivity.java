package com.galvonex.contact.personselected;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.melvenix.android.dao.ExternalDatabaseHelper;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.network.exception.AbsException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import async.AsyncExecutor;
import database.DatabaseManager;
import db.ActivityIntentTools;
import db.PersonSelectionHolder;
import db.ToastUtils;

/**
 * Picks persons: the members of the chat "intent_extra_groupid", or else the sections the
 * "intent_personcontact_select_personcontactuiinfo" extra names (without one, the colleagues):
 * the colleagues stored on the device (showOrganizationView), the external friends
 * (showExtraFriendView or "intent_extra_extfriend") and, when several may be picked, the groups,
 * a tap on which picks all their members (showGroupView; a group of more than 100 only with
 * showGroupSelectAllBigger100). "is_multiple_choice" (default true) allows several, with a
 * select-all row unless showSelectAll is off. The UI info also may hide the user, names the screen
 * and the confirm button, adds job titles, checks whitePersonIds at the start and refuses more
 * than maxSelect; "intent_min_select_selectperson" refuses fewer, and the confirm button works
 * with none picked only with showBottomBtnEmptySelected. Persons whose open id is in
 * "extra_blacklist_lightapp" are not offered. On confirm, with a "forward_intent" what that intent
 * shares ("ShareMsg", or the merged "ShareMergeMsgs") is sent to each person; otherwise the persons
 * are left in PersonSelectionHolder (getData) and the screen ends with RESULT_OK, handing back
 * "extra_whitelist_lightapp".
 */
public class PersonContactsSelectActivity extends AppCompatActivity {

    /** The select-all row. */
    private static final Object ALL = new Object();

    /** The list's rows: section titles (String), ALL, persons and GroupRows. */
    private final List<Object> rows = new ArrayList<>();
    private final List<PersonDetail> selected = new ArrayList<>();
    private final BaseAdapter adapter = new RowAdapter();
    private TextView emptyView;
    private Button confirmView;
    private PersonContactUIInfo uiInfo;
    private boolean multiple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_contacts_select);
        uiInfo = (PersonContactUIInfo) getIntent().getSerializableExtra("intent_personcontact_select_personcontactuiinfo");
        if (uiInfo == null) {
            uiInfo = new PersonContactUIInfo();
            uiInfo.setShowOrganizationView(true);
        }
        setTitle(TextUtils.isEmpty(uiInfo.getTitle()) ? getString(R.string.person_contacts_select_title) : uiInfo.getTitle());
        multiple = getIntent().getBooleanExtra("is_multiple_choice", true);
        ListView listView = (ListView) findViewById(R.id.lv_person_contacts_select);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> tap(rows.get(position)));
        emptyView = (TextView) findViewById(R.id.tv_person_contacts_select_empty);
        confirmView = (Button) findViewById(R.id.btn_person_contacts_select_confirm);
        if (!TextUtils.isEmpty(uiInfo.getBottomBtnText())) {
            confirmView.setText(uiInfo.getBottomBtnText());
        }
        confirmView.setOnClickListener(v -> confirm());
        refresh();
        load(getIntent().getStringExtra("intent_extra_groupid"));
    }

    private void load(final String groupId) {
        final boolean ext = uiInfo.isShowExtraFriendView() || getIntent().getBooleanExtra("intent_extra_extfriend", false);
        final List<String> blacklist = getIntent().getStringArrayListExtra("extra_blacklist_lightapp");
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            private final List<Object> found = new ArrayList<>();

            @Override
            public void doInBackground(Object data) throws AbsException {
                if (!TextUtils.isEmpty(groupId)) {
                    found.addAll(offered(XTMessageDataHelper.queryParticipants(groupId), blacklist));
                    return;
                }
                if (uiInfo.isShowOrganizationView()) {
                    section(R.string.contact_yzj_contact, offered(stored(DatabaseManager.getInstance().getDatabase()), blacklist));
                }
                if (ext) {
                    section(R.string.outside_friends, offered(stored(ExternalDatabaseHelper.getInstance().getWritableDatabase()), blacklist));
                }
                if (uiInfo.isShowGroupView() && multiple) {
                    List<GroupRow> groups = new ArrayList<>();
                    for (Group group : Cache.loadGroups()) {
                        groups.add(new GroupRow(group, offered(XTMessageDataHelper.queryParticipants(group.groupId), blacklist)));
                    }
                    section(R.string.person_contacts_select_groups, groups);
                }
            }

            private void section(int title, List<?> items) {
                if (!items.isEmpty()) {
                    found.add(getString(title));
                    found.addAll(items);
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (isFinishing()) {
                    return;
                }
                rows.clear();
                if (multiple && uiInfo.isShowSelectAll() && !found.isEmpty()) {
                    rows.add(ALL);
                }
                rows.addAll(found);
                List<String> white = uiInfo.getWhitePersonIds();
                for (PersonDetail person : persons()) {
                    if (white != null && white.contains(person.id) && !selected.contains(person)) {
                        selected.add(person);
                    }
                }
                emptyView.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
                refresh();
            }
        });
    }

    /** The persons stored in database (public accounts left out) by letter and name; none before the table is made. */
    private static List<PersonDetail> stored(SQLiteDatabase database) {
        List<PersonDetail> found = new ArrayList<>();
        Cursor table = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{PersonDao.TABLE});
        boolean exists = table.moveToFirst();
        table.close();
        if (!exists) {
            return found;
        }
        Cursor cursor = database.rawQuery("SELECT personId FROM " + PersonDao.TABLE
                + " WHERE personId NOT LIKE ? ORDER BY sortLetter, name", new String[]{"XT-%"});
        while (cursor.moveToNext()) {
            PersonDetail person = PersonDao.getInstance().getPersonById(cursor.getString(0));
            if (person != null) {
                found.add(person);
            }
        }
        cursor.close();
        return found;
    }

    /** The persons that may be offered: the user only with showMe, none whose open id is blacklisted. */
    private List<PersonDetail> offered(List<PersonDetail> persons, List<String> blacklist) {
        List<PersonDetail> offered = new ArrayList<>();
        for (PersonDetail person : persons) {
            if (person != null && (uiInfo.isShowMe() || !TextUtils.equals(person.id, Me.get().id))
                    && (blacklist == null || !blacklist.contains(person.oid))) {
                offered.add(person);
            }
        }
        return offered;
    }

    /** The listed persons, each once. */
    private List<PersonDetail> persons() {
        List<PersonDetail> persons = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof PersonDetail && !persons.contains(row)) {
                persons.add((PersonDetail) row);
            }
        }
        return persons;
    }

    private void tap(Object row) {
        List<PersonDetail> picked;
        if (row == ALL) {
            picked = persons();
        } else if (row instanceof GroupRow) {
            picked = ((GroupRow) row).members;
            if (picked.size() > 100 && !uiInfo.isShowGroupSelectAllBigger100()) {
                ToastUtils.showToast(this, getString(R.string.person_contacts_select_group_too_big));
                return;
            }
        } else if (row instanceof PersonDetail) {
            picked = new ArrayList<>();
            picked.add((PersonDetail) row);
        } else {
            return;
        }
        if (!multiple) {
            selected.clear();
            selected.addAll(picked);
        } else if (selected.containsAll(picked)) {
            selected.removeAll(picked);
        } else {
            List<PersonDetail> added = new ArrayList<>(picked);
            added.removeAll(selected);
            if (uiInfo.getMaxSelect() > 0 && selected.size() + added.size() > uiInfo.getMaxSelect()) {
                ToastUtils.showToast(this, getString(R.string.contact_choose_members_limit, uiInfo.getMaxSelect()));
                return;
            }
            selected.addAll(added);
        }
        refresh();
    }

    private void refresh() {
        confirmView.setEnabled(!selected.isEmpty() || uiInfo.isShowBottomBtnEmptySelected());
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void confirm() {
        int minSelect = getIntent().getIntExtra("intent_min_select_selectperson", -1);
        if (selected.size() < minSelect) {
            ToastUtils.showToast(this, getString(R.string.toast_75, minSelect));
            return;
        }
        Intent forward = getIntent().getParcelableExtra("forward_intent");
        if (forward != null) {
            SendMessageItem item = (SendMessageItem) forward.getSerializableExtra("ShareMsg");
            List<SendMessageItem> merged = (List<SendMessageItem>) forward.getSerializableExtra("ShareMergeMsgs");
            if (item != null || merged != null) {
                for (PersonDetail person : selected) {
                    ActivityIntentTools.sendForwardToUser(this, item, person.id, merged,
                            forward.getStringExtra("shareMergeMsgGroupId"), forward.getStringExtra("ShareMergeMsgGroupName"),
                            forward.getIntExtra("shareMergeMsgGroupType", 0), true);
                }
                return;
            }
        }
        PersonSelectionHolder.getInstance().setData(new ArrayList<>(selected));
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("extra_whitelist_lightapp",
                getIntent().getStringArrayListExtra("extra_whitelist_lightapp")));
        finish();
    }

    /** A group of the groups section with the members a tap on it picks. */
    private static class GroupRow {
        final Group group;
        final List<PersonDetail> members;

        GroupRow(Group group, List<PersonDetail> members) {
            this.group = group;
            this.members = members;
        }
    }

    /** Section titles as plain rows; the select-all row, persons and groups checked while all they stand for are picked. */
    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return !(rows.get(position) instanceof String);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Object row = rows.get(position);
            if (row instanceof String) {
                TextView title = view != null ? (TextView) view : (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
                title.setTypeface(null, Typeface.BOLD);
                title.setText((String) row);
                return title;
            }
            CheckedTextView item = view != null ? (CheckedTextView) view : (CheckedTextView) LayoutInflater.from(parent.getContext())
                    .inflate(multiple ? android.R.layout.simple_list_item_multiple_choice
                            : android.R.layout.simple_list_item_single_choice, parent, false);
            List<PersonDetail> standsFor = new ArrayList<>();
            if (row == ALL) {
                item.setText(R.string.contact_select_all);
                standsFor = persons();
            } else if (row instanceof GroupRow) {
                item.setText(((GroupRow) row).group.groupName);
                standsFor = ((GroupRow) row).members;
            } else {
                PersonDetail person = (PersonDetail) row;
                String name = TextUtils.isEmpty(person.name) ? person.id : person.name;
                item.setText(uiInfo.isShowHeaderJobTitle() && !TextUtils.isEmpty(person.jobTitle) ? name + "  " + person.jobTitle : name);
                standsFor.add(person);
            }
            item.setChecked(!standsFor.isEmpty() && selected.containsAll(standsFor));
            return item;
        }
    }
}
