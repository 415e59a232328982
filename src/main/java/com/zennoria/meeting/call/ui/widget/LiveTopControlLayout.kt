package com.zennoria.meeting.call.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.ui.MeetingViewModel
import res.MeetingStringIds

/**
 * Top bar of a meeting screen: the more button, the title and the rotate button of a shared screen.
 */
class LiveTopControlLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val moreView = TextView(context)
    val titleView = TextView(context)
    val ivRotate = ImageView(context)

    init {
        addView(moreView)
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(ivRotate)
        ivRotate.visibility = View.GONE
        // the more button has no picture: its word names what it offers
        moreView.setText(MeetingStringIds.meeting_dialog_quit_title)
    }

    /** Shows the meeting title; the more button offers leaving (showMore is true on the live screen). */
    fun bind(viewModel: MeetingViewModel, owner: LifecycleOwner, showMore: Boolean) {
        setTitle(viewModel.title)
        moreView.visibility = if (showMore) View.VISIBLE else View.GONE
        ClickUtils.setClickListener(moreView) { viewModel.showMore(context as androidx.fragment.app.FragmentActivity) }
    }

    /** White title over the live video. */
    fun setLiveStyle() {
        titleView.setTextColor(Color.WHITE)
    }

    /** The rotate button shows only while a shared screen is shown full. */
    fun setNormalView(normal: Boolean) {
        ivRotate.visibility = if (normal) View.GONE else View.VISIBLE
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }
}
