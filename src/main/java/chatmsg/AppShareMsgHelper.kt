package chatmsg

import android.app.Activity
import android.text.TextUtils
import chat.message.AppShareMsgContract
import com.dornemex.eas.eclite.model.Group
import com.galvonex.im.chat.entity.AppShareMsgEntity
import com.galvonex.web.ui.LightAppUIHelper

/**
 * Opens the share cards of a group's messages: a light-app share opens that app at the shared
 * page, a web page share opens the page.
 */
class AppShareMsgHelper(private val activity: Activity, private var group: Group?) {

    val shareMsgCallBack = object : AppShareMsgContract.AppShareMsgCallBack {
        override fun onAppShareClick(msg: AppShareMsgEntity) {
            if (!TextUtils.isEmpty(msg.lightAppId)) {
                LightAppUIHelper.goToApp(activity, msg.lightAppId, msg.appName, msg.webpageUrl)
            } else if (!TextUtils.isEmpty(msg.webpageUrl)) {
                LightAppUIHelper.goToUrl(activity, msg.webpageUrl, msg.title)
            }
        }
    }

    /** The group whose messages the cards belong to. */
    fun updateGroup(group: Group) {
        this.group = group
    }
}
