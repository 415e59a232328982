package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.CreateEnterpriseRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.yhej.yzj.R;

import db.ActivityIntentTools;

/**
 * Creates a company. The name field starts with "BUNDLE_CREATE_COMPANY_NAME"; "mPhone" and
 * "password" name the user it is created for. On success the app switches to the new company;
 * a refusal shows the server's message.
 */
public class CreateEnterpriseActivity extends AppCompatActivity {

    private EditText nameView;
    private TextView errorView;
    private Button createButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_enterprise);
        setTitle(R.string.create_enterprise_title);
        nameView = (EditText) findViewById(R.id.et_create_enterprise_name);
        errorView = (TextView) findViewById(R.id.tv_create_enterprise_error);
        createButton = (Button) findViewById(R.id.btn_create_enterprise);
        nameView.setText(getIntent().getStringExtra("BUNDLE_CREATE_COMPANY_NAME"));
        createButton.setOnClickListener(v -> create());
    }

    private void create() {
        String name = nameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            errorView.setText(R.string.create_enterprise_empty);
            return;
        }
        errorView.setText(null);
        createButton.setEnabled(false);
        NetManager.getInstance().sendRequest(new CreateEnterpriseRequest(name, getIntent().getStringExtra("mPhone"),
                getIntent().getStringExtra("password"), new Response.ResponseCallback<BaseLoginRequest.LoginResult>() {
            @Override
            protected void onSuccess(BaseLoginRequest.LoginResult result) {
                if (isFinishing()) {
                    return;
                }
                ActivityIntentTools.openSwitchCompany(CreateEnterpriseActivity.this, result.networkId);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (isFinishing()) {
                    return;
                }
                createButton.setEnabled(true);
                String message = exception.getErrorMessage();
                errorView.setText(TextUtils.isEmpty(message) ? getString(R.string.create_enterprise_failed) : message);
            }
        }));
    }
}
