package com.galvonex.contact.personselected;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.contact.domain.PersonContactUIInfo;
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

/**
 * Picks persons: the colleagues stored on the device, or the members of the chat
 * "intent_extra_groupid". "is_multiple_choice" (default true) allows several. The
 * "intent_personcontact_select_personcontactuiinfo" extra may hide the user and name the confirm
 * button. On confirm, with a "forward_intent" what that intent shares ("ShareMsg", or the merged
 * "ShareMergeMsgs") is sent to each person; otherwise the persons are left in
 * PersonSelectionHolder (getData) and the screen ends with RESULT_OK.
 */
public class PersonContactsSelectActivity extends AppCompatActivity {

    private final List<PersonDetail> persons = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView emptyView;
    private PersonContactUIInfo uiInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_contacts_select);
        setTitle(R.string.person_contacts_select_title);
        uiInfo = (PersonContactUIInfo) getIntent().getSerializableExtra("intent_personcontact_select_personcontactuiinfo");
        boolean multiple = getIntent().getBooleanExtra("is_multiple_choice", true);
        listView = (ListView) findViewById(R.id.lv_person_contacts_select);
        listView.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.tv_person_contacts_select_empty);
        Button confirmView = (Button) findViewById(R.id.btn_person_contacts_select_confirm);
        if (uiInfo != null && !TextUtils.isEmpty(uiInfo.getBottomBtnText())) {
            confirmView.setText(uiInfo.getBottomBtnText());
        }
        confirmView.setOnClickListener(v -> confirm());
        load(getIntent().getStringExtra("intent_extra_groupid"));
    }

    private void load(final String groupId) {
        final boolean showMe = uiInfo == null || uiInfo.isShowMe();
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            private final List<PersonDetail> result = new ArrayList<>();

            @Override
            public void doInBackground(Object data) throws AbsException {
                List<PersonDetail> found;
                if (!TextUtils.isEmpty(groupId)) {
                    found = XTMessageDataHelper.queryParticipants(groupId);
                } else {
                    found = new ArrayList<>();
                    SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
                    Cursor table = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                            new String[]{PersonDao.TABLE});
                    boolean stored = table.moveToFirst();
                    table.close();
                    // Without the table nobody is stored yet.
                    Cursor cursor = !stored ? null : database.rawQuery("SELECT personId FROM " + PersonDao.TABLE
                            + " WHERE personId NOT LIKE ? ORDER BY sortLetter, name", new String[]{"XT-%"});
                    while (cursor != null && cursor.moveToNext()) {
                        PersonDetail person = PersonDao.getInstance().getPersonById(cursor.getString(0));
                        if (person != null) {
                            found.add(person);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                String myId = Me.get().id;
                for (PersonDetail person : found) {
                    if (person != null && (showMe || !TextUtils.equals(person.id, myId))) {
                        result.add(person);
                    }
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (isFinishing()) {
                    return;
                }
                persons.clear();
                persons.addAll(result);
                List<String> names = new ArrayList<>();
                for (PersonDetail person : persons) {
                    names.add(TextUtils.isEmpty(person.name) ? person.id : person.name);
                }
                adapter.clear();
                adapter.addAll(names);
                emptyView.setVisibility(persons.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void confirm() {
        List<PersonDetail> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < persons.size(); i++) {
            if (checked != null && checked.get(i)) {
                selected.add(persons.get(i));
            }
        }
        if (selected.isEmpty()) {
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
        PersonSelectionHolder.getInstance().setData(selected);
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
