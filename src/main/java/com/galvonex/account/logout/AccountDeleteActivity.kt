/*
 * Runs the account-deletion screen. Ticking the agreement checkbox enables the delete button, and
 * part of the agreement text is a tappable span that opens the cancellation agreement page.
 * Tapping delete shows a loading dialog and posts a check request through NetManager, which
 * ResponseCallback bridges into a coroutine. On success, a confirmation dialog offers to continue
 * to mobile verification; on failure, a dialog or a toast is shown.
 */
package com.galvonex.account.logout

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope

import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.util.UrlUtils
import com.yhej.yzj.R
import com.galvonex.language.LanguageHelper
import com.galvonex.networksdk.coroutine.JsonObjectBuilder
import com.galvonex.networksdk.coroutine.Result2
import com.galvonex.networksdk.coroutine.StringRequest
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.request.Request
import com.galvonex.ui.dialog.CommonDialog
import com.galvonex.web.ui.LightAppUIHelper
import com.galvonex.web.ui.WebParams

import logging.Logger
import db.LoadingDialogManager
import db.ResourceUtils
import db.ToastUtils
import router.RouterUtils
import indicator.ClickableTextSpan
import openaccess.OpenAccessUrls

import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class AccountDeleteActivity : SwipeBackActivity() {

    /**
     * Bound in initView, which onCreate calls after setContentView; reading these earlier throws
     * for an uninitialized lateinit.
     */
    private lateinit var btnDelete: Button
    private lateinit var cbAgree: CheckBox
    private lateinit var tvAgreement: TextView

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.setTopTitle(R.string.act_account_delete)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_account_delete)
        initTitleBar(this)

        initView()
    }

    /**
     * Wires the listeners, then rebuilds the agreement text so only the agreement title is
     * clickable; LinkMovementMethod is what delivers taps to the span.
     */
    fun initView() {
        btnDelete = findViewById(R.id.btn_delete_account)
        btnDelete.setOnClickListener(::onDeleteClick)

        cbAgree = findViewById(R.id.cb_agree)
        cbAgree.setOnCheckedChangeListener(::onAgreeCheckedChanged)

        tvAgreement = findViewById(R.id.tv_account_delete_agreement)
        val text = tvAgreement.text.toString()
        val spannable = SpannableStringBuilder(text)
        val language = LanguageHelper.getDeviceLanguage()
        // The string resource must contain these markers. In English, "Read the cancellation
        // agreement" gives "canc" at 9 and "ment" at 27, so the span is [9, 31); otherwise it runs
        // from 《 through 》, and the +1 keeps the closing bracket because the end index is
        // exclusive.
        val range = if (language.startsWith("en")) {
            Pair(text.indexOf("canc"), text.indexOf("ment") + "ment".length)
        } else {
            Pair(text.indexOf("《"), text.indexOf("》") + 1)
        }
        val onSpanClickListener = ClickableTextSpan.OnSpanClickListener(::onAgreementClick)
        val color = ResourcesCompat.getColor(resources, R.color.fc18, null)
        val clickableSpan =
            ClickableTextSpan(text, color, onSpanClickListener, false)
        spannable.setSpan(clickableSpan, range.first, range.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        tvAgreement.text = spannable
    }

    /**
     * The delete button is usable only while the box is ticked.
     */
    private fun onAgreeCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        btnDelete.isEnabled = isChecked
    }

    private fun onDialogContinue(dialog: DialogInterface, which: Int) {
        //跳转手机验证
        RouterUtils.navigate(this, "cloudhub://common/mobileVerify")
    }

    private fun onDeleteClick(view: View) {
        LoadingDialogManager.getInstance().show(this)

        lifecycleScope.launch {
            // Suspends until ResponseCallback resumes with Success or Fail; lifecycleScope runs on
            // the main thread, so the dialogs and toasts below are safe to show from here.
            val res = checkDeleteAccount()
            if (res is Result2.Success) {
                onVerifySucceeded()
            }
            if (res is Result2.Fail) {
                // Code 1602003 gets a dialog with the cannot-delete hint; any other failure toasts
                // the server's message.
                if (res.exception.errorCode == 1602003) {
                    CommonDialog.showMessage(this@AccountDeleteActivity, ResourceUtils.getString(R.string.act_account_delete_cannot_delete_hint))
                } else {
                    ToastUtils.show(res.exception.errorMessage)
                }
            }

            // Runs after either outcome, closing the dialog opened at the start of onDeleteClick.
            LoadingDialogManager.getInstance().dismiss()
        }
    }

    /**
     * Adapts the callback-style NetManager call with suspendCancellableCoroutine, sending a body
     * built with no fields and an empty form; if the coroutine is cancelled, the pending request
     * is cancelled by its id.
     */
    private suspend fun checkDeleteAccount(): Result2<Void> {
        val url = OpenAccessUrls.getCheckDeleteAccountUrl()
        val bodyJson = JsonObjectBuilder().build {

        }.toString()
        val params = emptyMap<String, String>()
        val result = suspendCancellableCoroutine<Result2<Void>> { continuation ->
            // 1 is the request method passed for this POST call
            val request = StringRequest(Request.POST, url, ResponseCallback(continuation))
            request.json = bodyJson
            request.form = params
            request.header = null
            val requestId = NetManager.getInstance().sendRequest(request)
            continuation.invokeOnCancellation {
                Logger.debug("continuation OnCancellation... cancel request=${requestId}")
                NetManager.getInstance().cancelRequest(requestId)
            }
        }
        return result
    }

    private fun onAgreementClick(text: String) {
        LightAppUIHelper.goToWeb(this, WebParams.Builder()
            .setUrl(UrlUtils.getFullUrl("/public/agreement/cancellation-agreement.html"))
            .setTitle(getString(R.string.act_account_delete_agreement))
            .setMenuVisible(false)
            .setShareEnabled(false)
            .setTitleFixed(true))
    }

    /**
     * Reached only after the check succeeds; continuing leads to onDialogContinue.
     */
    private fun onVerifySucceeded() {
        CommonDialog.Builder(this)
            .setTitle(R.string.act_account_delete_dialog_title)
            .setNegativeButton(R.string.act_account_delete_dialog_not, null as android.content.DialogInterface.OnClickListener?)
            .setPositiveButton(R.string.act_account_delete_dialog_continue, ::onDialogContinue)
            .setPositiveButtonColor(R.color.fc4)
            .show()
    }
}
