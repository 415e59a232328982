package com.galvonex.contact.role.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.role.request.RoleGroupsRequest;
import com.galvonex.contact.role.request.RoleGroupsResponse;
import com.melvenix.android.data.prefs.UserPrefs;
import com.yhej.yzj.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import callback.NetCallback;
import db.ActivityUtils;
import db.ToastUtils;

/**
 * Picks role groups of the current network. The role groups of the requested apps
 * ("intent_req_appids") are loaded from the server; those in "intent_black_list" are left out and
 * those in "intent_white_list" start checked. One or several ("intent_ismulti") can be checked;
 * confirming returns them as "intent_selected_back" (ArrayList of RoleInfo) with RESULT_OK, going
 * back returns RESULT_CANCELED.
 */
public class RoleGroupsMainActivity extends Activity {

    private final List<RoleInfo> roles = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_roles);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(getIntent().getBooleanExtra("intent_ismulti", false)
                ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, getIntent().getBooleanExtra("intent_ismulti", false)
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> confirm());
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        loadRoles();
    }

    private void loadRoles() {
        RoleGroupsRequest request = new RoleGroupsRequest();
        request.networkId = UserPrefs.getNetworkId();
        request.appIds = getIntent().getStringExtra("intent_req_appids");
        NetClient.sendRequest(request, new RoleGroupsResponse(), new NetCallback<NetResponse>() {
            @Override
            public void onResult(NetResponse response) {
                if (ActivityUtils.isActivityFinishing(RoleGroupsMainActivity.this)) {
                    return;
                }
                if (!response.isOk()) {
                    ToastUtils.show(RoleGroupsMainActivity.this, R.string.role_groups_load_failed);
                    return;
                }
                showRoles(((RoleGroupsResponse) response).roles);
            }
        });
    }

    private void showRoles(List<RoleInfo> loaded) {
        Set<String> ignored = idsOf(getIntent().getSerializableExtra("intent_black_list"));
        Set<String> preselected = idsOf(getIntent().getSerializableExtra("intent_white_list"));
        roles.clear();
        adapter.clear();
        for (RoleInfo role : loaded) {
            if (ignored.contains(role.getId())) {
                continue;
            }
            roles.add(role);
            adapter.add(role.getRolename() + " (" + role.getPersonCount() + ")");
        }
        for (int i = 0; i < roles.size(); i++) {
            listView.setItemChecked(i, preselected.contains(roles.get(i).getId()));
        }
    }

    private void confirm() {
        ArrayList<RoleInfo> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < roles.size(); i++) {
            if (checked != null && checked.get(i)) {
                selected.add(roles.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("intent_selected_back", selected));
        finish();
    }

    private static Set<String> idsOf(Serializable list) {
        Set<String> ids = new HashSet<>();
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                if (item instanceof RoleInfo) {
                    ids.add(((RoleInfo) item).getId());
                }
            }
        }
        return ids;
    }
}
