/*
 * Shows a full-screen incoming meeting call. It is started with an intent carrying a serializable
 * IMeetingCalling. onCreate inflates the root layout and its ViewStub, reads the extra and passes
 * it to MeetingCallingViewModel. It then binds the caller's details, observes finish and toast
 * events and wires the accept and reject buttons. If the extra is missing, the activity finishes
 * straight away. onDestroy removes the forever-observer and releases MeetingCallManager, and the
 * back key is ignored.
 */
package com.galvonex.meeting.common.call

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.galvonex.meeting.common.R
import com.galvonex.meeting.common.databinding.MeetingActCallingBinding
import com.galvonex.meeting.common.databinding.MeetingVsCallingBinding
import com.galvonex.utils.ClickUtils
import com.galvonex.utils.GlideRequestBuilder
import meetingutil.MeetingToastHelper
import statusbar.StatusBarUtils

class MeetingCallingActivity : MelveNixFragmentActivity() {

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context?, iMeetingCalling: IMeetingCalling?): Intent {
            val intent = Intent(context, MeetingCallingActivity::class.java)
            intent.putExtra("MEETING_CALLING", iMeetingCalling)
            // NEW_TASK lets a non-activity context start the screen. A null calling here makes
            // onCreate finish.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }

    private val rootBinding by lazy {
        MeetingActCallingBinding.inflate(layoutInflater)
    }

    /**
     * Assigned by the ViewStub inflate listener. Reading it before inflate() runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vsBinding: MeetingVsCallingBinding

    private var meetingCalling: IMeetingCalling? = null
    private val callingViewModel by lazy {
        MeetingCallingViewModel.get(this@MeetingCallingActivity)
    }

    private val meetingToastHelper: MeetingToastHelper by lazy {
        MeetingToastHelper(this@MeetingCallingActivity, R.dimen.meeting_common_toast_margin_bottom_phone)
    }


    /**
     * The emitted value is ignored, so any emission, even false, closes the screen.
     */
    private val finishObserver = Observer<Boolean> {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(rootBinding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            StatusBarUtils.setTranslucentStatus(this)
            StatusBarUtils.setStatusBarColor(this, android.R.color.transparent, false)
        }

        rootBinding.meetingActCallingVs.setLayoutResource(R.layout.meeting_vs_calling)
        // The listener must be set before inflate(), since it is what assigns vsBinding for
        // bindCallingInfo and bindVsClickListeners.
        rootBinding.meetingActCallingVs.setOnInflateListener { stub, view ->
            vsBinding = MeetingVsCallingBinding.bind(view)
        }
        rootBinding.meetingActCallingVs.inflate()

        val calling = intent.getSerializableExtra("MEETING_CALLING")
        if (calling != null) {
            meetingCalling = calling as IMeetingCalling
            // The view model gets the call before the views are bound and its LiveData is
            // observed.
            callingViewModel.setMeetingCalling(meetingCalling)
            bindCallingInfo()
            observeViewModel()
            bindVsClickListeners()
        } else {
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // observeForever is not tied to the lifecycle, so the observer has to be removed here.
        // Removing it is harmless if onCreate finished early without adding it.
        callingViewModel.getFinishLiveData().removeObserver(finishObserver)
        meetingutil.MeetingCallManager.getInstance().release()
    }

    /**
     * super is not called, so the back key leaves the screen open.
     */
    override fun onBackPressed() {
        // 呼叫界面不响应返回键
    }

    private fun bindVsClickListeners() {
        ClickUtils.setClickListener(vsBinding.meetingVsCallingReject) {
            callingViewModel.rejectCall()
        }
        ClickUtils.setClickListener(vsBinding.meetingVsCallingAccept) {
            callingViewModel.acceptCall(this)
        }
    }

    private fun observeViewModel() {
        // Finish is observed forever, while toasts use a lifecycle-bound observeEvent on this
        // activity.
        callingViewModel.getFinishLiveData().observeForever(finishObserver)
        callingViewModel.getToastLiveData().observeEvent(this) { message ->
            meetingToastHelper.show(message)
        }
    }

    private fun bindCallingInfo() {
        // Returns without binding anything when no call is set.
        val callingInfo = meetingCalling ?: return
        val glideRequestBuilderWithGlide = GlideRequestBuilder.FACTORY.withActivity(this)
        glideRequestBuilderWithGlide.withBorderPlaceholder()
            .withUrlSpec(callingInfo.getAvatar())
            .into(rootBinding.meetingFraPhoneAvatar)
        rootBinding.meetingFraPhoneName.text = callingInfo.getName()
        rootBinding.meetingFraPhoneDepartment.text = callingInfo.getDepartment()
        rootBinding.meetingFraPhoneTitle.text = callingInfo.getTitle()

        // The same avatar is loaded a second time, blurred and tinted, as the full-screen
        // background.
        GlideRequestBuilder.FACTORY.withActivity(this)
            .withBlur()
            .withTint(R.color.fcu4_95)
            .withUrlSpec(callingInfo.getAvatar())
            .into(rootBinding.meetingFraPhoneBackground)
        // The text for the reject button comes from a resource id supplied by the call.
        vsBinding.meetingVsCallingReject.setText(callingInfo.getRejectTextResId())
    }


}
