package com.dornemex.eas.eclite.ui.invites;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import db.CollectionHelper;
import db.ToastUtils;

/**
 * Entering a colleague by name and mobile number. Opened from a person picker
 * (intent_is_from_mobilecontactselector) it hands the entry back as result_name_back and
 * result_phone_back; extra_f_content fills the number in.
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
        Intent intent = new Intent();
        intent.putExtra("result_name_back", nameEdit.getText().toString().trim());
        intent.putExtra("result_phone_back", phone);
        setResult(RESULT_OK, intent);
        finish();
    }
}
