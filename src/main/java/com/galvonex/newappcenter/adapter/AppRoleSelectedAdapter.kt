/*
 * Shows the selected roles by name, and adds a delete icon to each row in edit mode that removes
 * the role from the stored list. A collapsed list is capped at 3 rows. When a role is deleted from
 * a longer collapsed list, the role that was fourth moves into slot 2. For example, with 5 roles,
 * deleting index 0 leaves 4 and reports index 2 as inserted. The listener receives the removed
 * index after the list and the rows have changed.
 */
package com.galvonex.newappcenter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.anim.LayoutRes
import app.res.anim.R
import com.galvonex.newappcenter.data.CompanyRoleTagInfo

class AppRoleSelectedAdapter(
    private var roleList: MutableList<CompanyRoleTagInfo> = ArrayList(),
    private var isExpand: Boolean = false,
    private var editMode: Boolean = false,
    private var onItemDeleteListener: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<AppRoleSelectedAdapter.SelectedViewHolder>() {

    override fun onBindViewHolder(holder: SelectedViewHolder, position: Int) {
        val roleInfo = roleList[position]
        holder.nameView.text = roleInfo.rolename
        holder.deleteIcon.visibility = if (editMode) View.VISIBLE else View.GONE
        holder.deleteIcon.setOnClickListener {
            // The current adapter position is used because earlier deletions shift rows without
            // rebinding them. NO_POSITION is skipped.
            val position = holder.adapterPosition
            if (editMode && position != RecyclerView.NO_POSITION) {
                roleList.removeAt(position)
                notifyItemRemoved(position)
                if (!isExpand && roleList.size >= 3) notifyItemInserted(2)
                onItemDeleteListener?.invoke(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.m_appcenter_app_scope_selected_item, parent, false)
        return SelectedViewHolder(view)
    }

    // Collapsed lists show at most 3 roles
    override fun getItemCount(): Int {
        return if (isExpand || roleList.size <= 3) {
            roleList.size
        } else {
            3
        }
    }

    /**
     * Neither setEditMode nor setExpanded notifies the adapter. A change appears only after the
     * rows are rebound.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    fun setExpanded(expanded: Boolean) {
        this.isExpand = expanded
    }

    fun setRoleList(datas: MutableList<CompanyRoleTagInfo>) {
        // The list is kept by reference, not copied, so deleting a row also removes the role from
        // the caller's list.
        roleList = datas
        notifyDataSetChanged()
    }

    fun setOnItemDeleteListener(onItemDeleteListener: ((Int) -> Unit)?) {
        this.onItemDeleteListener = onItemDeleteListener
    }

    /**
     * Both lookups use !!, so the inflated layout must contain these ids or creating the holder
     * throws.
     */
    class SelectedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_name)!!
        val deleteIcon: ImageView = itemView.findViewById(R.id.iv_delete)!!
    }
}
