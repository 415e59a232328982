/*
 * Binds each invited person id to a member row made of an external marker, an avatar, a name and a
 * work line. Display data comes first from inviterParamsMap, then from personMap, and otherwise
 * the row is blanked. For external groups the marker shows when extFlagBeanMap is missing or lacks
 * the id after removeOuterEnding; non-external groups never show it.
 */
package com.galvonex.im.group.invite

import android.content.Context
import android.widget.ImageView
import com.dornemex.eas.eclite.model.PersonDetail
import com.yhej.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.request.AddUserDetailRequest
import com.galvonex.utils.GlideRequestBuilder
import androidext.removeOuterEnding
import androidext.toEmptyIfNull
import db.ResourceUtils
import chat.ChatUserInfo

class GroupInviteMemberAdapter(
        context: Context,
        datas: MutableList<String>,
        private val personMap: MutableMap<String, PersonDetail>,
        private val inviterParamsMap: MutableMap<String, AddUserDetailRequest.ResultData.InviterParams>,
        private val extGroup: Boolean,
        private val extFlagBeanMap: Map<String, ChatUserInfo>?
) : CommonAdapter<String>(context, R.layout.im_group_invite_item_member, datas) {
    override fun convert(holder: ViewHolder, personId: String, position: Int) {
        if (extGroup) {
            // The lookup uses the id with its outer ending removed, while both display maps below
            // are keyed by the raw id.
            if (extFlagBeanMap == null || !extFlagBeanMap.containsKey(personId.removeOuterEnding())) {
                holder.setVisible(R.id.im_group_invite_member_out, true)
            } else {
                holder.setVisible(R.id.im_group_invite_member_out, false)
            }
        } else {
            holder.setVisible(R.id.im_group_invite_member_out, false)
        }

        // 优先展示代理人信息
        val inviterParams = inviterParamsMap[personId]
        // Inviter params take precedence and return early, so personMap is not consulted for an id
        // that has them.
        if (inviterParams != null) {
            val avatar = holder.getView<ImageView>(R.id.im_group_invite_member_avatar);
            GlideRequestBuilder.from(context).withBorderPlaceholder().withUrl(inviterParams?.photoUrl).into(avatar)
            holder.setText(R.id.im_group_invite_member_name, inviterParams?.name)
                    .setText(R.id.im_group_invite_member_work, inviterParams?.companyAndJob)
            return
        }

        val person = personMap[personId];
        // If neither map holds the id, name, avatar and work views are cleared.
        if (person != null) {
            val avatar = holder.getView<ImageView>(R.id.im_group_invite_member_avatar);
            GlideRequestBuilder.from(context).withBorderPlaceholder().withUrl(person.photoUrl).into(avatar)


            // External groups join company and department with a space, then trim. For example,
            // company "A" with a null department gives "A " and trims to "A". Other groups use the
            // department alone.
            var info = with(person) {
                if (extGroup) {
                    "${company_name.toEmptyIfNull()} ${department.toEmptyIfNull()}"
                } else {
                    department.toEmptyIfNull()
                }
            }.trim()

            var workText: String? = null
            // An empty result leaves workText null, so the edit_colleague_info_9 string is shown
            // instead.
            if (info.isNotEmpty()) {
                workText = info
            }
            holder.setText(R.id.im_group_invite_member_name, person.name)
                    .setText(R.id.im_group_invite_member_work, workText ?: ResourceUtils.getString(R.string.edit_colleague_info_9))
        } else {
            // Rows are recycled, so the avatar and both texts are reset explicitly rather than
            // kept from a previously bound id.
            val avatar = holder.getView<ImageView>(R.id.im_group_invite_member_avatar);
            GlideRequestBuilder.from(context).withBorderPlaceholder().withUrl("").into(avatar)
            holder.setText(R.id.im_group_invite_member_name, "")
                    .setText(R.id.im_group_invite_member_work, "")
        }
    }
}
