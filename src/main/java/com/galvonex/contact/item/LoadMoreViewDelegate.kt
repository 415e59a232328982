package com.galvonex.contact.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yhej.yzj.R
import contact.list.LoadMoreNode
import yzj.multitype.ItemViewBinder

/** The "load more" row at the end of a page; a tap hands its node to the listener. */
class LoadMoreViewDelegate : ItemViewBinder<LoadMoreNode, LoadMoreViewDelegate.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView as TextView
    }

    private var listener: ((LoadMoreNode) -> Unit)? = null

    fun setItemListener(listener: (LoadMoreNode) -> Unit) {
        this.listener = listener
    }

    fun setOnLoadMoreListener(listener: (LoadMoreNode) -> Unit) {
        this.listener = listener
    }

    fun setOnLoadMore(listener: (LoadMoreNode) -> Unit) {
        this.listener = listener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val text = TextView(parent.context)
        text.setPadding(0, 24, 0, 24)
        text.textAlignment = View.TEXT_ALIGNMENT_CENTER
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, item: LoadMoreNode) {
        holder.text.text = if (item.loading) holder.text.context.getString(R.string.jobtitle_loading) else item.loadMoreText
        holder.itemView.setOnClickListener { listener?.invoke(item) }
    }
}
