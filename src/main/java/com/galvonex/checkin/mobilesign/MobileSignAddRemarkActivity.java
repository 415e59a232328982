package com.galvonex.checkin.mobilesign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.yhej.yzj.R;

/**
 * Adds a remark to a mobile sign-in at the place given by the extras (mobile_sign_feature_name,
 * mobile_sign_address, mobile_sign_latitude, mobile_sign_longitude). Signing in returns the place
 * and the remark (mobile_sign_remark); back cancels.
 */
public class MobileSignAddRemarkActivity extends Activity {

    private EditText remarkEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_sign_add_remark);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_sign_feature_name))
                .setText(intent.getStringExtra("mobile_sign_feature_name"));
        ((TextView) findViewById(R.id.tv_sign_address))
                .setText(intent.getStringExtra("mobile_sign_address"));
        remarkEdit = (EditText) findViewById(R.id.et_sign_remark);
        findViewById(R.id.btn_sign_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        Intent data = new Intent(getIntent());
        data.setComponent(null);
        data.putExtra("mobile_sign_remark", remarkEdit.getText().toString().trim());
        setResult(RESULT_OK, data);
        finish();
    }
}
