package com.zennoria.meeting.call.ui.operation

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.ui.MeetingViewModel

/**
 * The mike operation of a meeting screen: the action turns the microphone on or off, the progress bar shows
 * how loud the user speaks.
 */
object BaseOperation {

    @JvmStatic
    fun bind(viewModel: MeetingViewModel, owner: LifecycleOwner, cameraView: View?, operationLayout: View,
             actionView: View, progressView: ProgressBar, lyAction: View) {
        ClickUtils.setClickListener(lyAction) { viewModel.toggleMic() }
        progressView.max = 255
        viewModel.data.volumeMap.observe(owner, Observer { volumes ->
            val volume = volumes?.volumeOf(MeetingHelper.getInstance().currentUserId) ?: 0
            progressView.visibility = if (volume > 0) View.VISIBLE else View.GONE
            progressView.progress = volume
        })
    }
}
