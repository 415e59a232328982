package com.galvonex.web.miniapp.widget

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.yhej.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import miniappmenu.BottomOption

/**
 * The option row of the mini app's bottom menu: each option's icon over its title.
 */
class MiniAppBottomOptionAdapter(context: Context, datas: MutableList<BottomOption>) : CommonAdapter<BottomOption>(
    context,
    R.layout.item_miniapp_bottom_option,
    datas
) {

    override fun convert(holder: ViewHolder, entity: BottomOption, position: Int) {
        holder.getView<ImageView>(R.id.iv_option_icon).setImageResource(entity.iconRes)
        holder.getView<TextView>(R.id.tv_option_title).setText(entity.titleRes)
    }
}
