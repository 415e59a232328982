/*
 * Handles only the "cloudwork" extension command. It renames cardName to name and cardid to id,
 * drops stale updates and posts a CloudWorkUpdateEvent to BackgroundTasks. Staleness is judged per
 * card key against an in-memory map of the newest accepted times. While that map is still empty,
 * it is judged against the last time saved in person prefs.
 */
package com.galvonex.portal.delegate

import android.text.TextUtils
import com.didi.drouter.annotation.Service
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent
import com.yhej.yzj.R
import com.galvonex.delegate.IExtCmdDelegate
import logging.Logger
import org.json.JSONException
import org.json.JSONObject
import `is`.PortalConsoleHelper
import app.team.settings.PrefsManager
import db.BackgroundTasks

@Service(function = [IExtCmdDelegate::class])
class PortalExtCmdDelegate :
    IExtCmdDelegate {

    private val tag = PortalExtCmdDelegate::class.java.simpleName
    /**
     * Maps each card key to the newest updateTime accepted by this instance.
     */
    private val cloudWorkTimeMap = HashMap<String, Long>()

    /**
     * Returns true for every cloudwork command, dropped ones included, and false for any other
     * command.
     */
    override fun parseExtCmd(cmd: String, updateTime: Long, jsonObject: JSONObject): Boolean {
        if (!TextUtils.equals(cmd, "cloudwork")) {
            return false
        }
        // The payload is captured before the renames, so the log shows the raw fields.
        val oldValue = jsonObject.toString()
        PortalConsoleHelper.logConsole(R.string.portal_console_cmd_ext, oldValue)

        // With cardName "A" and cardid 7 the key becomes "cloudwork_A_7"; with both missing it is
        // "cloudwork__".
        val keyBuilder = StringBuilder("cloudwork_")
        try {
            jsonObject.remove("cardName")?.also {
                jsonObject.put("name", it)
                keyBuilder.append(it)
            }
            keyBuilder.append("_")
            jsonObject.remove("cardid")?.also {
                jsonObject.put("id", it)
                keyBuilder.append(it)
            }
        } catch (e: JSONException) {
            PortalConsoleHelper.logConsole(R.string.portal_console_cmd_error, "$e")
            e.printStackTrace()
        }
        val invalidCloudCmd = keyBuilder.toString()
        // This check applies only until the first command is accepted. For example, with 100
        // saved, an incoming 100 is dropped.
        if (cloudWorkTimeMap.isEmpty() && updateTime <= PrefsManager.sharedPersonPrefs()
                .getLong("portalCloudWorkCmdUpdateTime")
        ) {
            PortalConsoleHelper.logConsole(
                R.string.portal_console_cmd_except,
                "oldTime=${PrefsManager.sharedPersonPrefs()
                    .getLong("portalCloudWorkCmdUpdateTime")},newTime=$updateTime"
            )
            Logger.e(tag, "parseExtCmd : invalidCloudCmd =$invalidCloudCmd")
            return true
        }
        // A repeat of the same key needs a strictly newer time: a stored 50 drops a new 50 but
        // accepts 51.
        cloudWorkTimeMap[invalidCloudCmd]?.let { value ->
            if (value >= updateTime) {
                Logger.e(tag, "parseExtCmd : updateTime is min,key=$invalidCloudCmd")
                PortalConsoleHelper.logConsole(R.string.portal_console_cmd_except, "oldTime=${value},newTime=$updateTime")
                return true
            }
        }
        cloudWorkTimeMap[invalidCloudCmd] = updateTime
        val data = CloudWorkUpdateEvent(jsonObject)
        BackgroundTasks.getInstance().post(data)
        // Every accepted key overwrites the single saved time that the empty-map check reads.
        PrefsManager.sharedPersonPrefs().putLong(
            "portalCloudWorkCmdUpdateTime",
            updateTime
        )
        Logger.e(
            tag,
            "parseExtCmd : notify,key=$invalidCloudCmd"
        )
        return true
    }
}
