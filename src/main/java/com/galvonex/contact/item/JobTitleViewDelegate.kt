package com.galvonex.contact.item

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yhej.yzj.R
import contact.list.JobTitleNode
import yzj.multitype.ItemViewBinder

/**
 * A job-title row. A tap on the check mark reaches onItemCheck and onCheckClick, a tap on the
 * row onItemOpen and onItemClick, a long press onItemLongClick (the screens use different ones).
 */
class JobTitleViewDelegate : ItemViewBinder<JobTitleNode, JobTitleRowHolder>() {

    interface JobTitleItemListener {
        fun onItemCheck(viewHolder: RecyclerView.ViewHolder, node: JobTitleNode) {}
        fun onCheckClick(holder: RecyclerView.ViewHolder, item: JobTitleNode) {}
        fun onItemOpen(viewHolder: RecyclerView.ViewHolder, node: JobTitleNode) {}
        fun onItemClick(holder: RecyclerView.ViewHolder, item: JobTitleNode) {}
        fun onItemLongClick(holder: RecyclerView.ViewHolder, item: JobTitleNode) {}
    }

    private var listener: JobTitleItemListener? = null
    private var keyword: String? = null

    fun setItemListener(listener: JobTitleItemListener) {
        this.listener = listener
    }

    fun setListener(listener: JobTitleItemListener) {
        this.listener = listener
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): JobTitleRowHolder =
        JobTitleRowHolder(inflater.inflate(R.layout.jobtitle_item_row, parent, false))

    override fun onBindViewHolder(holder: JobTitleRowHolder, item: JobTitleNode) {
        holder.bind(item, item.value.jobName, keyword, null, item.showArrow)
        holder.check.setOnClickListener {
            listener?.onItemCheck(holder, item)
            listener?.onCheckClick(holder, item)
        }
        holder.itemView.setOnClickListener {
            listener?.onItemOpen(holder, item)
            listener?.onItemClick(holder, item)
        }
        holder.itemView.setOnLongClickListener {
            listener?.onItemLongClick(holder, item)
            true
        }
    }
}
