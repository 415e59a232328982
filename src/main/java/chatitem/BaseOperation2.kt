package chatitem

import android.app.Activity
import android.widget.ImageView
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.pin.PinModel
import com.galvonex.utils.GlideRequestBuilder
import com.galvonex.utils.helper.YzjRemoteUrlAssembler
import com.yhej.yzj.R
import message.BizMsgProvider
import org.json.JSONException
import org.json.JSONObject

/**
 * The body of an image message (msgType 4): the picture of the param's fileId, loaded from the
 * file server.
 */
class BaseOperation2(private val activity: Activity, datas: MutableList<PinModel>) : ChatMsgContainerDelegate {

    override fun getLayoutId(): Int = R.layout.im_pin_content_image

    override fun onContentInflated(holder: ViewHolder) {
    }

    override fun matches(item: BizMsgProvider, position: Int): Boolean = item.bizMsgInfo.msgType == 4

    override fun bindContent(holder: ViewHolder, item: BizMsgProvider, position: Int) {
        var fileId: String? = null
        try {
            fileId = JSONObject(item.bizMsgInfo.paramJson ?: "{}").optString("fileId", null)
        } catch (e: JSONException) {
            // no picture for a broken param
        }
        val url = fileId?.let {
            YzjRemoteUrlAssembler.assemble("/docrest/doc/user/downloadfile?fileId=$it",
                YzjRemoteUrlAssembler.DownloadType.NONE, null)
        }
        GlideRequestBuilder.from(activity)
            .withUrlSpec(url)
            .withPlaceholderTransform(R.drawable.mark_tip_link)
            .into(holder.getView<ImageView>(R.id.im_pin_content_image))
    }
}
