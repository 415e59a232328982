package com.galvonex.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.exception.AbsException;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import async.AsyncExecutor;
import db.ActivityIntentTools;

/**
 * Recommends accounts to follow to a user with no company and no contacts yet: the public
 * accounts stored on the device that the user has not subscribed to. A tap opens the account.
 */
public class RecommendFamousUsersActivity extends AppCompatActivity {

    private final List<PersonDetail> accounts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recommend_famous_users);
        setTitle(R.string.recommend_famous_users_title);
        ListView listView = (ListView) findViewById(R.id.lv_recommend_famous_users);
        emptyView = (TextView) findViewById(R.id.tv_recommend_famous_users_empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PersonDetail account = accounts.get(position);
            ActivityIntentTools.openPublicInfo(this, account.id, account);
        });
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            private List<PersonDetail> result;

            @Override
            public void doInBackground(Object data) throws AbsException {
                result = PersonDao.getInstance().queryPublicAccounts(0);
            }

            @Override
            public void onSuccess(Object data) {
                if (isFinishing()) {
                    return;
                }
                accounts.clear();
                if (result != null) {
                    accounts.addAll(result);
                }
                List<String> names = new ArrayList<>();
                for (PersonDetail account : accounts) {
                    names.add(TextUtils.isEmpty(account.name) ? account.id : account.name);
                }
                adapter.addAll(names);
                emptyView.setVisibility(accounts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
