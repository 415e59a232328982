/*
 * Shows a full-screen phone view that can start on a calling card with accept and hang-up buttons
 * and then switch to the in-meeting layout. When created for calling, it fills the card from
 * PhoneCallingViewModel's accepted() data and waits for handOffEndLiveData. The first emission
 * drops that view model and runs setupViews(false). Otherwise setupViews(true) runs straight away.
 * setupViews subscribes to MeetingViewModel's meeting data (join status, user status, mic, audio
 * mode and call time), sends each value to a method that updates the binding, and forwards button
 * clicks to MeetingViewModel actions.
 */
package com.zennoria.meeting.call.ui.main.phone

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.galvonex.utils.ClickUtils
import com.galvonex.utils.GlideRequestBuilder
import com.zennoria.meeting.call.databinding.MeetingFraPhoneBinding
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.MeetingViewModel
import com.zennoria.meeting.call.ui.main.BindingFragment
import res.MeetingColorIds
import res.MeetingDrawableIds
import res.MeetingStringIds
import statusbar.StatusBarUtils

/**
 * description ：正常的全屏通话界面
 */
class PhoneNormalFragment : BindingFragment<MeetingFraPhoneBinding>() {
    /**
     * Lazy, so the view model is looked up on first use, which only happens from setupViews
     * onward. The calling-card path never touches it.
     */
    private val meetingViewModel by lazy {
        MeetingViewModel.obtain(hostActivity())
    }
    /**
     * Non-null only while the calling card is shown. onCallEnded sets it to null, so hang-up and
     * accept clicks that come later do nothing.
     */
    private var callingViewModel: PhoneCallingViewModel? = null
    /**
     * Set only through createForCalling, in the arguments so it outlives a recreation; without
     * it the normal meeting layout shows straight away.
     */
    private val calling get() = arguments?.getBoolean("calling") == true
    override fun inflateBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): MeetingFraPhoneBinding {
        return MeetingFraPhoneBinding.inflate(inflater, container, false)
    }

    companion object {
        fun create(): PhoneNormalFragment {
            return PhoneNormalFragment()
        }

        /**
         * Passing false gives the same result as create(), because the calling getter only checks
         * for true.
         */
        fun createForCalling(calling: Boolean): PhoneNormalFragment {
            return PhoneNormalFragment().also {
                it.arguments = Bundle().apply { putBoolean("calling", calling) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (calling) {
            callingViewModel = PhoneCallingViewModel.obtain(hostActivity()!!)
            // Runs with the accepted model as receiver. If accepted() returns null, the card keeps
            // the layout's default texts and images, but the visibility changes below still apply.
            callingViewModel?.accepted()?.run {
                GlideRequestBuilder.withFragment(this@PhoneNormalFragment)
                    .withBorderPlaceholder()
                    .withUrl(avatar)
                    .into(rootBinding().meetingFraPhoneAvatar)
                rootBinding().meetingFraPhoneName.text = name
                rootBinding().meetingFraPhoneDepartment.text = department
                rootBinding().meetingFraPhoneStatus.text = title
                // The same avatar URL is loaded twice: sharp into the avatar view, and blurred and
                // tinted as the full-screen background.
                GlideRequestBuilder.withFragment(this@PhoneNormalFragment).withBlur().withTint(MeetingColorIds.fcu4_95)
                    .withUrl(avatar).into(rootBinding().meetingFraPhoneBackground)
            }
            // INVISIBLE rather than GONE, so the more icon keeps its space in the layout while it
            // cannot be seen.
            rootBinding().meetingFraPhoneMore.visibility = View.INVISIBLE
            rootBinding().meetingFraPhoneCallingLayout.visibility = View.VISIBLE
            rootBinding().meetingFraPhoneMeetingLayout.visibility = View.GONE
            ClickUtils.setClickListener(rootBinding().meetingFraPhoneHangUp /*hang_up*/) {
                onHangUpClick()
            }
            ClickUtils.setClickListener(rootBinding().meetingFraPhoneAccept /*accept*/) {
                onAcceptClick()
            }
            callingViewModel?.handOffEndLiveData?.observeValue(this) {
                onCallEnded(it)
            }
        } else {
            setupViews(true)
        }
    }

    private fun onHangUpClick() {
        callingViewModel?.cancelCall(hostActivity()!!)
    }

    private fun onAcceptClick() {
        callingViewModel?.acceptCall(hostActivity()!!)
    }

    private fun onCallEnded(it: Boolean) {
        // Removing the observer first keeps a later emission from running setupViews again.
        // Passing false skips the user-status observer, so the name and avatar taken from
        // accepted() stay on screen.
        callingViewModel?.handOffEndLiveData?.removeObservers(this)
        callingViewModel = null
        setupViews(false)
    }

    /**
     * Must run at most once per view. The top margin below is added to, not set, so a second call
     * would move the more icon down by another status-bar height.
     */
    private fun setupViews(initUserInfo: Boolean) {
        rootBinding().meetingFraPhoneCallingLayout.visibility = View.GONE
        rootBinding().meetingFraPhoneMeetingLayout.visibility = View.VISIBLE
        rootBinding().meetingFraPhoneMore.visibility = View.VISIBLE
        // On API 23 and above, the more icon is pushed below the status bar. For example, a 16 px
        // margin with a 72 px status bar becomes 88 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val statusBar = StatusBarUtils.getStatusBarHeight(hostActivity())
            val lp = rootBinding().meetingFraPhoneMore.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.topMargin += statusBar
                rootBinding().meetingFraPhoneMore.layoutParams = lp
            }
        }
        // Sets the status text and hang-up label before any observer fires, so the screen is
        // correct even before the join-status data emits.
        updateJoinStatus()
        meetingViewModel.meetingData().joinStatusData().observeValue(this) {
            onHandOffStatusChanged(it)
        }
        if (initUserInfo) {
            meetingViewModel.meetingData().userStatusData().observeValue(this) {
                bindUserInfo(it)
            }
        }
        meetingViewModel.meetingData().micStatusData().observeValue(this) {
            updateMicIcon(it)
        }
        meetingViewModel.meetingData().audioModeData().observeValue(this) {
            updateSpeakerIcon(it)
        }
        meetingViewModel.meetingData().callTimeData().observeValue(this) {
            updateStatusText(it)
        }
        ClickUtils.setClickListener(rootBinding().meetingFraPhoneMike.getIconView() /*mikePanel*/) {
            onMicClick()
        }
        ClickUtils.setClickListener(rootBinding().meetingFraPhoneHandOff.getIconView() /*handOffPanel*/) {
            onHandOffClick()
        }
        ClickUtils.setClickListener(rootBinding().meetingFraPhoneSpeaker.getIconView() /*speakerPanel*/) {
            onSpeakerClick()
        }
        ClickUtils.setClickListener(rootBinding().meetingFraPhoneMore /*moreIcon*/) {
            onMoreClick()
        }
    }

    /**
     * Fills the same views as the calling card, but from the meeting's user-status model, again
     * with a sharp avatar and a blurred, tinted background.
     */
    private fun bindUserInfo(it: MeetingUserStatusModel) {
        GlideRequestBuilder.withFragment(this@PhoneNormalFragment)
            .withBorderPlaceholder()
            .withUrl(it.personAvatar)
            .into(rootBinding().meetingFraPhoneAvatar)
        rootBinding().meetingFraPhoneName.text = it.personName
        rootBinding().meetingFraPhoneDepartment.text = it.departmentName
        GlideRequestBuilder.withFragment(this@PhoneNormalFragment).withBlur().withTint(MeetingColorIds.fcu4_95)
            .withUrl(it.personAvatar)
            .into(rootBinding().meetingFraPhoneBackground)
    }

    private fun updateMicIcon(it: Int) {
        // Only the value 1 means the mic is on. Every other value, including unexpected ones,
        // shows the off icon.
        if (it == 1) {
            rootBinding().meetingFraPhoneMike.setImageResource(MeetingDrawableIds.meeting_surface_mike_on)
        } else {
            rootBinding().meetingFraPhoneMike.setImageResource(MeetingDrawableIds.meeting_surface_mike_off)
        }
    }

    private fun updateSpeakerIcon(it: Int) {
        // Audio mode 0 shows a headset icon and dims the button as disabled. Mode 1 shows the
        // speaker icon. Any other value shows the speaker-off icon. Modes 1 and other both tint
        // the icon and re-enable it.
        when (it) {
            0 -> {
                rootBinding().meetingFraPhoneSpeaker.setImageResource(MeetingDrawableIds.meeting_surface_headset)
                rootBinding().meetingFraPhoneSpeaker.getIconView().setEnableWithAlpha(false)
            }

            1 -> {
                rootBinding().meetingFraPhoneSpeaker.setImageResource(MeetingDrawableIds.speaker_surface)
                rootBinding().meetingFraPhoneSpeaker.getIconView().imageTintList =
                    ContextCompat.getColorStateList(
                        context!!,
                        MeetingColorIds.meeting_icon_light
                    )
                rootBinding().meetingFraPhoneSpeaker.getIconView().setEnableWithAlpha(true)
            }

            else -> {
                rootBinding().meetingFraPhoneSpeaker.setImageResource(MeetingDrawableIds.meeting_speakeroff_surface)
                rootBinding().meetingFraPhoneSpeaker.getIconView().imageTintList =
                    ContextCompat.getColorStateList(
                        context!!,
                        MeetingColorIds.meeting_icon_light
                    )
                rootBinding().meetingFraPhoneSpeaker.getIconView().setEnableWithAlpha(true)
            }
        }
    }

    private fun updateStatusText(it: String) {
        // While waiting or not connected, the call-time value is ignored and the waiting text is
        // shown instead. Once connected, each emitted time string replaces the status.
        if (MeetingHelper.getInstance().isWaiting() || !meetingViewModel.isConnected()) {
            rootBinding().meetingFraPhoneStatus.setText(MeetingStringIds.meeting_phone_waiting_join)
        } else {
            rootBinding().meetingFraPhoneStatus.text = it
        }
    }

    private fun updateJoinStatus() {
        // The creator sees the waiting text and a cancel label on the hang-up button until
        // connected. After that, they see the call time and the hang-up label.
        if (meetingViewModel.meetingInfo().isCreator) {
            //创建者
            if (MeetingHelper.getInstance().isWaiting() || !meetingViewModel.isConnected()) {
                rootBinding().meetingFraPhoneStatus.setText(MeetingStringIds.meeting_phone_waiting_join)
                rootBinding().meetingFraPhoneHandOff.setText(MeetingStringIds.meeting_cancel)
            } else {
                rootBinding().meetingFraPhoneStatus.text = MeetingHelper.getInstance().callTimeText()
                rootBinding().meetingFraPhoneHandOff.setText(MeetingStringIds.meeting_function_hand_off)
            }
        } else {
            //参与者
            if (meetingViewModel.isConnected()) {
                rootBinding().meetingFraPhoneStatus.text = MeetingHelper.getInstance().callTimeText()
            } else {
                rootBinding().meetingFraPhoneStatus.text = ""
            }
            rootBinding().meetingFraPhoneHandOff.setText(MeetingStringIds.meeting_function_hand_off)
        }
    }

    private fun onMicClick() {
        meetingViewModel.toggleMic()
    }

    private fun onHandOffClick() {
        meetingViewModel.handOff()
    }

    private fun onSpeakerClick() {
        meetingViewModel.toggleSpeaker()
    }

    private fun onMoreClick() {
        meetingViewModel.showMore(hostActivity())
    }

    /**
     * The Boolean value is ignored. The whole state is read again from MeetingHelper and the view
     * model, so a missed or repeated emission still leaves the correct text.
     */
    private fun onHandOffStatusChanged(it: Boolean) {
        updateJoinStatus()
    }
}
