package pinitem

import android.app.Activity
import android.view.View
import chatmsg.FileMsgListener
import com.dornemex.eas.eclite.model.RecMessageItem
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.pin.PinModel
import com.yhej.yzj.R
import im.pinned.BasePinDelegate
import im.pinned.PinAdapter2
import org.json.JSONException
import org.json.JSONObject

/**
 * A pinned file message (msgType 8 that is not a video): the file's name and size; a tap opens
 * the file through the callback.
 */
class FileOpener(
    activity: Activity,
    adapter: PinAdapter2,
    private val callBack: FileMsgListener.FileMsgCallBack
) : BasePinDelegate(activity, adapter) {

    override fun onViewCreated(holder: ViewHolder, itemView: View) {
        super.onViewCreated(holder, itemView)
        holder.setOnClickListener(R.id.im_pin_file_card) { view ->
            (view.tag as? RecMessageItem)?.let { callBack.onFileClick(it) }
        }
    }

    override fun isForItem(item: PinModel, position: Int): Boolean =
        item.bizMsgInfo.msgType == 8 && !item.bizMsgInfo.isVideoMsg

    override fun bindContent(holder: ViewHolder, chatItem: PinModel, position: Int) {
        var name: String? = null
        var size: String? = null
        try {
            val param = JSONObject(chatItem.bizMsgInfo.paramJson ?: "{}")
            name = param.optString("name", null)
            size = param.optString("size", null)
        } catch (e: JSONException) {
            // a broken param leaves the texts empty
        }
        holder.setTag(R.id.im_pin_file_card, chatItem.bizMsgInfo)
        holder.setText(R.id.im_pin_file_name, name ?: "")
        holder.setText(R.id.im_pin_file_size, size ?: "")
    }

    override fun getContentLayoutRes(): Int = R.layout.im_pin_content_file
}
