/*
 * Base row for the pinned-message list. It inflates im_pin_item, puts the subclass's content
 * layout into the expandable frame, and fills avatar, name, send time, pin time and check box
 * before calling bindContent. Shared state (person details, robot models, selected ids, expand
 * states and the multi-select flag) lives in the PinAdapter2 passed in. That state is read on
 * every bind and written by the click listeners, which take their data from view tags set during
 * binding.
 */
package im.pinned

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidext.isCurrentUser
import androidext.nullIfInvalid
import app.chat.view.TimeTipHolder
import chatitem.ChatItemViewDelegate
import com.yhej.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.pin.PinModel
import com.galvonex.im.pin.SizeChangeLinearLayout
import com.galvonex.robot.request.bean.RobotCtoModel
import com.galvonex.utils.GlideRequestBuilder
import delegate.ItemLayoutDelegate
import delegate.ItemViewDelegate
import im.helper.MsgSelectionUtils
import logging.Logger
import db.ResourceUtils
import db.ToastUtils

abstract class BasePinDelegate(
    private val activity: Activity,
    private val pinAdapter: PinAdapter2
) : ItemViewDelegate<PinModel>, ChatItemViewDelegate<PinModel>, ItemLayoutDelegate<PinModel> {

    private val logTag = BasePinDelegate::class.java.simpleName

    override fun getLayoutRes(): Int = R.layout.im_pin_item

    override fun onViewCreated(holder: ViewHolder, itemView: View) {
        val contentLayout = holder.getView<SizeChangeLinearLayout>(R.id.im_pin_item_vs)
        // Clears the frame first so it holds exactly one content view from getContentLayoutRes.
        contentLayout.removeAllViews()
        contentLayout.addView(
            LayoutInflater.from(activity).inflate(
                getContentLayoutRes(), contentLayout, false
            )
        )
        // Hands the frame its expand label and glow views.
        contentLayout.openTextView = holder.getView<TextView>(R.id.im_pin_item_expand)
        contentLayout.expandGlowView = holder.getView<View>(R.id.im_pin_item_expand_glow)
        holder.setOnClickListener(R.id.im_pin_item_check_action, checkClickListener)
        // The check image is tagged onto the check action view so checkClickListener can swap its
        // icon without a view lookup.
        holder.setTagWithKey(
            R.id.im_pin_item_check_action, R.id.im_pin_tag_first,
            holder.getView<View>(R.id.im_pin_item_check)
        )
        holder.setOnClickListener(R.id.im_pin_item_more, moreClickListener)
    }

    /**
     * Reads the PinModel and ViewHolder tags set in bindItem. Position falls back to -1 without a
     * holder, and the name falls back to empty when the sender has no PersonDetail.
     */
    private val moreClickListener = View.OnClickListener { view ->
        val pinModel = view.tag as PinModel
        val holder: ViewHolder? = view.getTag(R.id.im_pin_tag_first) as? ViewHolder
        val position = holder?.bindingAdapterPosition ?: -1
        val userId = pinModel.bizMsgInfo.fromUserId
        val userName = userId?.let { pinAdapter.getPersonDetails()[it] }?.name ?: ""
        pinAdapter.onPinItemChanged(position, pinModel, userName)
    }

    /**
     * Toggles the bound msgId in the adapter's selection, capped at 20: with 20 already selected,
     * a new id only shows a toast. Either toggle reports the new count through onPinItemRemoved.
     */
    private val checkClickListener = View.OnClickListener { view ->
        val msgId = view.tag as String
        val hasSelected = pinAdapter.getSelectedIds().contains(msgId)
        if (hasSelected) {
            pinAdapter.getSelectedIds().remove(msgId)
        } else {
            if (pinAdapter.getSelectedIds().size >= 20) {
                ToastUtils.show(R.string.im_pin_over_size)
                return@OnClickListener
            }
            pinAdapter.getSelectedIds().add(msgId)
        }
        pinAdapter.onPinItemRemoved(pinAdapter.getSelectedIds().size)
        val checkView = view.getTag(R.id.im_pin_tag_first) as ImageView
        // hasSelected is the state before the toggle, so a just-deselected item shows the
        // unchecked icon.
        checkView.setImageResource(
            if (hasSelected) R.drawable.common_select_uncheck
            else R.drawable.common_select_check
        )
    }

    override fun bindItem(holder: ViewHolder, chatItem: PinModel, position: Int) {
        // These tags feed moreClickListener: the item itself, and the holder under
        // im_pin_tag_first.
        holder.setTag(R.id.im_pin_item_more, chatItem)
        holder.setTagWithKey(R.id.im_pin_item_more, R.id.im_pin_tag_first, holder)
        //msgId
        val contentLayout = holder.getView<SizeChangeLinearLayout>(R.id.im_pin_item_vs)
        val msgId = chatItem.bizMsgInfo.msgId
        // The msgId tag lets the listener store the status under whichever message the recycled
        // view currently shows.
        contentLayout.tag = msgId
        contentLayout.onExpandStatusChangedListener = object : SizeChangeLinearLayout.ExpandStatusListener {
            override fun onExpandStatusChanged(
                view: SizeChangeLinearLayout,
                newExpandStatus: SizeChangeLinearLayout.ExpandStatus
            ) {
                val tagMsgId = view.tag as String
                Logger.e(logTag, "tagMsgId=$tagMsgId,newExpandStatus=$newExpandStatus")
                pinAdapter.getExpandStatusMap()[tagMsgId] = newExpandStatus
            }

        }
        // Restores the saved status for this message, or UNKNOWN if none has been recorded.
        contentLayout.updateExpandStatus(pinAdapter.getExpandStatusMap()[msgId]
            ?: SizeChangeLinearLayout.ExpandStatus.UNKNOWN)
        bindCheckState(holder, chatItem)
        //user
        val userId = chatItem.bizMsgInfo.fromUserId?.nullIfInvalid()
        userId?.let {
            // Robot senders use robotImg and robotName from the adapter's robot map; other senders
            // use their PersonDetail. An unknown id falls back to the default avatar, with the raw
            // id as the name.
            if (MsgSelectionUtils.isRobotUser(it)) {
                val robotModel = pinAdapter.getRobotModels()[it]
                if (robotModel != null) {
                    GlideRequestBuilder
                        .FACTORY
                        .create(activity)
                        .withUrlSpec(RobotCtoModel.formatRealImgUrl(robotModel.robotImg))
                        .withBorderPlaceholder()
                        .into(holder.getView(R.id.im_pin_item_avatar))
                    holder.setText(R.id.im_pin_item_name, robotModel.robotName)
                } else {
                    holder.setImageResource(R.id.im_pin_item_avatar, R.drawable.common_img_people)
                    holder.setText(R.id.im_pin_item_name, it)
                }
            } else {
                val fromUserDetail = pinAdapter.getPersonDetails()[it]
                if (fromUserDetail != null) {
                    GlideRequestBuilder
                        .FACTORY
                        .create(activity)
                        .withUrl(fromUserDetail.photoUrl)
                        .withBorderPlaceholder()
                        .into(holder.getView(R.id.im_pin_item_avatar))
                    holder.setText(R.id.im_pin_item_name, fromUserDetail.name)
                } else {
                    holder.setImageResource(R.id.im_pin_item_avatar, R.drawable.common_img_people)
                    holder.setText(R.id.im_pin_item_name, it)
                }
            }
        }
        //fromTime
        holder.setText(
            R.id.im_pin_item_msg_time,
            TimeTipHolder.formatTimeString(chatItem.bizMsgInfo.sendTime)
        )
        //pinTime
        val userPinInfo = chatItem.pinInfo
        // The pin line says "me" for the current user; otherwise it shows the pinner's name or,
        // failing that, the raw person id.
        if (userPinInfo != null) {
            holder.setText(
                R.id.im_pin_item_create_time, ResourceUtils.getStringFormat(
                    R.string.im_pin_format_time, TimeTipHolder.formatTime(userPinInfo.time),
                    if (userPinInfo.personId.isCurrentUser()) ResourceUtils.getString(R.string.im_pin_format_time_me)
                    else pinAdapter.getPersonDetails()[userPinInfo.personId]?.name
                        ?: userPinInfo.personId
                )
            )
        }
        // Subclass content is bound last, after the shared header.
        bindContent(holder, chatItem, position)
    }

    /**
     * Check views are shown only in multi-select mode. The msgId tag is still set, so
     * checkClickListener knows which message it toggles.
     */
    private fun bindCheckState(holder: ViewHolder, chatItem: PinModel) {
        holder.setVisible(R.id.im_pin_item_check, pinAdapter.isMultiSelect())
        holder.setVisible(R.id.im_pin_item_check_action, pinAdapter.isMultiSelect())
        holder.setTag(R.id.im_pin_item_check_action, chatItem.bizMsgInfo.msgId)
        if (pinAdapter.isMultiSelect()) {
            holder.setImageResource(
                R.id.im_pin_item_check,
                if (pinAdapter.getSelectedIds().contains(chatItem.bizMsgInfo.msgId))
                    R.drawable.common_select_check
                else R.drawable.common_select_uncheck
            )
        }
    }

    /**
     * Any non-empty payload refreshes only the check state; no payload means a full bind.
     */
    override fun bindItemWithPayloads(
        holder: ViewHolder,
        chatItem: PinModel,
        position: Int,
        payloads: MutableList<Any>?,
    ) {
        if (payloads.isNullOrEmpty()) {
            Logger.e(logTag, "convert payloads: empty")
            bindItem(holder, chatItem, position)
        } else {
            Logger.e(logTag, "convert payloads: check")
            bindCheckState(holder, chatItem)
        }
    }
}
