package com.dornemex.eas.eclite.ui.invites;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import db.CollectionHelper;
import db.ToastUtils;

/**
 * Entering a colleague by name and mobile number. Opened from a person picker
 * (intent_is_from_mobilecontactselector) it hands the entry back as result_name_back and
 * result_phone_back; otherwise it sends the invitation (with key_isinvitation_approve) and closes
 * once the server took it. extra_f_content fills the number in.
 */
public class InvitesPhoneNumberActivity extends SwipeBackActivity {

    private EditText nameEdit;
    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_invites_phone_number);
        initActionBar(this);
        nameEdit = (EditText) findViewById(R.id.et_invite_name);
        phoneEdit = (EditText) findViewById(R.id.et_invite_phone);
        String content = getIntent().getStringExtra("extra_f_content");
        if (!TextUtils.isEmpty(content)) {
            phoneEdit.setText(content);
        }
        findViewById(R.id.btn_invite_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        });
    }

    private void confirm() {
        String phone = phoneEdit.getText().toString().trim();
        if (!CollectionHelper.isValidPhone(phone)) {
            ToastUtils.showMessage(this, getString(R.string.invite_phone_invalid));
            return;
        }
        if (!getIntent().getBooleanExtra("intent_is_from_mobilecontactselector", false)) {
            sendInvite(phone);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("result_name_back", nameEdit.getText().toString().trim());
        intent.putExtra("result_phone_back", phone);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void sendInvite(String phone) {
        InviteByPhoneRequest request = new InviteByPhoneRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void result) {
                ToastUtils.showMessage(InvitesPhoneNumberActivity.this, getString(R.string.invite_sent));
                finish();
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(InvitesPhoneNumberActivity.this, exception.getErrorMessage());
            }
        });
        request.phone = phone;
        request.name = nameEdit.getText().toString().trim();
        request.approve = getIntent().getStringExtra("key_isinvitation_approve");
        NetManager.getInstance().sendRequest(request);
    }
}
