/*
 * Binds each banned user row to a name, an avatar thumbnail and a cancel button, and passes clicks
 * on that button to the supplied OnUnmuteListener. The row's model travels on the button's tag to
 * one shared click listener, so no per-row listener is created.
 */
package com.zennoria.meeting.call.ui.main.live.mute

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import image.ImageLoader
import res.IdRes
import res.LayoutRes

class BannedAdapter(
    context: Context, datas: List<MeetingUserStatusModel>,
    onClickUnMuteListener: OnUnmuteListener
) : CommonAdapter<MeetingUserStatusModel>(context, LayoutRes.meeting_item_banned, datas) {
    /**
     * One listener serves all rows, and it finds the clicked user from the tag that convert stores
     * on the button during each bind.
     */
    private val unmuteClickListener = View.OnClickListener { v ->
        val model = v.tag as MeetingUserStatusModel
        onClickUnMuteListener.onUnmute(model)
    }

    override fun convert(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        holder.setText(IdRes.meeting_item_banned_name, model.personName)
        ImageLoader.loadImage(
            getContext(),
            ImageLoader.getThumbUrl(model.personAvatar, 180),
            holder.getView(IdRes.meeting_item_banned_avatar) as ImageView?
        )
        holder.setTag(IdRes.meeting_item_banned_cancel, model)
            .setOnClickListener(IdRes.meeting_item_banned_cancel, unmuteClickListener)
    }

    interface OnUnmuteListener {
        fun onUnmute(status: MeetingUserStatusModel)
    }
}
