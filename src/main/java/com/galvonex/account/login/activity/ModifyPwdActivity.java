/*
 * Lets a user with a bound phone number set a new password by proving ownership with an SMS
 * verification code. A VerifyCodePresenter sends or resends the code, and when it reports success
 * through onGetCodeResult a handler message starts a 61-second countdown whose ticks rewrite the
 * get-code label. That label's text is both display and state, since it decides what a tap on it
 * does. Pressing next validates the inputs and caches the new password and encrypted code in
 * fields. submitChangePwd then sends both to the server and closes the screen on success.
 */
package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;
import com.galvonex.account.login.view.PwdEditTextComponent;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangePwdByVerifyCodeRequest;

import crypto.CryptoUtils;

import db.ActivityUtils;
import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;

import tips.TipUtils;

import verifycode.BaseOperation;

import security.PasswordUtils;

import verifycode.VerifyCodePresenter;
import verifycode.VerifyCodeView;

/**
 * 修改密码页面
 */

public class ModifyPwdActivity extends SwipeBackActivity implements BaseOperation, VerifyCodeView {

    /**
     * Created in onCreate before the listeners are attached; the get-code click handler calls it,
     * so it must exist before any tap.
     */
    private VerifyCodePresenter presenter;

    private TextView getCodeText;
    //获取验证码，倒计时60s
    private CountDownTimer countDownTimer = null;

    private PwdEditTextComponent pwdComponent;
    private EditText codeEdit;
    private Button nextButton;

    private String bindPhone = "";
    /**
     * Filled by checkInput just before submitChangePwd reads them; the code is only ever stored
     * here in its CryptoUtils-encrypted form.
     */
    private String newPwd = "";
    private String encryptedCode = "";

    /**
     * Built lazily once and reused afterwards: 61,000 ms in total with 1,000 ms ticks. Each tick
     * posts message 16 with whole seconds left, so 45,800 ms left gives 45 through integer
     * division. The finish posts 17, which switches the label to the resend text.
     */
    private void initCountDownTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(61000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long second = millisUntilFinished / 1000;
                    handler.obtainMessage(16, second).sendToTarget();
                }

                @Override
                public void onFinish() {
                    handler.obtainMessage(17).sendToTarget();
                }
            };
        }
    }

    private void initViews() {
        nextButton = findViewById(R.id.btn_next);
        TextView bindPhoneTxt = findViewById(R.id.reset_pwd_message);

        bindPhone = UserPrefs.getBindPhone().trim();
        // Without a bound phone there is nothing to send a code to, so the screen shows a hint and
        // asks to close.
        if (TextUtils.isEmpty(bindPhone)) {
            ToastUtils.show(this, R.string.personcontatselect_bindphone_title);
            finish();
        }
        bindPhoneTxt.setText(bindPhone);

        pwdComponent = findViewById(R.id.pwd_et_component);
        pwdComponent.setHint(R.string.act_xt_edit_pwd_et_hint);
        codeEdit = findViewById(R.id.et_code);
        getCodeText = findViewById(R.id.reg_phone_number_txt);
        getCodeText.setText(R.string.login_register_get_code);
    }

    private void initListeners() {
        // Hiding the keyboard is posted on the button's queue with a 100 ms delay rather than done
        // at once during onCreate.
        nextButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.hideSoftInput(ModifyPwdActivity.this);
            }
        }, 100);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    submitChangePwd();
                }
            }
        });

        getCodeText.setOnClickListener(v -> onGetCodeClick(v));
    }

    private void onGetCodeClick(View view) {
        // Only two label states react to a tap: the resend text resends a code and refocuses the
        // field, and the initial get-code text sends the first one. While the countdown text
        // shows, neither matches, so taps are ignored until onFinish restores the resend label.
        if (getResources().getString(R.string.login_resend_sms).equals(getCodeText.getText().toString())) {
            codeEdit.setText("");
            codeEdit.requestFocus();
            presenter.resendCode("0", bindPhone);
        } else if (getResources().getString(R.string.login_register_get_code).equals(getCodeText.getText().toString())) {
            codeEdit.setText("");
            presenter.sendCode(bindPhone, "");
        }
    }

    /**
     * Checks run in order and stop at the first failure, focusing the field at fault. The trimmed
     * password must be 8 to 18 characters inclusive, so 7 is rejected while 8 and 18 pass. On
     * success it stores newPwd and the encrypted code in fields, which submitChangePwd depends on,
     * so this must run first.
     */
    private boolean checkInput() {
        String pwd = pwdComponent.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        if (StringUtils.isEmpty(pwd)) {
            TipUtils.showTip(this, R.string.account_17);
            pwdComponent.requestFocus();
            return false;
        }

        if (pwd.length() > 18 || pwd.length() < 8) {
            TipUtils.showTip(this, R.string.account_18);
            pwdComponent.requestFocus();
            return false;
        }

        if (StringUtils.isEmpty(code)) {
            ResourceUtils.showToast(ResourceUtils.getString(R.string.account_35));
            codeEdit.requestFocus();
            return false;
        }

        newPwd = pwd;
        encryptedCode = CryptoUtils.encrypt(bindPhone, code);

        return true;
    }

    private void submitChangePwd() {
        // The bound phone fills both of the first two arguments. The code and the new password
        // both pass through CryptoUtils.encrypt, with the phone as first argument, before being
        // sent.
        ChangePwdByVerifyCodeRequest request = new ChangePwdByVerifyCodeRequest(
                bindPhone,
                bindPhone,
                encryptedCode,
                "",
                CryptoUtils.encrypt(bindPhone, newPwd),
                new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onSuccess(Void result) {
                        // Only after the server accepts the change is the new password stored
                        // locally and the screen closed; an error leaves the form open and shows
                        // the server's message.
                        PasswordUtils.savePassword(newPwd);
                        TipUtils.showTip(ModifyPwdActivity.this, R.string.account_14);
                        ModifyPwdActivity.this.finish();
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        TipUtils.showTipMessage(ModifyPwdActivity.this, exception.getErrorMessage());
                    }
                }
        );

        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Created during construction, so it handles messages on the thread that builds the activity;
     * all label and countdown changes go through it. 16 shows the seconds left, 17 the resend
     * text, 19 reveals the label and restarts the countdown, and 20 toasts a string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    long timePersent = (long) (msg.obj);
                    getCodeText.setText(ResourceUtils.formatString(R.string.reg_heavy_texting, timePersent));
                    break;
                case 17:
                    getCodeText.setText(R.string.login_resend_sms);
                    break;
                case 19:
                    getCodeText.setVisibility(View.VISIBLE);
                    restartCountDown();
                    break;
                case 20:
                    ResourceUtils.showToast((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Cancelling before starting makes a repeated send restart the full 61 s instead of leaving an
     * earlier countdown running.
     */
    public void restartCountDown() {
        initCountDownTimer();
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void onGetCodeResult(boolean isReq) {
        // A false result posts nothing, so the label keeps its current text and a tap can try
        // again.
        if (isReq) {
            handler.obtainMessage(19).sendToTarget();
            codeEdit.requestFocus();
        }
    }

    @Override
    public void showError(String errorMessage) {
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

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // 4 is the value of View.INVISIBLE, so the right button keeps its space but is not shown.
        titleBar.setRightBtnStatus(4);
        titleBar.setTopTitle(ResourceUtils.getString(R.string.act_accountandsafe_rl_set_pwd_left_text));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xt_edit_pwd);

        // The presenter is fully configured, including modify-password mode and this activity as
        // callback, before the views and listeners that call into it are set up.
        presenter = new VerifyCodePresenter(this);
        presenter.attachView(this);
        presenter.start();
        presenter.setModifyPwd(true);
        presenter.prepare();
        presenter.setCallback(this);

        initTitleBar(this);
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and dropping queued messages keeps late ticks from touching the label
        // after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
