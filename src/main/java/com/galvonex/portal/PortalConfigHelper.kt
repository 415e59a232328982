/*
 * Reads and writes workbench portal preferences: the default and last-opened portal ids, the
 * setting-app entry, the common app list, the head case JSON and per-user layout flags.
 * Person-scoped prefs hold portal ids and the reload key, while eid prefs hold the setting-app
 * values. A forward portal is written to HybridStorageDataHelper under the key stored by
 * saveReloadPortalKey, so that call must come before savePortal or removeForwardPortal, or they do
 * nothing. getLastPortal resolves its id through the default portal id and falls back to the last
 * one. getCommonAppList returns three built-in apps whenever the stored list is empty or
 * malformed.
 */
package com.galvonex.portal

import android.content.Context
import android.text.TextUtils
import app.AppContext
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.melvenix.android.dao.HybridStorageDataHelper
import com.dornemex.eas.eclite.model.Me
import com.yhej.yzj.R
import com.galvonex.domain.CommonAppBean
import com.galvonex.domain.HeadCaseBean
import com.galvonex.portal.js.PortalBean
import `is`.PortalConsoleHelper
import db.ResourceUtils
import app.filepicker.GsonHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.team.settings.PrefsManager
import app.team.settings.TeamPrefs
import kotlinx.coroutines.Dispatchers

object PortalConfigHelper {
    /**
     * Tag for the Logger calls in savePortal, removeForwardPortal and saveReloadPortalKey.
     */
    private val TAG = PortalConfigHelper::class.java.simpleName

    //缓存HeadCase,仅当bean不是个人工作台,且默认工作台为空、为history或与bean相同时才进行缓存
    fun cacheHeadCase(bean: PortalBean?, headCaseBean: HeadCaseBean) {
        // A null bean always caches. Otherwise the bean must be non-personal and the default id
        // must be unset, "history" or equal to bean.id. Example: default "A" with a non-personal
        // bean "B" writes nothing.
        if (bean == null || !bean.isPersonalPortal()) {
            val currentPortalId = PrefsManager.sharedPersonPrefs().getString("portal_default_portal_id")
            if (bean == null || currentPortalId == null || currentPortalId == "history" || currentPortalId == bean.id) {
                val json = GsonHolder.getGson().toJson(headCaseBean)
                TeamPrefs.setWorkBenchHeadCase(json)
            }
        }
    }

    /**
     * getActivePortalId and cacheHeadCase read this key, and the value "history" makes them defer
     * to the last opened portal.
     */
    fun setDefaultPortalId(id: String?) {
        PrefsManager.sharedPersonPrefs().putString("portal_default_portal_id", id)
    }

    fun saveLastPortal(portal: PortalBean?) {
        // Portals flagged isIgnoreRememberPortal leave the previous last id in place, so
        // getActivePortalId keeps returning it.
        if (portal != null && !portal.isIgnoreRememberPortal()) {
            PrefsManager.sharedPersonPrefs().putString("portal_last_portal_id", portal.id)
        }
    }

    /**
     * Returns true only when at least one of the three values differs, and then all three are
     * overwritten together. TextUtils.equals treats two nulls as equal. Example: stored (true,
     * "a", null) and a call with (true, "a", null) logs "same", writes nothing and returns false.
     */
    fun updateAppSetting(show: Boolean, appId: String?, urlParams: String?): Boolean {
        val oldShow = PrefsManager.sharedEidPrefs().getBoolean("show_app_setting")
        val oldAppId = PrefsManager.sharedEidPrefs().getString("app_setting_app_id")
        val oldUrlParams = PrefsManager.sharedEidPrefs().getString("app_setting_url_param")
        if (oldShow == show && TextUtils.equals(oldAppId, appId) && TextUtils.equals(oldUrlParams, urlParams)) {
            PortalConsoleHelper.logFendeVik(R.string.portal_console_config_portal_setting_same, "appId=$appId  params=$urlParams show=$show")
            return false
        }
        PortalConsoleHelper.logFendeVik(
            R.string.portal_console_config_portal_setting_different,
            "Old appId=$oldAppId params=$oldUrlParams show=$oldShow  New appId=$appId params=$urlParams show=$show"
        )
        PrefsManager.sharedEidPrefs().putBoolean("show_app_setting", show)
        PrefsManager.sharedEidPrefs().putString("app_setting_app_id", appId)
        PrefsManager.sharedEidPrefs().putString("app_setting_url_param", urlParams)
        return true
    }

    fun isContentSameHeight(): Boolean {
        // Only a stored 1 counts as true. The key name matches the one PortalGrayParamsDelegate
        // passes to saveIntCompanyPrefs.
        return PrefsManager.sharedEidPrefs().getInt("workbenchContentSameHeight") == 1
    }

    //默认工作台为"history"或未设置时,使用上次打开的工作台
    private fun getActivePortalId(): String? {
        val portalKey: String
        // Trace: default "P1" returns "P1" at once. A default of "history" or no default reads the
        // last portal id instead, which may itself be null.
        val id = PrefsManager.sharedPersonPrefs().getString("portal_default_portal_id")
        if (id != null) {
            portalKey = if (id == "history") {
                "portal_last_portal_id"
            } else {
                return id
            }
        } else {
            portalKey = "portal_last_portal_id"
        }
        return PrefsManager.sharedPersonPrefs().getString(portalKey)
    }

    fun asyncSaveForwardPortal(portalBean: PortalBean,callback: (portalBean: PortalBean) -> Unit){
        // Runs on GlobalScope, so it is not bound to any screen lifecycle. The callback runs on
        // Main after the save, even when savePortal found no key and saved nothing.
        GlobalScope.launch(Dispatchers.Main) {
            //如果是中转Portal保存到db当中
            savePortal(portalBean)
            callback(portalBean)
        }
    }

    private suspend fun savePortal(portalBean:PortalBean):Boolean? {
        // Does its storage work on the IO dispatcher. It returns null when no reload key has been
        // recorded, otherwise the result of save.
        return withContext(Dispatchers.IO){
            Logger.e(TAG,"savePortal: "+Thread.currentThread().name)
            val dbKey = PrefsManager.sharedPersonPrefs().getString("key_person_reload_portal_key")
            if (!dbKey.isNullOrEmpty()) {
                PortalConsoleHelper.logSwitchPortal(R.string.portal_console_switch_portal_save_db, "key=$dbKey,value=${GsonHolder.getSerializerGson().toJson(portalBean)}")
                // The "101091520" namespace must match the one removeForwardPortal removes from,
                // or the saved entry is never cleared.
                val dbHelper =
                    HybridStorageDataHelper(AppContext.getContext()).save("101091520", dbKey,
                        GsonHolder.getSerializerGson().toJson(portalBean))
                return@withContext dbHelper
            }
            return@withContext null
        }

    }

    /**
     * 移除db中缓存的中转Portal
     */
    fun removeForwardPortal(context: Context) {
        Logger.e(TAG, "removeForwardPortal : ")
        val dbKey = PrefsManager.sharedPersonPrefs().getString("key_person_reload_portal_key")
        // Only a null key skips removal, so an empty key still reaches remove, whereas savePortal
        // skips empty keys as well.
        if (dbKey != null) {
            Logger.e(TAG, "removeForwardPortal : $dbKey")
            PortalConsoleHelper.logSwitchPortal(R.string.portal_console_switch_portal_remove_db, "key=$dbKey")
            HybridStorageDataHelper(context).remove("101091520", dbKey)
        }
    }

    /**
     * 记录重新加载Portal所用的key
     */
    fun saveReloadPortalKey(key: String?) {
        Logger.e(TAG, "checkAndSaveReloadPortalKey : ")
        // A blank key keeps any previously stored key, so later save and remove calls still target
        // the old entry.
        if (!key.isNullOrBlank()) {
            Logger.e(TAG, "checkAndSaveReloadPortalKey : $key")
            PrefsManager.sharedPersonPrefs().putString("key_person_reload_portal_key", key)
        } else {
            Logger.e(TAG, "checkAndSaveReloadPortalKey : key is empty")
        }
    }

    private fun getSettingAppId(): String {
        // An empty or missing stored id falls back to "10661", the id that createCommonAppBean
        // builds for its first branch.
        return PrefsManager.sharedEidPrefs().getString("app_setting_app_id")
            .takeIf { !it.isNullOrEmpty() }
            ?: "10661"
    }

    /**
     * Builds the same entry as createCommonAppBean("10661"), except that appId comes from the
     * stored setting id.
     */
    fun createSettingAppBean(): CommonAppBean {
        val appSetting = CommonAppBean()
        appSetting.appId = getSettingAppId()
        appSetting.appName = ResourceUtils.getString(R.string.app_list_setting)
        appSetting.appUrl = "https://www.workhub.example"
        appSetting.logo = R.drawable.common_app_setting
        appSetting.appType = 4
        appSetting.pid = ""
        appSetting.urlParam = getUrlParam()
        return appSetting
    }

    private fun getUrlParam(): String? {
        return PrefsManager.sharedEidPrefs().getString("app_setting_url_param")
    }

    private fun createCommonAppBean(id: String): CommonAppBean? {
        val ret: CommonAppBean
        // Any id other than the five listed returns null. getCommonAppList applies !! only to
        // listed ids, so its calls cannot fail.
        when (id) {
            "10661" -> {
                ret = CommonAppBean()
                ret.appId = "10661"
                ret.appName = ResourceUtils.getString(R.string.app_list_setting)
                ret.appUrl = "https://www.workhub.example"
                ret.logo = R.drawable.common_app_setting
                ret.appType = 4
                ret.pid = ""
                ret.urlParam = getUrlParam()
                return ret
            }

            "101091429" -> {
                ret = CommonAppBean()
                ret.appId = "101091429"
                ret.appName = "工作汇报"
                ret.appUrl = "https://www.workhub.example/workreport-web/home/index.html"
                ret.logoUrl =
                    "https://www.workhub.example/mcloud/download.action?filename=101091429.png&type=1&t=1524560759000_4027"
                ret.appType = 4
                ret.pid = ""
                return ret
            }

            "101091433" -> {
                ret = CommonAppBean()
                ret.appId = "101091433"
                ret.appName = "语音会议"
                ret.appUrl =
                    "http://do.teamcloud.example/clout/views/voiceconference/conference-guide.jsp"
                ret.logoUrl =
                    "https://www.workhub.example/mcloud/download.action?filename=101091433.png&type=1&t=1524560926000_4760"
                ret.appType = 4
                ret.pid = ""
                return ret
            }

            "101091498" -> {
                ret = CommonAppBean()
                ret.appId = "101091498"
                ret.appName = "企业云盘"
                ret.appUrl = "https://disk.corpsoft.example/yun/recent/index"
                ret.logoUrl =
                    "https://www.workhub.example/mcloud/download.action?filename=101091498.png&type=1&t=1524560819000_1990"
                ret.appType = 4
                ret.pid = ""
                return ret
            }

            "900001" -> {
                ret = CommonAppBean()
                ret.appId = "900001"
                ret.appName = "签到"
                ret.appUrl =
                    "cloudhub://localFunction?name=signin&type=home&detailURL=https%3A%2F%2Fdo.workhub.example%2Fattendance-mobile%2Fstatic%2Fguidance%2Findex.html"
                ret.logoUrl =
                    "https://www.workhub.example/mcloud/download.action?filename=900001.png&type=1&t=1524560836000_4638"
                ret.appType = 1
                ret.pid = ""
                return ret
            }
        }
        return null
    }

    fun getLastPortal(): PortalBean? {
        val id = getActivePortalId()
        return if (id != null) {
            PortalBean.createNormalBean(id)
        } else null
    }

    fun getCommonAppList(): List<CommonAppBean> {
        var appList = mutableListOf<CommonAppBean>()
        val json =
            TeamPrefs.getStore().getStringOrDefault("work_bench_common_app_2", "[]")
        var configApps: MutableList<CommonAppBean>? = null
        try {
            // Malformed JSON is only printed and leaves configApps null, which also leads to the
            // fallback. Fallback apps are never written back to storage.
            configApps =
                GsonHolder.getGson().fromJson(json, object : TypeToken<MutableList<CommonAppBean>>() {}.type)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
        if (configApps == null || configApps.isEmpty()) {
            //语音会议
            val voiceConference = createCommonAppBean("101091433")!!
            appList.add(voiceConference)
            //签到
            val signIn = createCommonAppBean("900001")!!
            appList.add(signIn)
            //工作汇报
            val workReport = createCommonAppBean("101091429")!!
            appList.add(workReport)
        } else {
            // Returns the parsed list itself rather than a copy.
            appList = configApps
        }
        return appList

    }

    /**
     * Replaces the whole list read by getCommonAppList. Saving an empty list yields "[]", which
     * reads back as the three defaults.
     */
    fun saveCommonAppList(appList: List<CommonAppBean>) {
        TeamPrefs.getStore()
            .putString("work_bench_common_app_2", GsonHolder.getSerializerGson().toJson(appList))
    }

    fun isAppSettingShown(): Boolean {
        // A value under the eid prefs wins. Without one, the team store's value is used,
        // defaulting to true.
        return PrefsManager.sharedEidPrefs().getBooleanOrDefault(
            "show_app_setting",
            TeamPrefs.getStore()
                .getBoolean("show_app_setting", true)
        )
    }

    fun setTeamUserAppSingleLine(isClose: Boolean) {
        // The key is prefixed with the current user's id, so each user on the device keeps a
        // separate flag.
        TeamPrefs.getStore()
            .putBoolean(Me.get().id + "key_team_user_app_single_line", isClose)
    }

    fun isTeamUserAppSingleLine(): Boolean {
        // An unset flag reads as true.
        return TeamPrefs.getStore()
            .getBoolean(Me.get().id + "key_team_user_app_single_line", true)
    }
}
