/*
 * Merge-row base whose content is drawn by a shared ChatItemBinder. Subclasses turn each record
 * into a TextMsgEntity, and the binder renders it and supplies the layout.
 */
package app.chat.merge

import android.app.Activity
import chatitem.ChatItemBinder
import com.melvenix.android.domain.ChatRecord
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.chat.entity.TextMsgEntity

abstract class BinderMergeItem(private val activity: Activity) : BaseMergeItem(activity) {

    private val binder = ChatItemBinder(activity)

    override fun bindContent(holder: ViewHolder, item: ChatRecord, position: Int) {
        binder.bind(holder, buildEntity(holder, item, position))
    }

    abstract fun buildEntity(
        holder: ViewHolder,
        item: ChatRecord,
        position: Int
    ): TextMsgEntity

    /**
     * Taking the layout from the binder keeps the inflated views and the binder's binding in step.
     */
    override fun getLayoutId(): Int {
        return binder.getLayoutId()
    }

}
