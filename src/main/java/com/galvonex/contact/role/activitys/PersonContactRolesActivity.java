package com.galvonex.contact.role.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.galvonex.contact.role.request.RolePersonsRequest;
import com.galvonex.contact.role.request.RolePersonsResponse;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.contact.ContactSelectionValidator;
import callback.NetCallback;
import db.ActivityUtils;
import db.PersonSelectionHolder;
import db.ToastUtils;

/**
 * Picks persons among the members of the role groups "intent_selected_role_ids" (ids joined by
 * commas). Persons whose open id is in "intent_from_ignores_person_ids" are left out, those in
 * "intent_from_selected_person_ids" start checked, the user is listed only with
 * "intent_is_showme". One or several ("is_multiple_choice"), at least "intent_from_mini_selected".
 * Confirming leaves the persons in PersonSelectionHolder (getSelected) and ends with RESULT_OK.
 */
public class PersonContactRolesActivity extends Activity {

    private final List<PersonDetail> persons = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_role_persons);
        boolean multiple = getIntent().getBooleanExtra("is_multiple_choice", false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(this);
        String buttonText = getIntent().getStringExtra("intent_personcontact_bottom_text");
        confirm.setText(TextUtils.isEmpty(buttonText) ? getString(android.R.string.ok) : buttonText);
        confirm.setOnClickListener(v -> confirm());
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        loadPersons();
    }

    private void loadPersons() {
        RolePersonsRequest request = new RolePersonsRequest();
        request.roleIds = getIntent().getStringExtra("intent_selected_role_ids");
        NetClient.sendRequest(request, new RolePersonsResponse(), new NetCallback<NetResponse>() {
            @Override
            public void onResult(NetResponse response) {
                if (ActivityUtils.isActivityFinishing(PersonContactRolesActivity.this)) {
                    return;
                }
                if (!response.isOk()) {
                    ToastUtils.show(PersonContactRolesActivity.this, R.string.role_groups_load_failed);
                    return;
                }
                showPersons(((RolePersonsResponse) response).persons);
            }
        });
    }

    private void showPersons(List<PersonDetail> loaded) {
        List<String> ignored = openIds("intent_from_ignores_person_ids");
        List<String> preselected = openIds("intent_from_selected_person_ids");
        boolean showMe = getIntent().getBooleanExtra("intent_is_showme", false);
        persons.clear();
        adapter.clear();
        for (PersonDetail person : loaded) {
            if (ignored.contains(person.oid) || (!showMe && TextUtils.equals(person.id, Me.get().id))) {
                continue;
            }
            persons.add(person);
            adapter.add(person.name);
        }
        for (int i = 0; i < persons.size(); i++) {
            listView.setItemChecked(i, preselected.contains(persons.get(i).oid));
        }
    }

    private List<String> openIds(String extra) {
        List<String> ids = getIntent().getStringArrayListExtra(extra);
        return ids == null ? new ArrayList<>() : ids;
    }

    private void confirm() {
        List<PersonDetail> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < persons.size(); i++) {
            if (checked != null && checked.get(i)) {
                selected.add(persons.get(i));
            }
        }
        if (ContactSelectionValidator.getInstance().showMinSelectedWarning(this,
                getIntent().getIntExtra("intent_from_mini_selected", -1), selected)) {
            return;
        }
        PersonSelectionHolder.getInstance().setSelected(selected);
        setResult(RESULT_OK);
        finish();
    }
}
