package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.ui.activity.CompanyIntroduceActivity;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.network.exception.AbsException;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import async.AsyncExecutor;

/**
 * The teams the current team can work with: the user's other companies stored on the device
 * (all but the current one, Me's open_eid). A tap shows the team.
 */
public class TeamAssociatedActivity extends AppCompatActivity {

    private final List<CompanyContact> teams = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_team_associated);
        setTitle(R.string.team_associated_intro_title);
        ListView listView = (ListView) findViewById(R.id.lv_team_associated);
        emptyView = (TextView) findViewById(R.id.tv_team_associated_empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, CompanyIntroduceActivity.class);
            intent.putExtra(CompanyIntroduceActivity.EXTRA_COMPANY, teams.get(position));
            startActivity(intent);
        });
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            private List<CompanyContact> result;

            @Override
            public void doInBackground(Object data) throws AbsException {
                result = new MyCompanyDataHelper(TeamAssociatedActivity.this).queryAll();
            }

            @Override
            public void onSuccess(Object data) {
                if (isFinishing()) {
                    return;
                }
                String current = Me.get().open_eid;
                List<String> names = new ArrayList<>();
                teams.clear();
                for (CompanyContact team : result) {
                    if (team != null && !TextUtils.equals(team.eid, current)) {
                        teams.add(team);
                        names.add(team.name == null ? "" : team.name);
                    }
                }
                adapter.addAll(names);
                emptyView.setVisibility(teams.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
