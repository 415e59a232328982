/*
 * Screen for editing a person's remark. It fills an EditText from the launching intent's "remarks"
 * extra, opens the keyboard shortly after start, and shows a clear button while the text has
 * content. The title bar's right button calls saveRemark, which sends the text and the "id" extra
 * in a SetPersonInfoRemarkRequest while a loading dialog is shown. On success it hands the edited
 * text back as the "remarks" result extra with RESULT_OK and finishes. On failure it shows the
 * error and stays open.
 */
package com.galvonex.contact.xtuserinfo

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.melvenix.android.ui.SwipeBackActivity
import com.yhej.yzj.R
import com.galvonex.contact.request.SetPersonInfoRemarkRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import db.LoadingDialogManager
import db.ResourceUtils
import db.ToastUtils
import ij.KeyboardUtils
import ij.MainHandler

class XTUserInfoRemarkEditActivity : SwipeBackActivity() {
    private lateinit var remarksClearView: TextView
    private lateinit var remarksText: EditText
    /**
     * Stays empty when the intent has no "id" extra, and saveRemark then sends the empty string.
     */
    private var userId: String = ""

    private fun initViews() {
        remarksClearView = findViewById(R.id.remarks_clear)
        remarksText = findViewById(R.id.remarks_text)
        val remarks = intent.getStringExtra("remarks") ?: ""
        remarksText.setText(remarks)
        remarksText.setSelection(remarks.length)
        // The text watcher is attached later in setupListeners, so it does not fire for this
        // setText. The clear button's first state is set here instead, from the untrimmed text.
        if (remarksText.getText().isNotEmpty()) {
            remarksClearView.visibility = View.VISIBLE
        }
        userId = intent.getStringExtra("id") ?: userId
        // Opens the keyboard 350 ms after the views are set up, through the shared main-thread
        // handler.
        MainHandler.getInstance().postDelayed({ showKeyboard(this) }, 350)
    }

    private fun setupListeners() {
        // 清除内容的点击事件
        remarksClearView.setOnClickListener {
            clearRemarkText()
        }
        remarksText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Trims characters at or below the space code from both ends, then shows the clear
            // button only if something is left. For example, "  ab " ends with startIndex 2 and
            // endIndex 3, giving "ab". Both "   " and "" leave an empty string, which hides the
            // button but keeps its layout space.
            override fun afterTextChanged(edit: Editable) {
                var text = edit.toString()
                // 去掉首尾的空白字符
                var startIndex = 0
                val len = text.length
                var endIndex = len - 1
                var middle = false
                while (startIndex <= endIndex) {
                    val index = if (!middle) startIndex else endIndex
                    val match = text[index] <= ' '
                    if (!middle) {
                        if (match) {
                            startIndex++
                        } else {
                            middle = true
                        }
                    } else {
                        if (match) {
                            endIndex--
                        } else {
                            break
                        }
                    }
                }
                text = text.subSequence(startIndex, endIndex + 1).toString()
                if (text.isNotEmpty()) {
                    remarksClearView.visibility = View.VISIBLE
                } else {
                    remarksClearView.visibility = View.INVISIBLE
                }
            }
        })
    }

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.setRightBtnText(R.string.btn_save)
        titleBar.setTopTitle(R.string.user_info_modify_remarks)
        titleBar.setTopRightClickListener { saveRemark(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_user_info_remarks)
        initTitleBar(this)
        // initViews assigns the lateinit views that setupListeners uses, so swapping these two
        // calls would throw UninitializedPropertyAccessException.
        initViews()
        setupListeners()
    }

    private fun clearRemarkText() {
        // Setting empty text fires the text watcher, which hides the clear button.
        remarksText.setText("")
    }


    override fun onPause() {
        super.onPause()
        if (KeyboardUtils.isShowing(this)) {
            KeyboardUtils.hide(this)
        }
    }

    private fun showKeyboard(activity: XTUserInfoRemarkEditActivity) {
        KeyboardUtils.show(activity)
    }

    companion object {
        /**
         * Lives in the companion object, so it reaches the private views and userId through the
         * activity passed in.
         */
        private fun saveRemark(activity: XTUserInfoRemarkEditActivity) {
            LoadingDialogManager.getInstance()
                .show(activity, ResourceUtils.getString(R.string.extfriend_remark_saving))
            // 备注内容恰为 "null" 时在末尾追加空格后再提交
            val remarks =
                if ("null" == activity.remarksText.text.toString()) "null " else activity.remarksText.text.toString()
            NetManager.getInstance().sendRequest(
                SetPersonInfoRemarkRequest(
                    activity.userId,
                    remarks,
                    object : Response.ResponseCallback<Boolean>() {
                        override fun onSuccess(response: Boolean?) {
                            // Both outcomes dismiss the loading dialog, and only if it is still
                            // showing.
                            if (LoadingDialogManager.getInstance()
                                    .isShowing()
                            ) LoadingDialogManager.getInstance().dismiss()
                            val intent = Intent()
                            // Returns the text as typed, so a remark of "null" comes back without
                            // the space added for the request.
                            intent.putExtra(
                                "remarks",
                                activity.remarksText.text.toString()
                            )
                            activity.setResult(RESULT_OK, intent)
                            activity.finish()
                        }

                        override fun onFailure(exception: NetworkException) {
                            if (LoadingDialogManager.getInstance()
                                    .isShowing()
                            ) LoadingDialogManager.getInstance().dismiss()
                            // The screen stays open with the edited text, so the user can save
                            // again.
                            ToastUtils.show(activity, exception.errorMessage)
                        }
                    }
                )
            )
        }
    }
}
