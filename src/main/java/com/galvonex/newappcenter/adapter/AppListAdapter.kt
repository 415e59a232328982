package com.galvonex.newappcenter.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.room.appcenter.AppEntity

/**
 * Apps found by a search, one row each with its name. A tap on a row goes to the click listener;
 * in the app search (openMode) a tap opens the app and a long press shows its detail.
 */
class AppListAdapter(private val openMode: Boolean = false) : RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {

    abstract class OnItemClickListener {
        abstract fun onOpenApp(appEntity: AppEntity)

        abstract fun onShowDetail(appEntity: AppEntity)
    }

    interface OnAppClickListener {
        fun onActionClick(appEntity: AppEntity)

        fun onItemClick(appEntity: AppEntity)
    }

    private var apps: List<AppEntity> = emptyList()
    private var keyword: String = ""
    private var listener: OnAppClickListener? = null
    private var itemListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemListener = listener
    }

    fun setOnAppClickListener(listener: OnAppClickListener) {
        this.listener = listener
    }

    /** The keyword the apps were found by. */
    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun setData(apps: List<AppEntity>) {
        this.apps = apps
        notifyDataSetChanged()
    }

    override fun getItemCount() = apps.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AppViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val app = apps[position]
        holder.nameView.text = app.appName
        holder.itemView.setOnClickListener {
            if (openMode) itemListener?.onOpenApp(app) else listener?.onItemClick(app)
        }
        holder.itemView.setOnLongClickListener {
            itemListener?.onShowDetail(app)
            openMode
        }
    }

    class AppViewHolder(val nameView: TextView) : RecyclerView.ViewHolder(nameView)
}
