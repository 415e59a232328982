/*
 * Wraps a ChatMsgContainerDelegate in the merge-row frame, forwarding layout choice, content
 * binding and matching to it.
 */
package app.chat.merge

import android.app.Activity
import android.view.View
import chatitem.ChatMsgContainerDelegate
import com.melvenix.android.domain.ChatRecord
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder

class DelegateMergeItem(
    activity: Activity,
    private val delegate: ChatMsgContainerDelegate
) : BaseMergeItem(activity) {
    override fun inflateContent(holder: ViewHolder, itemView: View) {
        super.inflateContent(holder, itemView)
        // Runs after super has inflated the stub, so the delegate sees the content views already
        // present in the holder.
        delegate.onContentInflated(holder)
    }

    override fun getLayoutId(): Int {
        return delegate.getLayoutId()
    }

    override fun bindContent(holder: ViewHolder, item: ChatRecord, position: Int) {
        delegate.bindContent(holder, item, position)
    }

    /**
     * Matching is decided by the delegate alone; this class adds no check of its own.
     */
    override fun matches(item: ChatRecord, position: Int): Boolean {
        return delegate.matches(item, position)
    }
}
