package chatitem

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.yhej.yzj.R
import message.BizMsgProvider
import org.json.JSONException
import org.json.JSONObject

/**
 * The body of a received video message (a file message flagged as video): the video's name and
 * size from its param.
 */
class LeftVideoDelegate(
    private val activity: Activity,
    layoutManager: LinearLayoutManager,
    private val layoutRes: Int
) : ChatMsgContainerDelegate {

    override fun getLayoutId(): Int = layoutRes

    override fun onContentInflated(holder: ViewHolder) {
    }

    override fun matches(item: BizMsgProvider, position: Int): Boolean = item.bizMsgInfo.isVideoMsg

    override fun bindContent(holder: ViewHolder, item: BizMsgProvider, position: Int) {
        var name: String? = null
        var size: String? = null
        try {
            val param = JSONObject(item.bizMsgInfo.paramJson ?: "{}")
            name = param.optString("name", null)
            size = param.optString("size", null)
        } catch (e: JSONException) {
            // a broken param leaves the texts empty
        }
        holder.getView<TextView>(R.id.message_video_name).text = name ?: ""
        holder.getView<TextView>(R.id.message_video_size).text = size ?: ""
    }
}
