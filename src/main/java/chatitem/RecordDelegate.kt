package chatitem

import android.app.Activity
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.yhej.yzj.R
import message.BizMsgProvider
import org.json.JSONException
import org.json.JSONObject

/**
 * The body of a chat record (msgType 16, messages forwarded as one card): its title and the
 * preview of its first messages, from the param {mergeId, title, content}; cardId is the card
 * view in layoutRes.
 */
class RecordDelegate(
    private val activity: Activity,
    private val layoutRes: Int,
    private val cardId: Int
) : ChatMsgContainerDelegate {

    override fun getLayoutId(): Int = layoutRes

    override fun onContentInflated(holder: ViewHolder) {
        holder.setBackgroundResource(cardId, R.drawable.message_bubble_with_border)
    }

    override fun matches(item: BizMsgProvider, position: Int): Boolean = item.bizMsgInfo.msgType == 16

    override fun bindContent(holder: ViewHolder, item: BizMsgProvider, position: Int) {
        var title: String? = null
        var content: String? = null
        try {
            val param = JSONObject(item.bizMsgInfo.paramJson ?: "{}")
            title = param.optString("title", null)
            content = param.optString("content", null)
        } catch (e: JSONException) {
            // a broken param leaves the texts empty
        }
        holder.setText(R.id.im_pin_record_title, title ?: "")
        holder.setText(R.id.im_pin_record_content, content ?: "")
    }
}
