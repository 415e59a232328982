package chatitem

import android.app.Activity
import android.text.SpannableString
import androidx.core.content.ContextCompat
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.MarkBlockHelper
import com.galvonex.im.chat.entity.TextMsgEntity
import com.yhej.yzj.R

/**
 * Draws a text message body in a row of its own layout: the text, with its mention blocks colored.
 */
class ChatItemBinder(private val activity: Activity) {

    fun getLayoutId(): Int = R.layout.im_merge_item_content_text

    fun bind(holder: ViewHolder, entity: TextMsgEntity) {
        val text = SpannableString(entity.content ?: "")
        MarkBlockHelper.colorMarkBlocks(ContextCompat.getColor(activity, R.color.fc32), text, entity.markBlocks)
        holder.setText(R.id.im_merge_item_content_text_tv, text)
    }
}
