/*
 * RecyclerView adapter that renders the comment list of a live session as one styled TextView per
 * row. Negative types are system lines shown as plain coloured text. Any other type builds a
 * spannable from the commenter's status model. That spannable holds an optional host badge, a
 * clickable name that reports to the supplied listener, and then either the like text with a like
 * icon or the message. The badge and like spans are created lazily once and reused by every row.
 */
package com.zennoria.meeting.call.ui.main.live.comment

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.DynamicDrawableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import by.UserClickSpan
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.CommentCtoModel
import db.ResourceUtils
import db.VerticalImageSpan
import ex.MeetingViewIds
import ex.MeetingLayoutIds
import ex.MeetingColorIds
import ex.MeetingDimenIds
import ex.MeetingDrawableIds
import ex.MeetingIconIds
import ex.MeetingStringIds

class CommentAdapter(context: Context,
                     datas: List<CommentCtoModel>,
                     private val onClickListener: UserClickSpan.OnClickListener)
    : CommonAdapter<CommentCtoModel>(context,
    MeetingLayoutIds.meeting_item_comment, datas) {
    /**
     * Exclusive on both ends, so text appended next to a span never widens it.
     */
    private val spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    /**
     * Single space used between the badge, the name, the message and the like icon.
     */
    private val space = " "

    /**
     * Host badge drawn at 48dp by 16dp; its image replaces a one-character placeholder.
     */
    private val hostImageSpan: VerticalImageSpan by lazy {
        val drawable = ContextCompat.getDrawable(context, MeetingIconIds.meeting_icon_host)!!
        drawable.setBounds(0, 0,
                context.resources.getDimension(MeetingDimenIds.meeting_dp_48).toInt(),
                context.resources.getDimension(MeetingDimenIds.meeting_dp_16).toInt())
        VerticalImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)
    }

    private val likeImageSpan: VerticalImageSpan by lazy {
        val drawable = ContextCompat.getDrawable(context, MeetingDrawableIds.like_surface)!!
        drawable.setBounds(0, 0,
                context.resources.getDimension(MeetingDimenIds.meeting_dp_16).toInt(),
                context.resources.getDimension(MeetingDimenIds.meeting_dp_16).toInt())
        // The like icon is tinted yellow at 16dp by 16dp.
        drawable.setTint(ContextCompat.getColor(context, MeetingColorIds.meeting_yellow))
        VerticalImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)
    }

    private val likeMsg: String by lazy {
        ResourceUtils.getString(MeetingStringIds.meeting_live_msg_like)
    }

    override fun onViewBound(holder: ViewHolder, view: View?) {
        super.onViewBound(holder, view)
        (holder.getView(MeetingViewIds.meeting_item_comment_tv) as TextView).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun convert(holder: ViewHolder, commentData: CommentCtoModel, position: Int) {
        // Type -1 is shown as plain text in the theme colour and type -2 as plain text in white at
        // 70%.
        if (commentData.type == -1) {
            holder
                    .setText(MeetingViewIds.meeting_item_comment_tv, commentData.noNullMsg)
                    .setTextColorRes(MeetingViewIds.meeting_item_comment_tv, MeetingColorIds.meeting_theme)
        } else if (commentData.type == -2) {
            holder
                    .setText(MeetingViewIds.meeting_item_comment_tv, commentData.noNullMsg)
                    .setTextColorRes(MeetingViewIds.meeting_item_comment_tv, MeetingColorIds.white_70)
        } else {
            holder
                    .setTextColorRes(MeetingViewIds.meeting_item_comment_tv, MeetingColorIds.white)
            // Inside run, this is the status model, and nothing is written to the text view when
            // that model is null.
            commentData.meetingUserStatusModel?.run {
                val spannableStringBuilder = SpannableStringBuilder()
                if (MeetingHelper.getInstance().isHost(userId)) {
                    // The placeholder "0" sits at index 0, so the badge span covers 0 to 1.
                    spannableStringBuilder.append("0").setSpan(hostImageSpan, 0, 1, spanFlags)
                    spannableStringBuilder.append(space)
                }
                val userName = personName
                spannableStringBuilder.append(userName)
                val userClickSpan = UserClickSpan(context, this, onClickListener)
                // The span covers just the name at the end of the builder. For example, with a
                // badge, the text "0 Ann" has length 5, so the span runs from 2 to 5.
                spannableStringBuilder.setSpan(userClickSpan, spannableStringBuilder.length -
                        userName.length, spannableStringBuilder.length, spanFlags)
                spannableStringBuilder.append(space)
                // Type 1 is a like. It shows getDefaultMsg(likeMsg) followed by a placeholder that
                // the like icon span covers as the last character.
                if (commentData.type == 1) {
                    spannableStringBuilder.append(commentData.getDefaultMsg(likeMsg)).append(space)
                    spannableStringBuilder.append("0").setSpan(likeImageSpan, spannableStringBuilder.length - 1,
                            spannableStringBuilder.length, spanFlags)
                } else {
                    spannableStringBuilder.append(commentData.noNullMsg)
                }
                (holder.getView(MeetingViewIds.meeting_item_comment_tv) as TextView).text = spannableStringBuilder
            }
        }
    }
}
