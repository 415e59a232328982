/*
 * Lists apps for sorting, each with its logo and a name shortened to at most two lines. In edit
 * mode, each row also shows a platform-support note and a show/hide toggle. The list keeps visible
 * apps first and hidden apps after them. Toggling an app moves it across that boundary and marks
 * its row changed with a payload. The payload bind then restyles only the icon, the text colors
 * and the mask, and shows a toast. onItemMove refuses any drag into the hidden section, and
 * getApps returns the same list, so it reflects every reorder and toggle.
 */
package com.galvonex.newappcenter.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.res.anim.ColorRes
import app.res.anim.LayoutRes
import app.res.anim.R
import app.res.anim.StringRes2
import com.galvonex.room.appcenter.AppEntity
import app.AppContext
import db.DensityUtils
import db.StringUtils
import db.ToastUtils
import drag.ItemMoveListener
import image.ImageLoader

/**
 * editMode is fixed when the adapter is built. When it is false, rows show only the logo and name,
 * and no toggle handler is attached.
 */
class AppSortAdapter(
    private var apps: ArrayList<AppEntity> = ArrayList(),
    private val editMode: Boolean = false
) : RecyclerView.Adapter<AppSortAdapter.AppSortViewHolder>(), ItemMoveListener {

    override fun onBindViewHolder(holder: AppSortViewHolder, position: Int) {
        val appInfo = apps[position]
        ImageLoader.loadImageWithPlaceholder(
            AppContext.get(),
            appInfo.appLogo,
            holder.logoView,
            R.drawable.app_img_app_normal
        )
        setAbbreviatedText(holder.nameView, appInfo.appName)
        //编辑区的情况
        if (editMode) {
            holder.contentLayout.layoutParams.let {
                // Edit rows get a fixed content height of 48dp, converted to pixels for the screen
                // density.
                it.height = DensityUtils.dpToPx(AppContext.get(), 48F)
                holder.contentLayout.layoutParams = it
            }
            // supportType is a bit mask: 4 is mobile, 2 is desktop and 1 is web, matching the
            // string resources below. -1, or all three bits (7) set, hides the note. INVISIBLE
            // keeps its space in the layout.
            if (appInfo.supportType == -1 || appInfo.supportType and 7 == 7) {
                holder.supportView.visibility = View.INVISIBLE
            } else {
                holder.supportView.visibility = View.VISIBLE
                // The text is cleared first because a reused view may still hold the previous
                // app's note. With supportType 0, neither list has exactly one entry, so the note
                // stays empty.
                holder.supportView.text = ""
                //全部支持、无全部支持、只支持、不支持
                val supportPlatformsWeights =
                    intArrayOf(4, 2, 1)
                val supportPlatformsStringRes =
                    intArrayOf(
                        StringRes2.m_appcenter_edit_support_mobile,
                        StringRes2.m_appcenter_edit_support_desktop,
                        StringRes2.m_appcenter_edit_support_support_web
                    )
                val supportedList: ArrayList<String> = ArrayList()
                val notSupportedList: ArrayList<String> = ArrayList()
                for (i in supportPlatformsWeights.indices) {
                    if (appInfo.supportType and supportPlatformsWeights[i]
                        == supportPlatformsWeights[i]
                    ) {
                        supportedList.add(
                            AppContext.get()
                                .getString(supportPlatformsStringRes[i])
                        )
                    } else {
                        notSupportedList.add(
                            AppContext.get()
                                .getString(supportPlatformsStringRes[i])
                        )
                    }
                }
                // With three platforms, at most one of these two branches runs: one supported
                // platform means two unsupported ones, and the reverse. supportType 5 (4|1) misses
                // only desktop and gets the not-support text. supportType 2 supports only desktop
                // and gets the only-support text.
                if (supportedList.size == 1) {
                    holder.supportView.text =
                        AppContext.get().getString(
                            StringRes2.m_appcenter_edit_only_support,
                            supportedList[0]
                        )
                }
                if (notSupportedList.size == 1) {
                    holder.supportView.text =
                        AppContext.get()
                            .getString(
                                StringRes2.m_appcenter_edit_not_support,
                                notSupportedList[0]
                            )
                }
            }
            holder.showControlLayout.visibility = View.VISIBLE
            // The payload bind repeats this hidden or shown styling, adding a toast.
            if (appInfo.hidden) {
                holder.showControlIcon.setImageResource(R.drawable.vector_app_hide)
                holder.nameView.setTextColor(
                    ContextCompat.getColor(
                        holder.nameView.context,
                        ColorRes.fc3
                    )
                )
                holder.supportView.setTextColor(
                    ContextCompat.getColor(
                        holder.nameView.context,
                        ColorRes.fc3
                    )
                )
                holder.hideMaskView.visibility = View.VISIBLE
            } else {
                holder.showControlIcon.setImageResource(R.drawable.vector_app_show)
                holder.nameView.setTextColor(
                    ContextCompat.getColor(
                        holder.nameView.context,
                        ColorRes.fc1
                    )
                )
                holder.supportView.setTextColor(
                    ContextCompat.getColor(
                        holder.nameView.context,
                        ColorRes.fc2
                    )
                )
                holder.hideMaskView.visibility = View.GONE
            }
            // Toggling visibility moves the app to the end of the visible or hidden section
            holder.showControlLayout.setOnClickListener {
                // Trace with [A,B,H1,H2]. Clicking A targets index 3 and gives [B,H1,H2,A], with A
                // now hidden. Clicking H2 targets the first hidden index, 2, and gives
                // [A,B,H2,H1], with H2 now the last visible app.
                val item = apps[holder.adapterPosition]
                var targetIndex = apps.size - 1
                if (item.hidden) {
                    // This lookup runs before the flag flips, so the clicked item still counts as
                    // hidden and the search always finds an index.
                    targetIndex = findFirstHiddenIndex()
                }
                item.hidden = !item.hidden
                apps.removeAt(holder.adapterPosition)
                apps.add(targetIndex, item)
                // holder.adapterPosition still returns the old index here, because the adapter has
                // not yet been told about the move.
                notifyItemMoved(holder.adapterPosition, targetIndex)
                // The non-empty payload sends this refresh to the three-argument onBindViewHolder
                // instead of a full rebind.
                notifyItemChanged(targetIndex, "")
            }
        } else {
            // Outside edit mode, the note is removed from the layout, but the toggle keeps its
            // space.
            holder.supportView.visibility = View.GONE
            holder.showControlLayout.visibility = View.INVISIBLE
        }
    }

    override fun onBindViewHolder(
        holder: AppSortViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full bind. The only payload comes from the visibility
        // toggle, so this branch just restyles the row for the new hidden state and shows a
        // matching toast.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val appInfo = apps[position]
            if (appInfo.hidden) {
                holder.showControlIcon.setImageResource(R.drawable.vector_app_hide)
                holder.nameView.setTextColor(
                    ContextCompat.getColor(
                        holder.nameView.context,
                        ColorRes.fc3
                    )
                )
                holder.supportView.setTextColor(
                    ContextCompat.getColor(
                        holder.nameView.context,
                        ColorRes.fc3
                    )
                )
                holder.hideMaskView.visibility = View.VISIBLE
                ToastUtils.show(
                    AppContext.get(),
                    AppContext.get().getString(StringRes2.m_appcenter_custom_hide_hint)
                )
            } else {
                holder.showControlIcon.setImageResource(R.drawable.vector_app_show)
                holder.nameView.setTextColor(
                    ContextCompat.getColor(
                        holder.nameView.context,
                        ColorRes.fc1
                    )
                )
                holder.supportView.setTextColor(
                    ContextCompat.getColor(
                        holder.nameView.context,
                        ColorRes.fc2
                    )
                )
                holder.hideMaskView.visibility = View.GONE
                ToastUtils.show(
                    AppContext.get(),
                    AppContext.get().getString(StringRes2.m_appcenter_custom_show_hint)
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppSortViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.m_appcenter_app_sort_item, parent, false)
        return AppSortViewHolder(view)
    }

    override fun getItemCount(): Int {
        return apps.size
    }

    fun setApps(datas: ArrayList<AppEntity>) {
        apps = datas
        notifyDataSetChanged()
    }

    // Visible apps may only be reordered within the section before the first hidden app
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        val appInfo: AppEntity
        // Example: for [A,B,C,H1] the boundary is 3, so a move to 2 is applied and a move to 3
        // returns false. With no hidden apps, the boundary is the list size, so any move within
        // the list is allowed.
        val firstFreezeIndex =
            apps.indexOfFirst { appEntity ->
                appEntity.hidden
            }
        val lastUnFreezeIndex =
            if (firstFreezeIndex < 0) {
                apps.size
            } else {
                firstFreezeIndex
            }
        return if (toPosition >= lastUnFreezeIndex) {
            false
        } else {
            // The list is updated before the adapter is notified, so the data and the rows stay in
            // the same order during a drag.
            appInfo = apps.removeAt(fromPosition)
            apps.add(toPosition, appInfo)
            notifyItemMoved(fromPosition, toPosition)
            true
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see the current order and hidden flags.
     */
    fun getApps(): ArrayList<AppEntity> {
        return apps
    }

    /**
     * Scans from the start and returns the first hidden app's index. If none is hidden, it returns
     * size - 1, the last position.
     */
    private fun findFirstHiddenIndex(): Int {
        apps.forEachIndexed { index, appEntity ->
            if (appEntity.hidden) {
                return index
            }
        }
        return apps.size - 1
    }

    /**
     * Each view lookup uses !!, so the item layout must contain all seven ids.
     */
    class AppSortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val hideMaskView: ImageView = itemView.findViewById(R.id.iv_hide_mask)!!
        val logoView: ImageView = itemView.findViewById(R.id.iv_app_logo)!!
        val contentLayout: LinearLayout = itemView.findViewById(R.id.ll_app_tv_content)!!
        val nameView: TextView = itemView.findViewById(R.id.tv_app_name)!!
        val supportView: TextView = itemView.findViewById(R.id.tv_app_support)!!
        val showControlLayout: View = itemView.findViewById(R.id.fl_show_control)!!
        val showControlIcon: ImageView = itemView.findViewById(R.id.iv_show_control)!!
    }

    companion object {
        // Names longer than 6 characters may be split onto a second line, truncated with "..." when too long
        @JvmStatic
        fun setAbbreviatedText(textView: TextView, text: String?) {
            // Null or empty text clears the view, so a reused row does not keep the previous app's
            // name.
            if (TextUtils.isEmpty(text)) {
                textView.text = ""
                return
            }
            if (text!!.length <= 6) {
                textView.text = text
                return
            }
            // StringUtils.needsLineBreak on the first six characters decides whether to split at
            // all. When it returns false, the full name is set unchanged.
            val firstPart = text.substring(0, 6)
            val secondPart: String
            if (StringUtils.needsLineBreak(firstPart)) {
                // Only names longer than 12 characters can be cut. If needsLineBreak also holds
                // for characters 6 to 10, the second line is those five characters plus "...". A
                // 15-character name therefore becomes six characters, a line break, five
                // characters and "...".
                if (text.length > 12) {
                    secondPart = text.substring(6, 11)
                    if (StringUtils.needsLineBreak(secondPart)) {
                        val resultString = String.format("%1\$s\n%2\$s", firstPart, secondPart + "...")
                        textView.text = resultString
                        return
                    }
                }
                // This covers names of 7 to 12 characters, and longer ones whose second part fails
                // the check. The whole remainder goes on the second line, so a 10-character name
                // splits into 6 and 4.
                val leftWord = text.substring(6)
                val resultString = String.format("%1\$s\n%2\$s", firstPart, leftWord)
                textView.text = resultString
            } else {
                textView.text = text
            }
        }
    }
}
