package com.galvonex.contact.item

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yhej.yzj.R
import contact.list.SelectableNode

/**
 * One row of the job-title picker lists (jobtitle_item_row): a check mark shown while the node
 * is visible (selectable), the name with the search keyword coloured, a second line, an arrow
 * into the level below, and a divider under every row but a disabled one.
 */
class JobTitleRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val check: ImageView = itemView.findViewById(R.id.jobtitle_item_check)
    val name: TextView = itemView.findViewById(R.id.jobtitle_item_name)
    val sub: TextView = itemView.findViewById(R.id.jobtitle_item_sub)
    val arrow: View = itemView.findViewById(R.id.jobtitle_item_arrow)
    val divider: View = itemView.findViewById(R.id.jobtitle_item_divider)

    fun bind(node: SelectableNode<*>, text: String?, keyword: String?, subText: String?, showArrow: Boolean) {
        check.visibility = if (node.visible) View.VISIBLE else View.GONE
        check.setImageResource(if (node.checked) R.drawable.common_select_check else R.drawable.common_select_uncheck)
        val title = SpannableString(text ?: "")
        val start = if (keyword.isNullOrEmpty()) -1 else title.indexOf(keyword, ignoreCase = true)
        if (start >= 0) {
            title.setSpan(ForegroundColorSpan(itemView.context.resources.getColor(R.color.theme_fc18)),
                start, start + keyword!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        name.text = title
        sub.text = subText
        sub.visibility = if (subText.isNullOrEmpty()) View.GONE else View.VISIBLE
        arrow.visibility = if (showArrow) View.VISIBLE else View.GONE
        divider.visibility = if (node.enabled) View.VISIBLE else View.GONE
    }
}
