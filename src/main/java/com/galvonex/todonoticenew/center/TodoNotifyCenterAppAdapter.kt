package com.galvonex.todonoticenew.center

import android.content.Context
import android.view.View
import logging.Logger
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.CareUtils
import db.DensityUtils
import nh.R
import filter.TodoFilterItem

internal class TodoNotifyCenterAppAdapter(context: Context, appInfos: MutableList<TodoFilterItem>) :
    CommonPayloadsAdapter<TodoFilterItem>(context, R.layout.todo_item_app, appInfos) {

        // Fits getColumnCount() items per row between 16dp side margins with 13dp gaps
        private val itemWidth : Int by lazy {
            (DensityUtils.getScreenWidth(context)-DensityUtils.dp2px(context, 16f)*2 - DensityUtils.dp2px(context, 13f)*(getColumnCount()-1))/getColumnCount()
        }
        private val tag = "TodoNotifyCenterAppAdapter"


        /**
         * Forcing the width here keeps the column count whatever width the layout declares. For
         * example, a 1080px screen with dp2px giving 48 and 39 and 4 columns gives (1080-96-117)/4
         * = 216px, using integer division.
         */
        override fun onViewHolderCreated(holder: ViewHolder?, itemView: View) {
            super.onViewHolderCreated(holder, itemView)
            Logger.e(tag,"onViewHolderCreated:before="+itemView.layoutParams.width)
            itemView.layoutParams = itemView.layoutParams.apply {
                width = itemWidth
            }
            Logger.e(tag,"onViewHolderCreated:end="+itemView.layoutParams.width)
        }

    protected override fun convert(holder: ViewHolder, appInfo: TodoFilterItem, position: Int) {
        if (appInfo.isSelected()) {
            holder.setTextColorRes(
                R.id.todo_item_app_tv,
                R.color.theme_fc18
            ).setBackgroundResource(R.id.todo_item_app_tv, R.drawable.todo_tag_selected_bg)
        } else {
            holder.setTextColorRes(R.id.todo_item_app_tv, R.color.fc1)
                .setBackgroundResource(R.id.todo_item_app_tv, R.drawable.todo_tag_bg)
        }
        holder.setText(R.id.todo_item_app_tv, appInfo.name)
    }

    /**
     * The payload contents are ignored, and the text is not reset, because selectItem only changes
     * the selection style.
     */
    protected override fun convertPayloads(
        holder: ViewHolder,
        appInfo: TodoFilterItem,
        position: Int,
        payloads: List<Any>?
    ) {
        if (appInfo.isSelected()) {
            holder.setTextColorRes(
                R.id.todo_item_app_tv,
                R.color.theme_fc18
            ).setBackgroundResource(R.id.todo_item_app_tv, R.drawable.todo_tag_selected_bg)
        } else {
            holder.setTextColorRes(R.id.todo_item_app_tv, R.color.fc1)
                .setBackgroundResource(R.id.todo_item_app_tv, R.drawable.todo_tag_bg)
        }
    }

    /**
     * This handles a single selection by clearing only the first selected item before it marks the
     * new position.
     */
    fun selectItem(position: Int) {
        val oldSelectedPosition =
            datas.indexOfFirst { it.isSelected() }
        // indexOfFirst returns -1 when nothing is selected, so the clearing step is skipped in
        // that case.
        if (oldSelectedPosition >= 0 && oldSelectedPosition < datas.size) {
            datas[oldSelectedPosition].setSelected(false)
            // Passing a payload asks for a partial rebind, so convertPayloads restyles the tag
            // without rebinding its text.
            notifyItemChanged(oldSelectedPosition, "")
        }
        // getOrNull leaves the data unchanged when the position is out of range.
        datas.getOrNull(position)?.setSelected(true)
        notifyItemChanged(position, "")
    }

    companion object {

            /**
             * The column count is taken directly from CareUtils.getCareType(). It serves as both
             * the divisor and the gap count in itemWidth.
             */
            fun getColumnCount() = CareUtils.getCareType()

    }
}
