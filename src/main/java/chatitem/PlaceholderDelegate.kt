package chatitem

import android.app.Activity
import android.widget.TextView
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.yhej.yzj.R
import message.BizMsgProvider

/**
 * The body of messages this app version cannot show (a type none of the other bodies draws): a
 * short note in their place.
 */
class PlaceholderDelegate(private val activity: Activity) : ChatMsgContainerDelegate {

    override fun getLayoutId(): Int = R.layout.im_pin_content_text

    override fun onContentInflated(holder: ViewHolder) {
        holder.getView<TextView>(R.id.im_pin_content_text).setText(R.string.im_pin_unsupported_msg)
    }

    override fun matches(item: BizMsgProvider, position: Int): Boolean =
        item.bizMsgInfo.msgType !in SHOWN_TYPES

    override fun bindContent(holder: ViewHolder, item: BizMsgProvider, position: Int) {
    }

    private companion object {
        /** Text (2, 21, 23), image (4), share (7), file or video (8) and chat record (16) messages. */
        val SHOWN_TYPES = setOf(2, 21, 23, 4, 7, 8, 16)
    }
}
