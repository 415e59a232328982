/*
 * Passes a record's original TextMsgEntity unchanged to the text binder. The cast in buildEntity
 * depends on the same type test used in isForViewType.
 */
package app.chat.merge

import android.app.Activity

import com.melvenix.android.domain.ChatRecord
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.chat.entity.TextMsgEntity

class TextMsgConverter(private val activity: Activity) : BinderMergeItem(activity) {

    override fun isForViewType(item: ChatRecord, position: Int): Boolean = item.bizOriginalMsgInfo is TextMsgEntity

    override fun buildEntity(holder: ViewHolder, item: ChatRecord, position: Int): TextMsgEntity {
        return item.bizOriginalMsgInfo as TextMsgEntity
    }

}
