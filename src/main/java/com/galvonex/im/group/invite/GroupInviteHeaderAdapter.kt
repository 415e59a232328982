/*
 * Single-row RecyclerView adapter that renders a group invitation header: the group's avatar and
 * name, and an inviter line whose name is clickable. Tapping the name opens the person detail
 * route with a Bundle. That Bundle carries the inviter's PersonDetail, when known, and the person
 * id.
 */
package com.galvonex.im.group.invite

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.PersonDetail
import com.yhej.yzj.R
import com.galvonex.request.AddUserDetailRequest
import com.galvonex.utils.GlideRequestBuilder
import db.ResourceUtils
import router.RouterUtils
import text.ServerClock

class GroupInviteHeaderAdapter(
        private val context: Context,
        private val personId: String?,
        private val inviterPerson: PersonDetail?,
        private val inviterParams: AddUserDetailRequest.ResultData.InviterParams?,
        private val group: Group?
) : RecyclerView.Adapter<GroupInviteHeaderAdapter.HeaderViewHolder>() {

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        // group
        group?.run {
            // When group is null, the avatar and name views are left as the layout inflated them.
            GlideRequestBuilder.from(context).withUrl(headerUrl).withBorderPlaceholder().into(holder.avatar)
            holder.name.text = groupName
        }
        // inviter
        val name = inviterParams?.name ?: inviterPerson?.name
        // The name from inviterParams wins over inviterPerson's; when both are null or empty, the
        // inviter line is not bound at all.
        if (!name.isNullOrEmpty()) {
            // The builder returned by ServerClock.bind gets the click handler and the theme_fc18
            // color, each given name as argument, and show applies them to the inviter view.
            ServerClock.bind(
                    holder.inviter,
                    ResourceUtils.getString(R.string.im_group_invite_format_inviter, name)
            ).clickable({ _, _ ->
                val bundle = Bundle()
                // The header extra is only added when inviterPerson is present, while userId is
                // always put, possibly as null.
                inviterPerson?.run { bundle.putSerializable("header", this) }
                bundle.putString("userId", personId)
                RouterUtils.open(context, "cloudhub://person/detail", bundle)
            }, false, name).color(R.color.theme_fc18, name).show()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder =
            HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.im_group_invite_item_header, parent, false))

    /**
     * Always exactly one row, so onBindViewHolder ignores position.
     */
    override fun getItemCount(): Int = 1

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.im_group_invite_item_header_avatar)
        val name: TextView = itemView.findViewById(R.id.im_group_invite_item_header_name)
        val inviter: TextView = itemView.findViewById(R.id.im_group_invite_item_header_inviter)
    }

}
