/*
 * Joining screen for the portrait live mode, shown before the live starts. It hands the typed text
 * and the checkbox state to the shared MeetingViewModel, which it gets from the host activity. It
 * also routes the close and confirm taps to that model. It reacts to the model's keyboard-height
 * and audio-route data to move the input area and swap the route icon. Its local listeners keep
 * the hint text and the input focus in step with what the user types and does.
 */
package com.zennoria.meeting.call.ui.main.live

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.databinding.MeetingFraLivePortraitEstablishBinding
import com.zennoria.meeting.call.ui.MeetingViewModel
import com.zennoria.meeting.call.ui.main.BindingFragment
import ex.MeetingDimenIds
import ex.MeetingDrawableIds
import ij.KeyboardUtils
import ha.StatusBarUtils
import logging.Logger
import widget.SimpleTextWatcher

/**
 * 肖像模式   加入前
 */
class LivePortraitEstablishFragment : BindingFragment<MeetingFraLivePortraitEstablishBinding>() {

    companion object {
        fun createInstance(): LivePortraitEstablishFragment {
            return LivePortraitEstablishFragment()
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): MeetingFraLivePortraitEstablishBinding {
        return MeetingFraLivePortraitEstablishBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only on API 23 and up is the top bar pushed down by the status bar height, so it is not
        // drawn under a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.topBar.setPadding(0, StatusBarUtils.getStatusBarHeight(hostActivity()), 0, 0)
        }
        val model = MeetingViewModel.obtain(hostActivity())
        // The hint sits over the input and is shown or hidden by the text watcher below, not by
        // the edit text's own hint.
        binding.hintText.text = model.getInputHint()
        ClickUtils.setClickListener(binding.sendButton) {
            model.startLive(
                binding.inputEdit.text.toString(),
                binding.checkBox.isChecked
            )
        }
        ClickUtils.setClickListener(binding.closeButton) {
            model.close()
        }
        ClickUtils.setClickListener(binding.confirmButton) {
            model.onConfirmClick()
        }
        // pair.first is the keyboard height in pixels and must be non-null; zero means the
        // keyboard is closed.
        model.meetingLiveData.keyBoardLiveData.observe(viewLifecycleOwner) { pair ->
            Logger.e("keyBoardLiveData", ":${pair.first},${pair.second} ")
            val boardHeight = pair.first!!
            if (boardHeight != 0) {
                val res = context!!.resources
                // Lifts the input area by the keyboard height minus the 100dp dimension. For
                // example, with a 900px keyboard and 100dp resolving to 300px, translationY is
                // -600, so the layout moves up 600px.
                binding.inputLayout.translationY =
                    (res.getDimension(MeetingDimenIds.meeting_dp_100) - boardHeight)
            } else {
                binding.inputLayout.translationY = 0f
                // Dropping focus when the keyboard closes stops the field from staying active with
                // no keyboard on screen.
                binding.inputEdit.clearFocus()
            }
        }

        // Returning true consumes the action and false lets the default handling run.
        binding.inputEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hideKeyboard(hostActivity())
                binding.inputEdit.clearFocus()
                true
            } else {
                // For actions other than DONE, only an Enter key event is consumed, which keeps
                // Enter from being handled further.
                event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
            }
        }

        binding.inputEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                super.onTextChanged(s, start, before, count)
                if (null == s || s.isEmpty()) {
                    binding.hintText.visibility = View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the hint's space, so the layout does not
                    // shift while typing.
                    binding.hintText.visibility = View.INVISIBLE
                }
            }
        })

        model.meetingLiveData.audioRouteLiveData.observeEvent(viewLifecycleOwner) {
            // A route value of 0 shows the headset icon and any other value shows the speaker
            // icon.
            if (it == 0) {
                binding.audioRouteIcon.setImageResource(MeetingDrawableIds.meeting_nav_headset)
            } else {
                binding.audioRouteIcon.setImageResource(MeetingDrawableIds.meeting_nav_speaker)
            }
        }

    }
}
