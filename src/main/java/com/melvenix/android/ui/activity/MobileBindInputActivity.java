package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.BindPhoneRequest;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import crypto.CryptoUtils;
import tips.TipUtils;
import verifycode.VerifyCodePresenter;
import verifycode.VerifyCodeView;

/**
 * Binds a phone number to the account: the number, a code sent to it, then the bind. On success
 * the number is the bound one and goes back under "MobileBindPhoneNumber" with RESULT_OK.
 */
public class MobileBindInputActivity extends SwipeBackActivity implements VerifyCodeView {

    private EditText phoneEdit;
    private EditText codeEdit;
    private VerifyCodePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_bind_input);
        initTitleBar(this);
        presenter = new VerifyCodePresenter(this);
        presenter.attachView(this);
        presenter.start();
        phoneEdit = findViewById(R.id.et_bind_phone);
        codeEdit = findViewById(R.id.et_bind_code);
        findViewById(R.id.tv_bind_send_code).setOnClickListener(v -> presenter.sendCode(phone(), ""));
        findViewById(R.id.btn_bind_phone).setOnClickListener(v -> bind());
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.mobile_bind_title);
    }

    private String phone() {
        return phoneEdit.getText().toString().trim();
    }

    private void bind() {
        final String phone = phone();
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            return;
        }
        NetManager.getInstance().sendRequest(new BindPhoneRequest(phone, CryptoUtils.encrypt(phone, code),
                new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onSuccess(Void result) {
                        UserPrefs.setBindPhone(phone);
                        setResult(RESULT_OK, new Intent().putExtra("MobileBindPhoneNumber", phone));
                        finish();
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        TipUtils.showTipMessage(MobileBindInputActivity.this, exception.getErrorMessage());
                    }
                }));
    }

    @Override
    public void showError(String errorMessage) {
        TipUtils.showTipMessage(this, errorMessage);
    }

    @Override
    public void onCodeReceived(String verifyCode) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }
}
