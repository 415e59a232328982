package com.galvonex.contact.item

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yhej.yzj.R
import contact.list.JobTitleOrgNode
import yzj.multitype.ItemViewBinder

/** A department row inside a job title: the check mark checks it, the row opens it. */
class JobTitleOrgViewDelegate : ItemViewBinder<JobTitleOrgNode, JobTitleRowHolder>() {

    interface JobTitleOrgItemListener {
        fun onItemOpen(viewHolder: RecyclerView.ViewHolder, node: JobTitleOrgNode)
        fun onItemCheck(viewHolder: RecyclerView.ViewHolder, node: JobTitleOrgNode)
    }

    private var listener: JobTitleOrgItemListener? = null

    fun setItemListener(listener: JobTitleOrgItemListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): JobTitleRowHolder =
        JobTitleRowHolder(inflater.inflate(R.layout.jobtitle_item_row, parent, false))

    override fun onBindViewHolder(holder: JobTitleRowHolder, item: JobTitleOrgNode) {
        holder.bind(item, item.value.orgName, null, null, true)
        holder.check.setOnClickListener { listener?.onItemCheck(holder, item) }
        holder.itemView.setOnClickListener { listener?.onItemOpen(holder, item) }
    }
}
