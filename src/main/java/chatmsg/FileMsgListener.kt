package chatmsg

import android.app.Activity
import com.dornemex.eas.eclite.model.RecMessageItem
import com.galvonex.utils.helper.YzjRemoteUrlAssembler
import com.galvonex.web.ui.LightAppUIHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * Opens the files of a group's file messages: a tapped file is opened from the file server in
 * the web view, titled with its name.
 */
class FileMsgListener(private val activity: Activity, groupId: String) {

    /** Told when the user taps a file message. */
    interface FileMsgCallBack {
        fun onFileClick(msg: RecMessageItem)
    }

    val fileMsgCallBack = object : FileMsgCallBack {
        override fun onFileClick(msg: RecMessageItem) {
            val param = try {
                JSONObject(msg.paramJson ?: "{}")
            } catch (e: JSONException) {
                return
            }
            val fileId = param.optString("fileId", null) ?: return
            val url = YzjRemoteUrlAssembler.assemble("/docrest/doc/user/downloadfile?fileId=$fileId",
                YzjRemoteUrlAssembler.DownloadType.NONE, null)
            LightAppUIHelper.goToUrl(activity, url, param.optString("name", null))
        }
    }
}
