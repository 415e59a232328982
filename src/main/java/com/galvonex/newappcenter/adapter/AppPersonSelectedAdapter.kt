/*
 * Shows the selected people as rows with a resized avatar and a name, and adds a delete icon to
 * each row in edit mode. While collapsed, only the first 10 people are shown, and deleting one
 * brings the next person up into the last slot. setPersonList keeps the caller's list and changes
 * it in place, so a deletion also shrinks that list. The delete listener is called with the
 * removed index after the list and the rows have changed.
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
import com.dornemex.eas.eclite.model.PersonDetail
import image.ImageLoader

class AppPersonSelectedAdapter(
    private var personDetails: MutableList<PersonDetail> = ArrayList(),
    private var isExpand: Boolean = false,
    private var editMode: Boolean = false,
    private var onItemDeleteListener: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<AppPersonSelectedAdapter.AppPersonSelectedViewHolder>() {

    override fun onBindViewHolder(holder: AppPersonSelectedViewHolder, position: Int) {
        val personDetail = personDetails[position]
        ImageLoader.loadImage(
            holder.headImage.context,
            ImageLoader.getResizedUrl(personDetail.photoUrl, 180),
            holder.headImage
        )
        holder.nameView.text = personDetail.name
        holder.deleteIcon.visibility = if (editMode) View.VISIBLE else View.GONE
        holder.deleteIcon.setOnClickListener {
            // The position is read when the click happens, not taken from the bind. Rows below a
            // deletion are not rebound, so their bound positions become stale. NO_POSITION means
            // the row is already being removed.
            val position = holder.adapterPosition
            if (editMode && position != RecyclerView.NO_POSITION) {
                personDetails.removeAt(position)
                notifyItemRemoved(position)
                // Example: 12 people, collapsed, delete index 3. Eleven people remain, and the
                // person now at index 9 was not shown before, so index 9 is reported as inserted
                // and 10 rows stay visible. With exactly 10 people, no insert follows and 9 rows
                // remain.
                if (!isExpand && personDetails.size >= 10) notifyItemInserted(9)
                onItemDeleteListener?.invoke(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppPersonSelectedViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.m_appcenter_app_person_selected_item, parent, false)
        return AppPersonSelectedViewHolder(view)
    }

    // Collapsed lists show at most 10 people
    override fun getItemCount(): Int {
        return if (isExpand || personDetails.size <= 10) {
            personDetails.size
        } else {
            10
        }
    }

    /**
     * This only stores the flag, and setExpanded does the same. Rows already on screen change only
     * when they are rebound, for example through setPersonList.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    fun setExpanded(expanded: Boolean) {
        this.isExpand = expanded
    }

    fun setPersonList(datas: MutableList<PersonDetail>) {
        personDetails = datas
        notifyDataSetChanged()
    }

    fun setOnItemDeleteListener(onItemDeleteListener: ((Int) -> Unit)?) {
        this.onItemDeleteListener = onItemDeleteListener
    }

    class AppPersonSelectedViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val headImage: ImageView = itemView.findViewById(R.id.iv_person_head)!!
        val nameView: TextView = itemView.findViewById(R.id.tv_person_name)!!
        val deleteIcon: ImageView = itemView.findViewById(R.id.iv_person_delete)!!
    }
}
