/*
 * Binds each BottomItem to a row from item_miniapp_bottom_item by setting its text; the dialog
 * attaches click handling, which forwards that item's callbackId.
 */
package com.galvonex.web.miniapp.widget

import android.content.Context
import android.widget.TextView
import com.yhej.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import miniappmenu.BottomItem

class MiniAppBottomItemdapter(context: Context, datas: MutableList<BottomItem>) : CommonAdapter<BottomItem>(
    context,
    R.layout.item_miniapp_bottom_item,
    datas
) {

    override fun convert(holder: ViewHolder, entity: BottomItem, position: Int) {
        holder.getView<TextView>(R.id.tv_item_text).text = entity.text
    }
}
