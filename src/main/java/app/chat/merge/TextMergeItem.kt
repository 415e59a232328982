/*
 * Text row showing the record's bizOriginalMsgInfo content, or nothing when that is null.
 */
package app.chat.merge

import android.app.Activity
import com.melvenix.android.domain.ChatRecord
import com.yhej.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder

class TextMergeItem(activity: Activity) : BaseMergeItem(activity) {
    override fun bindContent(holder: ViewHolder, item: ChatRecord, position: Int) {
        holder.setText(
            R.id.im_merge_item_content_text_tv,
            item.bizOriginalMsgInfo?.content.orEmpty()
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.im_merge_item_content_text
    }

    override fun matches(item: ChatRecord, position: Int): Boolean {
        // Matches any non-null info, including file and MergeMsgEntitiy records that other items
        // also match.
        return item.bizOriginalMsgInfo != null
    }
}
