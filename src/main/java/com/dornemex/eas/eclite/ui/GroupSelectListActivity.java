package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.network.exception.AbsException;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import async.AsyncExecutor;
import db.PersonSelectionHolder;

/**
 * Picks chat groups stored on the device, those whose name holds "keyword" when one is given;
 * one or, with "forward_multi_mode", several. The picked groups go to PersonSelectionHolder's
 * data slot as PersonDetails (id = group id, name = group name), with RESULT_OK.
 */
public class GroupSelectListActivity extends AppCompatActivity {

    private final List<Group> groups = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private boolean multi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_select_list);
        setTitle(R.string.group_select_list_title);
        multi = getIntent().getBooleanExtra("forward_multi_mode", false);
        final String keyword = getIntent().getStringExtra("keyword");
        listView = (ListView) findViewById(R.id.lv_group_select_list);
        listView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!multi) {
                finishWithChecked();
            }
        });
        findViewById(R.id.btn_group_select_list_confirm).setOnClickListener(v -> finishWithChecked());
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            private List<Group> stored;

            @Override
            public void doInBackground(Object data) throws AbsException {
                stored = Cache.loadGroups();
            }

            @Override
            public void onSuccess(Object data) {
                if (isFinishing()) {
                    return;
                }
                List<String> names = new ArrayList<>();
                for (Group group : stored) {
                    String name = group.groupName == null ? "" : group.groupName;
                    if (TextUtils.isEmpty(keyword) || name.contains(keyword)) {
                        groups.add(group);
                        names.add(name);
                    }
                }
                adapter.addAll(names);
            }
        });
    }

    private void finishWithChecked() {
        List<PersonDetail> picked = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            if (listView.isItemChecked(i)) {
                PersonDetail detail = new PersonDetail();
                detail.id = groups.get(i).groupId;
                detail.name = groups.get(i).groupName;
                picked.add(detail);
            }
        }
        PersonSelectionHolder.getInstance().setData(picked);
        setResult(RESULT_OK);
        finish();
    }
}
