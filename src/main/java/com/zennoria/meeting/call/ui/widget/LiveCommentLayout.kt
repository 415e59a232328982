package com.zennoria.meeting.call.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.galvonex.utils.ClickUtils
import com.yhej.yzj.R
import com.zennoria.meeting.call.ui.MeetingViewModel
import ij.KeyboardUtils

/**
 * The "say something" entry of a live bottom bar; a tap opens the input panel with the keyboard on input.
 */
class LiveCommentLayout(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    init {
        setHint(R.string.meeting_live_comment_hint)
    }

    fun bind(viewModel: MeetingViewModel, owner: LifecycleOwner, input: EditText) {
        ClickUtils.setClickListener(this) {
            (input.parent.parent as View).visibility = View.VISIBLE
            input.requestFocus()
            KeyboardUtils.showSoftInput(input)
        }
    }
}
