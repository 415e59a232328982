package pinitem

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import chatitem.ChatMsgContainerDelegate
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.yhej.yzj.R
import message.BizMsgProvider
import im.pinned.PinAdapter2

/**
 * The body of pinned text messages (msgType 2, 21, 23); the words of the current search keyword
 * are highlighted in it.
 */
class OfflinePhotoStore(private val activity: Activity, adapter: PinAdapter2) : ChatMsgContainerDelegate {

    private var keyword: String? = null

    /** Highlights keyword in the text rows from now on; null or empty highlights nothing. */
    fun filter(keyword: String?) {
        this.keyword = keyword
    }

    override fun getLayoutId(): Int = R.layout.im_pin_content_text

    override fun onContentInflated(holder: ViewHolder) {
    }

    override fun matches(item: BizMsgProvider, position: Int): Boolean {
        val type = item.bizMsgInfo.msgType
        return type == 2 || type == 21 || type == 23
    }

    override fun bindContent(holder: ViewHolder, item: BizMsgProvider, position: Int) {
        val text = item.bizMsgInfo.content ?: ""
        val view = holder.getView<TextView>(R.id.im_pin_content_text)
        val word = keyword
        if (word.isNullOrEmpty()) {
            view.text = text
            return
        }
        val spannable = SpannableString(text)
        var start = text.indexOf(word, ignoreCase = true)
        while (start >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(activity, R.color.theme_fc18)),
                start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            start = text.indexOf(word, start + word.length, ignoreCase = true)
        }
        view.text = spannable
    }
}
