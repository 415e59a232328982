/*
 * Shows the meeting's privacy options: two exclusive view choices plus forward and display-connect
 * switches. Each click only asks SetPrivacyViewModel to send a change. The controls are redrawn
 * from privacyLiveData when a load or a change succeeds, so a failed request leaves them as they
 * were.
 */
package com.zennoria.meeting.call.ui.main.live.privacy

import android.app.Activity
import android.content.Intent
import android.view.View
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.databinding.MeetingDialogVsPrivacyBinding
import com.zennoria.meeting.call.request.MeetingPrivacy
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity
import res.LayoutRes
import res.MeetingStringIds

/**
 * 功能：隐私设置对话框
 */
class SetPrivacyActivity :
    ChildMeetingActivity<SetPrivacyViewModel, MeetingDialogVsPrivacyBinding>() {
    /**
     * Both view choices are driven by the single isAllCanLook flag, so exactly one of them is
     * selected. Each switch is on for any nonzero value, so a forward of 2 shows as on.
     */
    private fun updatePrivacyUi(privacy: MeetingPrivacy) {
        this.binding.allCanLook.setSelectCheck(privacy.isAllCanLook)
        this.binding.limitedLook.setSelectCheck(!privacy.isAllCanLook)
        this.binding.forward.setSwitchCheck(privacy.forward != 0)
        this.binding.displayConnect.setSwitchCheck(privacy.displayConnect != 0)
    }

    override fun setupViews() {
        ClickUtils.setClickListener(this.binding.allCanLook
        ) { viewModel.setAllCanLook(true) }
        ClickUtils.setClickListener(this.binding.limitedLook
        ) { viewModel.setAllCanLook(false) }
        ClickUtils.setClickListener(this.binding.forward
        ) { viewModel.toggleForward() }
        ClickUtils.setClickListener(this.binding.displayConnect
        ) { viewModel.toggleDisplayConnect() }
        // The observer is registered before loadPrivacy, so the first server result redraws the
        // screen.
        viewModel.privacyLiveData.observeValue(this) { privacy: MeetingPrivacy -> updatePrivacyUi(privacy) }
        viewModel.loadPrivacy()
    }

    override fun getTitleResId(): Int {
        return MeetingStringIds.meeting_live_set_privacy
    }

    override fun getLayoutResId(): Int {
        return LayoutRes.meeting_dialog_vs_privacy
    }

    override fun getViewModelClass(): Class<SetPrivacyViewModel> {
        return SetPrivacyViewModel::class.java
    }

    override fun inflateBinding(inflated: View): MeetingDialogVsPrivacyBinding {
        return MeetingDialogVsPrivacyBinding.bind(inflated)
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, SetPrivacyActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
