package com.galvonex.contact.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yhej.yzj.R
import contact.list.PersonNode
import yzj.multitype.ItemViewBinder

/**
 * A person row: name (search keyword coloured) and job title. A tap anywhere toggles the person,
 * reaching onItemCheck and onItemClick.
 */
class PersonViewDelegate : ItemViewBinder<PersonNode, JobTitleRowHolder>() {

    interface PersonItemListener {
        fun onItemCheck(viewHolder: RecyclerView.ViewHolder, node: PersonNode) {}
        fun onItemClick(holder: RecyclerView.ViewHolder, item: PersonNode) {}
    }

    private var listener: PersonItemListener? = null
    private var keyword: String? = null

    fun setItemListener(listener: PersonItemListener) {
        this.listener = listener
    }

    fun setListener(listener: PersonItemListener) {
        this.listener = listener
    }

    fun setSearchKeyword(keyword: String) {
        this.keyword = keyword
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): JobTitleRowHolder =
        JobTitleRowHolder(inflater.inflate(R.layout.jobtitle_item_row, parent, false))

    override fun onBindViewHolder(holder: JobTitleRowHolder, item: PersonNode) {
        holder.bind(item, item.value.name, keyword, item.value.jobTitle, false)
        val toggle = View.OnClickListener {
            listener?.onItemCheck(holder, item)
            listener?.onItemClick(holder, item)
        }
        holder.check.setOnClickListener(toggle)
        holder.itemView.setOnClickListener(toggle)
    }
}
