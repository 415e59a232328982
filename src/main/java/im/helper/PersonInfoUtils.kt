/*
 * Keeps external contacts' update times in line with what messages and profile lists report.
 * checkUserInfoUpdate passes a newer time from an incoming message to ChatViewCache.
 * formatPersonDetails raises converted details to locally known times. getExtPersonFlagMap asks
 * PersonDao for flags in batches of quoted ids. Times are plain strings, compared
 * lexicographically after stripTrailingExtension.
 */
package im.helper

import androidext.isCurrentUser
import androidext.nullIfInvalid
import androidext.removeOuterEnding
import androidext.stripTrailingExtension
import app.chat.view.ChatViewCache
import com.melvenix.android.dao.PersonDao
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.PersonInfo
import com.dornemex.eas.eclite.model.RecMessageItem
import chat.ChatUserInfo
import logging.Logger

object PersonInfoUtils {
    private val TAG: String = PersonInfoUtils::class.java.simpleName

    /**
     * 检测此消息是否意味着需要更新联系人状态
     *
     * 当对方发来消息，而本地联系人信息在消息之前时，那么则可能需要更新
     */
    @JvmStatic
    fun checkUserInfoUpdate(
        entity: RecMessageItem,
        person: PersonDetail,
    ) {
        // Messages sent by the current user never trigger an update.
        if (entity.fromUserId.isCurrentUser()) return
        //只更新外部联系人的信息
        if (!person.isExtPerson) return
        Logger.e(
                TAG,
                "checkUserInfoUpdate : fromUserXtUpTime=${
                    entity.fromUserXtUpTime?.stripTrailingExtension()
                },updateTime=${person.updateTime}"
        )
        //1.检测是否时间发生变化
        //2.处理时间后缀
        val fromUserXtUpTimeStr = entity.fromUserXtUpTime?.nullIfInvalid()?.stripTrailingExtension()
                ?: return

        // A missing or invalid send time leaves the sender's update time as the only candidate.
        val sendTimeStr = entity.sendTime?.nullIfInvalid()?.stripTrailingExtension()

        // The later of the two strings wins; for example, update time "105" and send time "110"
        // give "110".
        val maybeTime = sendTimeStr?.let { maxOf(fromUserXtUpTimeStr, it) }
                ?: fromUserXtUpTimeStr

        // The stored updateTime is compared here without stripTrailingExtension. With a stored
        // "108", the candidate "110" is pushed; with "112", nothing happens.
        val needUpdateTime = if (person.updateTime.isNullOrEmpty()
                || person.updateTime.compareTo(maybeTime) < 0
        ) maybeTime else null
        if (needUpdateTime != null) {
            Logger.e(
                    TAG, "checkUserInfoUpdate : fromUserId=${entity.fromUserId}" +
                    ",time=${needUpdateTime}"
            )
            ChatViewCache.instance.updateTime(entity.fromUserId, needUpdateTime)
        }
    }

    /**
     * Converts each PersonInfo in order. When the map holds a time for the id and the detail's
     * stripped updateTime is empty or sorts before it, that time replaces updateTime. A null map
     * leaves every time unchanged.
     */
    @JvmStatic
    fun formatPersonDetails(
        list: List<PersonInfo>,
        personLocalTimeMap: Map<String, String?>?,
    ): List<PersonDetail> {
        val personList = ArrayList<PersonDetail>(list.size)
        for (personInfo: PersonInfo in list) {
            val personDetail = personInfo.parserToPerson(null)
            val maybeTime = personLocalTimeMap?.get(personDetail.id)
            if (maybeTime != null) {
                Logger.e(
                        TAG,
                        "formatPersonDetails : updateTime=${personDetail.updateTime},maybeTime=${maybeTime}"
                )
                if (
                        (personDetail.updateTime.isNullOrEmpty()
                                || personDetail.updateTime.stripTrailingExtension()
                                .compareTo(maybeTime) < 0)
                ) {
                    Logger.e(
                            TAG, "formatPersonDetails : reset updateTime to ${maybeTime}"
                    )
                    personDetail.updateTime = maybeTime
                }
            }
            personList.add(personDetail)
        }
        return personList
    }

    /**
     * Ids are split into chunks of 50, each a comma-joined list of quoted ids; for example, 120
     * ids give chunks of 50, 50 and 20. A null or empty list returns an empty map without any
     * query.
     */
    @JvmStatic
    fun getExtPersonFlagMap(extPersonIds: List<String>?): HashMap<String, ChatUserInfo> {
        val sqlIdsList = ArrayList<String>()
        if (extPersonIds != null) {
            val sqlIds = StringBuilder()
            for ((index, personid) in extPersonIds.withIndex()) {
                // Before the 51st, 101st and later ids are appended, the previous chunk is flushed
                // without its trailing comma and the builder is cleared.
                if (index != 0 && index % 50 == 0) {
                    val sqlId = sqlIds.substring(0, sqlIds.length - 1)
                    sqlIdsList.add(sqlId)
                    sqlIds.delete(0, sqlIds.length)
                }
                // 单引号转义，避免拼入SQL时被截断
                sqlIds.append("'${personid.removeOuterEnding()!!.replace("'", "''")}'")
                sqlIds.append(",")
            }
            if (sqlIds.isEmpty() && sqlIdsList.isEmpty()) {
                return HashMap()
            } else if (sqlIds.isNotEmpty()) {
                // Flushes the last chunk, which may be partial.
                val sqlId = sqlIds.substring(0, sqlIds.length - 1)
                sqlIdsList.add(sqlId)
            }
            return PersonDao.getInstance().getExtFlagMapBySqlIds(sqlIdsList)
        }
        return HashMap()
    }
}
