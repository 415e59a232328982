package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.MyNetworksRequest;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.network.exception.AbsException;
import com.yhej.yzj.R;
import com.galvonex.ui.activity.CompanyIntroduceActivity;

import java.util.ArrayList;
import java.util.List;

import async.AsyncExecutor;

/**
 * The companies the signed-in user belongs to, as stored on the device (with the refresh extra
 * loaded from the server first); a tap shows the company.
 */
public class MyCompanyActivity extends AppCompatActivity {

    private final List<CompanyContact> companies = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_company);
        setTitle(R.string.my_company_title);
        ListView listView = (ListView) findViewById(R.id.lv_my_company);
        emptyView = (TextView) findViewById(R.id.tv_my_company_empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, CompanyIntroduceActivity.class);
            intent.putExtra(CompanyIntroduceActivity.EXTRA_COMPANY, companies.get(position));
            startActivity(intent);
        });
        load();
    }

    private void load() {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            private List<CompanyContact> result;

            @Override
            public void doInBackground(Object data) throws AbsException {
                MyCompanyDataHelper dao = new MyCompanyDataHelper(MyCompanyActivity.this);
                if (getIntent().getBooleanExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", false)) {
                    Response<List<CompanyContact>> response = NetManager.getInstance().performRequest(new MyNetworksRequest(null));
                    if (response.isSuccess()) {
                        dao.saveAll(response.getResult());
                    }
                }
                result = dao.queryAll();
            }

            @Override
            public void onSuccess(Object data) {
                if (isFinishing()) {
                    return;
                }
                companies.clear();
                companies.addAll(result);
                List<String> names = new ArrayList<>();
                for (CompanyContact company : companies) {
                    names.add(company.name == null ? "" : company.name);
                }
                adapter.clear();
                adapter.addAll(names);
                emptyView.setVisibility(companies.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
