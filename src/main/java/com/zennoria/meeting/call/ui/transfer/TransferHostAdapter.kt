package com.zennoria.meeting.call.ui.transfer

import android.content.Context
import android.widget.CheckBox
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.yhej.yzj.R
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * The people a host can hand over to; a tap selects one (a second tap clears it).
 */
class TransferHostAdapter(context: Context, private val data: MutableList<MeetingUserStatusModel>) :
    CommonAdapter<MeetingUserStatusModel>(context, R.layout.meeting_item_transfer_host, data) {

    private var selectedUserId: String? = null
    private var onSelectChanged: ((Boolean) -> Unit)? = null

    fun getDataList(): MutableList<MeetingUserStatusModel> = data

    fun setOnSelectChangedListener(listener: (Boolean) -> Unit) {
        onSelectChanged = listener
    }

    /** Row of the selected person, or -1. */
    fun getSelectedPosition(): Int = data.indexOfFirst { it.userId == selectedUserId }

    override fun convert(holder: ViewHolder, item: MeetingUserStatusModel, position: Int) {
        holder.setText(R.id.meeting_item_transfer_name, item.personName)
        holder.getView<CheckBox>(R.id.meeting_item_transfer_check).isChecked = item.userId == selectedUserId
        holder.itemView.setOnClickListener {
            selectedUserId = if (item.userId == selectedUserId) null else item.userId
            notifyDataSetChanged()
            onSelectChanged?.invoke(selectedUserId != null)
        }
    }
}
