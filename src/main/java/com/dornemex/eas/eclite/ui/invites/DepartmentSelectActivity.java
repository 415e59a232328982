package com.dornemex.eas.eclite.ui.invites;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.galvonex.contact.Presenter.DepartmentSelectedPresenter;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.contact.invite.OrgListCallback;

/**
 * Picks departments of the company's top level (of org type "intent_req_dept_types"), or of the
 * list given in "DIYOrgData"; one or,
 * with "is_multiple_choice", several. Ids in "extra_blacklist_lightapp" are not offered, those in
 * "extra_whitelist_lightapp" come checked. Answers RESULT_OK with "department_id"/"department_name"
 * (one) or "department_names_list" (several, ArrayList of OrgInfo); opened by the selectOrgs
 * bridge ("intent_is_from_selectorgs_bridge"), with "intent_select_dept_list" instead.
 */
public class DepartmentSelectActivity extends AppCompatActivity implements OrgListCallback {

    private final List<OrgInfo> orgs = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private boolean multi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_department_select);
        setTitle(R.string.department_select_title);
        multi = getIntent().getBooleanExtra("is_multiple_choice", false);
        listView = (ListView) findViewById(R.id.lv_department_select);
        listView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!multi) {
                finishWithChecked();
            }
        });
        findViewById(R.id.btn_department_select_confirm).setOnClickListener(v -> finishWithChecked());
        List<OrgInfo> given = (List<OrgInfo>) getIntent().getSerializableExtra("DIYOrgData");
        if (given != null) {
            showOrgs(given, false);
            return;
        }
        DepartmentSelectedPresenter presenter = new DepartmentSelectedPresenter(this);
        presenter.setView(this);
        presenter.setType(getIntent().getIntExtra("intent_req_dept_types", 0));
        presenter.loadOrgs("");
    }

    @Override
    public void onOrgsLoaded(List<OrgInfo> list) {
        showOrgs(list, false);
    }

    @Override
    public void showOrgs(List<OrgInfo> organizations, boolean canShowSearch) {
        List<String> black = getIntent().getStringArrayListExtra("extra_blacklist_lightapp");
        List<String> white = getIntent().getStringArrayListExtra("extra_whitelist_lightapp");
        orgs.clear();
        adapter.clear();
        for (OrgInfo org : organizations) {
            if (black == null || !black.contains(org.id)) {
                orgs.add(org);
                adapter.add(org.name);
                listView.setItemChecked(orgs.size() - 1, white != null && white.contains(org.id));
            }
        }
    }

    @Override
    public void showEmpty(boolean can) {
    }

    private void finishWithChecked() {
        ArrayList<OrgInfo> picked = new ArrayList<>();
        for (int i = 0; i < orgs.size(); i++) {
            if (listView.isItemChecked(i)) {
                picked.add(orgs.get(i));
            }
        }
        Intent data = new Intent();
        if (getIntent().getBooleanExtra("intent_is_from_selectorgs_bridge", false)) {
            data.putExtra("intent_select_dept_list", picked);
        } else if (multi) {
            data.putExtra("department_names_list", picked);
        } else if (!picked.isEmpty()) {
            data.putExtra("department_id", picked.get(0).id);
            data.putExtra("department_name", picked.get(0).name);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
