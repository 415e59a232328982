package com.zennoria.meeting.call.ui.main.live

import android.content.Context
import android.widget.ImageView
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.yhej.yzj.R
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.main.VolumeMap
import image.ImageLoader
import res.MeetingDrawableIds

/**
 * Rows of the connected-mike list: avatar, name and the mike icon (on while the user's mike is on and
 * speaking).
 */
class LiveConAdapter(context: Context, datas: List<MeetingUserStatusModel>) :
    CommonAdapter<MeetingUserStatusModel>(context, R.layout.meeting_item_live_con, datas) {

    var volumeMap: VolumeMap? = null
    var mikeStatus: Map<String, Any> = emptyMap()
    /** When set, the names show under the avatars. */
    private var adapterFlag = false

    fun setAdapterFlag(adapterFlag: Boolean) {
        this.adapterFlag = adapterFlag
        notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        holder.setText(R.id.meeting_item_live_con_name, model.personName)
            .setVisible(R.id.meeting_item_live_con_name, adapterFlag)
        ImageLoader.loadImage(getContext(), ImageLoader.getThumbUrl(model.personAvatar, 180),
            holder.getView<ImageView>(R.id.meeting_item_live_con_avatar))
        val mikeOn = mikeStatus[model.userId] == 1
        holder.setImageResource(R.id.meeting_item_live_con_mike,
            if (mikeOn && (volumeMap?.volumeOf(model.userId) ?: 0) > 0) MeetingDrawableIds.meeting_surface_mike_on
            else MeetingDrawableIds.meeting_surface_mike_off)
    }
}
