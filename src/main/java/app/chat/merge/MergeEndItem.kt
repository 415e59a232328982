/*
 * Row for a record whose info is a MergeMsgEntitiy, showing the fixed chat_record_show_over string
 * rather than any content from the record.
 */
package app.chat.merge

import android.app.Activity
import com.melvenix.android.domain.ChatRecord
import com.yhej.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.chat.entity.MergeMsgEntitiy

class MergeEndItem(activity: Activity) : BaseMergeItem(activity) {
    override fun getLayoutId(): Int {
        return R.layout.im_merge_item_content_text
    }

    override fun bindContent(holder: ViewHolder, item: ChatRecord, position: Int) {
        holder.setTextRes(R.id.im_merge_item_content_text_tv, R.string.chat_record_show_over)
    }

    /**
     * The type check alone decides, so a null info never matches.
     */
    override fun matches(item: ChatRecord, position: Int): Boolean {
        return item.bizOriginalMsgInfo is MergeMsgEntitiy
    }
}
