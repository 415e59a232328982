/*
 * Edits the meeting title. The field is prefilled with the current title, the cursor is placed at
 * the end, and the keyboard opens after 500 ms. Save is the toolbar's right text. It trims the
 * input, rejects blank titles with a toast, and otherwise hands the title to the view model. The
 * view model sends it to the server and signals close on success. Back hides the keyboard and
 * waits 300 ms before finishing.
 */
package com.zennoria.meeting.call.ui.main.live.title

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat

import widget.SimpleTextWatcher
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.databinding.MeetingDialogVsTitleBinding
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity

import res.LayoutRes
import ex.MeetingColorIds
import ex.MeetingStringIds

import ij.KeyboardUtils

class SetTitleActivity : ChildMeetingActivity<SetTitleViewModel, MeetingDialogVsTitleBinding>() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SetTitleActivity::class.java))
        }
    }

    override fun onBackClick(v: View): Boolean {
        // The keyboard is hidden before the delayed finish, so it is not left open while the
        // screen closes.
        KeyboardUtils.hideKeyboard(getBinding().etTitle)
        getBinding().etTitle.postDelayed({
            finish()
        }, 300L)
        return true
    }

    override fun initViews() {
        getRightTextView().setTextColor(ContextCompat.getColor(this, MeetingColorIds.meeting_theme))
        setRightText(MeetingStringIds.meeting_save)
        setRightTextVisibility(View.VISIBLE)
        // Save starts dimmed; the text watcher below is added after the prefill, so only later
        // edits change this alpha.
        getRightTextView().alpha = .5f
        getBinding().etTitle.setText(getViewModel().getTitle())
        getBinding().etTitle.setSelection(getViewModel().getTitle().length)

        ClickUtils.setClickListener(getBinding().ivClear) {
            getBinding().etTitle.setText("")
        }

        // Save works even while dimmed, since alpha is only visual. For example, "  Weekly  " is
        // sent as "Weekly", and "   " trims to empty and shows the empty-title toast.
        ClickUtils.setClickListener(getRightTextView()) {
            val title = getBinding().etTitle.text.toString().trim()
            if (title.isNotEmpty()) {
                getViewModel().updateTitle(title)
                KeyboardUtils.hideKeyboard(getBinding().etTitle)
            } else {
                getViewModel().showToast(MeetingStringIds.meeting_toast_empty_title)
            }
        }

        // Done hides the keyboard and clears focus. A key event with the Enter key code is
        // consumed, so it does nothing else. Any other action returns false and gets default
        // handling.
        getBinding().etTitle.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hideKeyboard(getBinding().etTitle)
                getBinding().etTitle.clearFocus()
                return@setOnEditorActionListener true
            } else if (event != null) {
                if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    return@setOnEditorActionListener true
                }
            }
            false
        }

        getBinding().etTitle.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                // The check uses the untrimmed text, so spaces alone re-enable Save and the clear
                // icon; the Save handler then catches this case.
                if (s.toString().isEmpty()) {
                    getRightTextView().alpha = .5f
                    getBinding().ivClear.isClickable = false
                    getBinding().ivClear.alpha = .5f
                } else {
                    getRightTextView().alpha = 1f
                    getBinding().ivClear.isClickable = true
                    getBinding().ivClear.alpha = 1f
                }
            }
        })

        // A 500 ms delay before the soft keyboard is requested.
        getBinding().etTitle.postDelayed({
            KeyboardUtils.showSoftInput(getBinding().etTitle)
        }, 500L)

        // On ACTION_DOWN this hides the keyboard and performs the back click at once. It returns
        // false, so the touch still goes on to normal handling.
        getBackView().setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                KeyboardUtils.hideKeyboard(getBinding().etTitle)
                getBackView().performClick()
            }
            false
        }
    }

    override fun getTitleResId(): Int {
        return MeetingStringIds.meeting_update_title
    }

    override fun getLayoutResId(): Int {
        return LayoutRes.meeting_dialog_vs_title
    }

    override fun getViewModelClass(): Class<SetTitleViewModel> {
        return SetTitleViewModel::class.java
    }

    override fun createBinding(inflated: View): MeetingDialogVsTitleBinding {
        return MeetingDialogVsTitleBinding.bind(inflated)
    }
}
