/*
 * Turns a record's media into a TextMsgEntity for the text binder. It copies the message, group
 * and sender ids along with the media text and the parsed mark blocks.
 */
package app.chat.merge

import android.app.Activity

import com.melvenix.android.domain.ChatRecord
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.MarkBlockHelper
import com.galvonex.im.chat.entity.TextMsgEntity

class MediaTextConverter(private val activity: Activity) : BinderMergeItem(activity) {

    /**
     * This returns true for every record, whatever its content.
     */
    override fun isForViewType(item: ChatRecord, position: Int): Boolean = true

    override fun buildEntity(holder: ViewHolder, item: ChatRecord, position: Int): TextMsgEntity {
        val entity = TextMsgEntity()
        entity.msgId = item.sourceId
        entity.groupId = item.groupId
        entity.fromUserId = item.personId
        val media = item.media
        entity.content = media.text
        // Media type 5 maps to message type 23, and every other media type maps to 2.
        if (media.type == 5) {
            entity.msgType = 23
        } else {
            entity.msgType = 2
        }
        entity.markBlocks = MarkBlockHelper.parseMarkBlocks(media.msgMarkBlockDescriptor)
        return entity
    }

}
