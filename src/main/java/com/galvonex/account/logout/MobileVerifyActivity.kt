/*
 * Verifies the bound phone by SMS code before account deletion. On create it reads the bound phone
 * from preferences and leaves if there is none, then resumes a persisted countdown. The first send
 * needs a picture code, and its success yields a verifyFlag that later resends reuse. The shared
 * SmsCodeTimer drives the send button through timerListener, and confirming passes the phone and
 * typed code to deleteAccount.
 */
package com.galvonex.account.logout

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.didi.drouter.annotation.Router
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.ui.SwipeBackActivity
import com.yhej.yzj.R
import com.galvonex.account.login.view.VerifyByPictureCodeDialog
import com.galvonex.ui.dialog.CommonDialog
import logging.Logger
import db.LoadingDialogManager
import db.ResourceUtils
import db.ToastUtils

//手机安全校验
@Router(uri = "cloudhub://common/mobileVerify")
class MobileVerifyActivity : SwipeBackActivity() {

    private lateinit var phoneHintView: TextView //手机安全验证提示
    private lateinit var phoneView: TextView //手机号

    private lateinit var codeInput: EditText //验证码
    private lateinit var sendView: TextView //发送验证码
    private lateinit var okButton: Button //确定

    /**
     * Empty until the first picture-code send succeeds, so its emptiness decides between the
     * picture dialog and a plain resend.
     */
    private var verifyFlag = ""  //后台验证的标志
    private var bindPhone = ""   //绑定的手机号

    /**
     * Called by SmsCodeTimer while registered: onTick shows the remaining seconds in a muted
     * color, and onFinish re-enables sending.
     */
    private val timerListener = object : SmsCodeTimer.TimerListener {
        override fun onTick(seconds: Long) {
            sendView.text = String.format(getString(R.string.act_mobile_verify_send_time), seconds)
            sendView.setTextColor(ResourceUtils.getColor(R.color.fc2))
        }

        override fun onFinish() {
            sendView.isEnabled = true
            sendView.text = getString(R.string.act_mobile_verify_resend)
            sendView.setTextColor(ResourceUtils.getColor(R.color.theme_fc18))
        }
    }

    private val viewModel: MobileVerifyViewModel by lazy {
        ViewModelProvider(this).get(MobileVerifyViewModel::class.java)
    }

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.setTopTitle(R.string.act_mobile_verify)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_mobile_verify)
        initTitleBar(this)
        initViews()
        initListener()

        loadBindPhone()     //恢复绑定的手机号
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks and drops the listener so the timer no longer touches these views; the
        // persisted end time stays, so reopening can resume the countdown.
        SmsCodeTimer.cancelTimer()
    }

    fun initViews() {
        phoneHintView = findViewById(R.id.tv_phone_hint)
        phoneView = findViewById(R.id.tv_phone)
        codeInput = findViewById(R.id.et_code)
        sendView = findViewById(R.id.tv_send)
        okButton = findViewById(R.id.btn_ok)
    }

    fun initListener() {
        codeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Confirm is enabled only while the code field holds at least one character.
                okButton.isEnabled = s.isNotEmpty()
            }
        })
        sendView.setOnClickListener { onSendClick() } // 发送验证码
        okButton.setOnClickListener { onOkClick() } // 确定
    }

    // 加载绑定手机号
    fun loadBindPhone() {
        // Trimmed, so a whitespace-only stored phone counts as empty and closes the screen with a
        // toast.
        bindPhone = UserPrefs.getBindPhone().trim()
        if (TextUtils.isEmpty(bindPhone)) {
            ToastUtils.showToast(this, R.string.personcontatselect_bindphone_title)
            finish()
        }
        phoneView.text = bindPhone
        // If the persisted end time has not passed, sending stays blocked by starting a new
        // 60-second countdown.
        if (SmsCodeTimer.isCountingDown()) {
            startCountDown()
        }
    }

    // 点击了"发送"验证码
    private fun onSendClick() {
        if (TextUtils.isEmpty(verifyFlag)) {
            showPictureCodeDialog()        //第一次发送验证码,需要图形验证
        } else {
            resendVerifyCode()              //再次发送验证码
        }
    }

    // 点击了"确定"
    private fun onOkClick() {
        LoadingDialogManager.getInstance().showLoading(this)
        val vcode = codeInput.text.toString().trim()
        // On success the loading dialog is left showing while the screen waits to be kicked out;
        // only failure dismisses it.
        viewModel.deleteAccount(bindPhone, vcode) {
            if (it) {
                Logger.info("yzj-account", "delete account success, wait cmd kick out")
            } else {
                LoadingDialogManager.getInstance().dismissLoading()
            }
        }
    }

    private fun resendVerifyCode() {
        LoadingDialogManager.getInstance().showLoading(this)
        // Reuses the first send's verifyFlag and restarts the countdown only if the resend
        // succeeded.
        viewModel.reSendVerifyCode(bindPhone, verifyFlag, "Accountcancellation") {
            LoadingDialogManager.getInstance().dismissLoading()
            if (it) startCountDown()
        }
    }

    private fun showPictureCodeDialog() {
        VerifyByPictureCodeDialog.newInstance().setOnConfirmListener { dialog, codeId, pictureCode ->
            onPictureCodeConfirmed(dialog, codeId, pictureCode)
        }.showNow(supportFragmentManager, MobileVerifyActivity::class.simpleName)
    }

    private fun onPictureCodeConfirmed(dialog: VerifyByPictureCodeDialog, codeId: String, pictureCode: String) {
        LoadingDialogManager.getInstance().showLoading(this)
        viewModel.sendVerifyCode(bindPhone, pictureCode, codeId, "Accountcancellation") { result, flag ->
            LoadingDialogManager.getInstance().dismissLoading()
            // On success flag is the verify token; on failure a non-empty flag is shown as a
            // message after closing the dialog, and an empty one keeps the dialog open to report a
            // wrong picture code.
            when {
                result -> {
                    dialog.dismiss()
                    verifyFlag = flag
                    startCountDown()
                }
                !TextUtils.isEmpty(flag) -> {
                    dialog.dismiss()
                    CommonDialog.showMessage(this, flag)
                }
                else -> {
                    dialog.onVerifyFailed()
                }
            }
        }
    }

    private fun startCountDown() {
        // Re-enabled only in timerListener.onFinish; 60 * 1000 = 60000 ms gives about 60
        // one-second ticks.
        sendView.isEnabled = false
        SmsCodeTimer.start(60 * 1000, timerListener)
    }
}
