/*
 * A vertical, horizontally centered view that shows a round icon above a text label, inflated from
 * meeting_ly_phone_icon. Its look comes first from the piv_background, piv_icon and piv_text
 * attributes, then from the setters, which change the same two child views.
 */
package com.galvonex.meeting.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.galvonex.common.ui.widget.RoundImageView
import com.galvonex.meeting.common.databinding.MeetingLyPhoneIconBinding
import res.R

class PhoneIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * inflate with this as root attaches the layout to this view, so the binding refers to this
     * LinearLayout's own children.
     */
    private val rootBinding = MeetingLyPhoneIconBinding.bind(inflate(context, R.layout.meeting_ly_phone_icon, this))

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        val typedAattr = context.obtainStyledAttributes(attrs, R.styleable.PhoneIconView)
        // Without piv_background the color falls back to fcu3_70, and without piv_icon the image
        // falls back to common_img_people; a missing piv_text leaves the label empty.
        rootBinding.meetingLyPhoneIcon.delegate.backgroundColor = typedAattr.getColor(R.styleable.PhoneIconView_piv_background, ContextCompat.getColor(context, R.color.fcu3_70))
        rootBinding.meetingLyPhoneIcon.setImageResource(typedAattr.getResourceId(R.styleable.PhoneIconView_piv_icon, R.drawable.common_img_people))
        rootBinding.lyPhoneText.text = typedAattr.getString(R.styleable.PhoneIconView_piv_text)
        typedAattr.recycle()
    }

    fun setIconBackground(id: Int) {
        rootBinding.meetingLyPhoneIcon.delegate.backgroundColor = ContextCompat.getColor(context, id)
    }

    fun getIconView(): RoundImageView {
        return rootBinding.meetingLyPhoneIcon
    }

    fun setImageResource(resId: Int) {
        rootBinding.meetingLyPhoneIcon.setImageResource(resId)
    }

    fun setText(resId: Int) {
        rootBinding.lyPhoneText.setText(resId)
    }
}
