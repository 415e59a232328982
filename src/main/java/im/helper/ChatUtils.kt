/*
 * Chat helpers that share no state. One builds a URL from a link's urlparam value plus extra query
 * pairs. One finds the last list position that holds a given message. One loads a group from local
 * storage and otherwise requests it from the server and stores it.
 */
package im.helper

import android.content.Context
import android.net.Uri
import androidext.nullIfInvalid
import androidext.toEmptyIfNull
import androidext.urlDecode
import chatitem.ChatItem
import com.melvenix.android.dao.XTMessageDataHelper
import com.dornemex.eas.eclite.message.GroupRequest
import com.dornemex.eas.eclite.message.GroupResponse
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.support.net.NetworkExecutor

object ChatUtils {

    /**
     * 取出[cloudHubUri]中urlparam参数的Url
     * 并将[queryMap]追加为Url的query参数
     */
    @JvmStatic
    fun buildCloudHubUrl(cloudHubUri: Uri, queryMap: Map<String, String>): String {
        // A missing urlparam becomes an empty string, so the hand-built branch below runs and the
        // result is only the joined pairs.
        val urlParam = cloudHubUri.getQueryParameter("urlparam").toEmptyIfNull().urlDecode()
        return if (!urlParam.startsWith("http://") && !urlParam.startsWith("https://")) {
            val stringBuilder = if (urlParam.isEmpty()) {
                StringBuilder()
            } else {
                StringBuilder(urlParam).apply {
                    // Chooses the separator before the new pairs: "page" gets "?", "a=1" gets "&",
                    // "p?x=1" gets "&", and "p?" gets none.
                    if (!urlParam.contains("?")) {
                        if (urlParam.contains("=")) {
                            append("&")
                        } else {
                            append("?")
                        }
                    } else if (!urlParam.endsWith("?")) {
                        append("&")
                    }
                }
            }
            queryMap.forEach {
                stringBuilder.append(it.key)
                stringBuilder.append("=")
                stringBuilder.append(it.value)
                stringBuilder.append("&")
            }
            // Drops the last character, which is normally the trailing "&". With an empty map it
            // drops the separator added above, so "page" comes back as "page".
            if (stringBuilder.isEmpty()) "" else stringBuilder.substring(0, stringBuilder.length - 1)
        } else {
            // Absolute URLs go through Uri.Builder, which encodes each appended key and value; the
            // hand-built branch above appends them as given.
            val newUriBuilder = Uri.parse(urlParam).buildUpon()
            queryMap.forEach {
                newUriBuilder.appendQueryParameter(it.key, it.value)
            }
            newUriBuilder.toString()
        }
    }

    /**
     * 获取消息在于列表中最后一个的位置
     */
    @JvmStatic
    fun indexOfMessage(
        message: RecMessageItem,
        data: List<ChatItem>,
    ): Int {
        // Walks backwards so the last matching item wins; after previous(), nextIndex() is that
        // item's index. Returns -1 when nothing matches, including for an empty list.
        val iterator = data.listIterator(data.size)
        while (iterator.hasPrevious()) {
            if (iterator.previous().bizMsgInfo == message) {
                return iterator.nextIndex()
            }
        }
        return -1
    }

    /**
     * 获取群对象[Group]
     * 如果本地没有群信息存储，则会从服务器获取
     */
    fun getGroup(context: Context, groupId: String?): Group? {
        if (groupId == null || groupId.nullIfInvalid() == null) {
            return null
        }
        var group = XTMessageDataHelper.findGroupById(groupId)
        if (null == group) {
            val request = GroupRequest()
            request.setGroupId(groupId)
            val response = GroupResponse()
            // The response is read straight after execute, so this relies on execute having filled
            // it before returning.
            NetworkExecutor.execute(request, response)
            val respGroup = response.group
            if (respGroup != null) {
                respGroup.paticipantIds = response.group.paticipantIds
                val dataHelper = XTMessageDataHelper(context)
                dataHelper.saveGroup(respGroup)
                val groups = ArrayList<Group>()
                groups.add(respGroup)
                dataHelper.saveGroups(groups, true)
                group = respGroup
            }

        }
        // Null when the id is null or invalid, or when neither the local store nor the response
        // has the group.
        return group
    }
}
