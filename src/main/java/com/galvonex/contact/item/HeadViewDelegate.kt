package com.galvonex.contact.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import contact.list.ExpandableTitleNode
import yzj.multitype.ItemViewBinder

/** A section title in the job-title picker. */
class HeadViewDelegate : ItemViewBinder<ExpandableTitleNode, HeadViewDelegate.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView as TextView
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val text = TextView(parent.context)
        text.setPadding(24, 16, 24, 16)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, item: ExpandableTitleNode) {
        holder.text.text = item.title
    }
}
