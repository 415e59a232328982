/*
 * A settings screen for the current meeting that opens three sub-screens: edit title, privacy
 * options and mic control. It also shows the meeting title as a tip on the title row. The tip
 * comes from SettingViewModel.titleLiveData, which this activity observes as the lifecycle owner,
 * so a title change reported by the meeting listener updates the row. The four overrides give
 * ChildMeetingActivity the screen title, layout, view model class and binding.
 */
package com.zennoria.meeting.call.ui.main.live.setting

import android.app.Activity
import android.content.Intent
import android.view.View

import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.databinding.MeetingDialogVsSettingBinding
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity
import com.zennoria.meeting.call.ui.main.live.mute.MuteUserActivity
import com.zennoria.meeting.call.ui.main.live.privacy.SetPrivacyActivity
import com.zennoria.meeting.call.ui.main.live.title.SetTitleActivity

import res.LayoutRes
import ex.MeetingStringIds

class SettingActivity :
    ChildMeetingActivity<SettingViewModel, MeetingDialogVsSettingBinding>() {

    companion object {
        /**
         * No extras are put on the intent, so this screen takes everything it shows from its view
         * model.
         */
        fun start(activity:Activity){
            activity.startActivity(Intent(activity, SettingActivity::class.java))
        }
    }

    override fun initViews() {
        ClickUtils.setClickListener(getBinding().itemTitle) {
            // 修改标题
            SetTitleActivity.start(this@SettingActivity)
        }
        ClickUtils.setClickListener(getBinding().itemPrivacy) {
            // 隐私选项
            SetPrivacyActivity.start(this@SettingActivity)
        }

        ClickUtils.setClickListener(getBinding().itemMute) {
            // 控麦
            MuteUserActivity.start(this@SettingActivity)
        }

        // Runs once with the seeded title and again on each title change; the value may be null
        // when the listener reports a null title.
        getViewModel().titleLiveData.observeValue(this) {
            getBinding().itemTitle.setTip(it)
        }
    }

    override fun getTitleResId(): Int {
        return MeetingStringIds.meeting_function_set
    }

    override fun getLayoutResId(): Int {
        return LayoutRes.meeting_dialog_vs_setting
    }

    override fun getViewModelClass(): Class<SettingViewModel> {
        return SettingViewModel::class.java
    }

    /**
     * Binds to the view already inflated from getLayoutResId, so the two must name the same
     * layout.
     */
    override fun createBinding(inflated: View): MeetingDialogVsSettingBinding {
        return MeetingDialogVsSettingBinding.bind(inflated)
    }
}
