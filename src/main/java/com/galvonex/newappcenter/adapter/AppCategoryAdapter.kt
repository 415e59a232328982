package com.galvonex.newappcenter.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.newappcenter.data.AppSortedEntity
import com.galvonex.room.appcenter.AppEntity

/**
 * The app center's categories, one row each with its apps (an AppSortAdapter), under an optional
 * header view. Edits in the rows change the categories' own app lists, which getData returns.
 */
class AppCategoryAdapter(private val editMode: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var categories: List<AppSortedEntity> = emptyList()
    private var header: View? = null

    fun addHeaderView(view: View) {
        header = view
        notifyDataSetChanged()
    }

    fun setNewData(data: List<AppSortedEntity>) {
        categories = data
        notifyDataSetChanged()
    }

    fun getData(): List<AppSortedEntity> = categories

    private fun headerCount() = if (header == null) 0 else 1

    override fun getItemViewType(position: Int) = if (position < headerCount()) 0 else 1

    override fun getItemCount() = headerCount() + categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == 0) header!! else RecyclerView(parent.context).apply {
            layoutManager = GridLayoutManager(parent.context, 4)
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < headerCount()) return
        val category = categories[position - headerCount()]
        val apps = category.apps as? ArrayList<AppEntity> ?: ArrayList(category.apps.orEmpty())
        category.apps = apps
        (holder.itemView as RecyclerView).adapter = AppSortAdapter(apps, editMode)
    }
}
