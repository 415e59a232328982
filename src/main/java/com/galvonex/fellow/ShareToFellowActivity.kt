/*
 * Takes text shared in from another app and opens it in a web page. getWebParams puts the text and
 * fixed fields into a Bundle and builds the URL from it. If no user is logged in, initViews closes
 * the screen shortly after it starts. initViews reads the flag that getWebParams sets, so it only
 * sees it if getWebParams runs first.
 */
package com.galvonex.fellow

import account.UserAccount
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.yhej.yzj.R
import com.galvonex.web.ui.WebActivity
import com.galvonex.web.ui.WebParams
import logging.Logger
import db.SchemeOutUtils
import db.ToastUtils

/**
 * 将外部应用分享的文本转到同事分享网页
 */
class ShareToFellowActivity : WebActivity() {

    private val tag = ShareToFellowActivity::class.java.simpleName
    /**
     * Set only on the logged-out path of getWebParams; while true, initViews schedules finish().
     */
    private var loginRequired = false

    override fun getWebParams(intent: Intent?): WebParams {
        if (!UserAccount.isLoggedIn()) {
            loginRequired = true
            ToastUtils.showToast(R.string.personcontact_select_login_first)
            return super.getWebParams(intent)
        }

        val text = intent?.getStringExtra(Intent.EXTRA_TEXT)
        Logger.logWithTag(tag, "getWebParams : $text");
        val params = Bundle().apply {
            putString("source", "shareColleague")
            putString("from", getString(R.string.app_name))
            putString("type", "text")
            // A missing extra or a null intent gives an empty content value instead of leaving the
            // key out.
            putString("content", text ?: "")
        }
        return WebParams.Builder()
            .appId("10171")
            .url(SchemeOutUtils.buildUrl(null, params))
            .create()
    }

    override fun initViews() {
        super.initViews()
        if (loginRequired) {
            // finish() runs after a 50 ms delay, and the isFinishing check keeps it from being
            // called on a screen that is already closing.
            Handler().postDelayed({
                if (!isFinishing) {
                    finish()
                }
            }, 50)
        }
    }
}
