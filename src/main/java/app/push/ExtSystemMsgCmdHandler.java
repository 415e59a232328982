/*
 * Handles "extSystemMsg" pushes, whose msgFromSystem array holds one entry per server subsystem: a
 * system name, a msg payload and an updateTime. Each entry first goes through an inline
 * network_version check. DelegateHelper is then offered the entry, and only if it declines does
 * the system name pick a branch. Most branches compare a pushed timestamp with a locally stored
 * one and start a sync, broadcast, event or upload only when the server value is newer. Some
 * branches hand work to the IO or network executors or the main handler, and the private helpers
 * below perform those deferred steps and record the new timestamps.
 */
package app.push;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import logging.Logger;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.message.PersonInfoCache;
import com.dornemex.eas.eclite.message.openserver.ExtContactManager;
import com.dornemex.eas.eclite.message.openserver.UserNetworkNotice;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.im.ConcernManager;
import com.galvonex.log.LogUploader;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ExtUpdatePersonsRequest;
import com.galvonex.service.smartatt.SmartAttService;
import com.galvonex.utils.InAppNotificationManager;
import com.galvonex.utils.JsonUtils;

import db.ActivityIntentTools;
import db.BackgroundTasks;
import db.ResourceUtils;
import db.StringUtils;

import ij.MainHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import apps.AppRepository;
import imsupport.CardMsgSyncer;
import classify.GroupClassifyManager;
import cmd.CmdDispatcher;
import cmd.CmdHandler;
import app.team.settings.AppPrefs;
import app.team.settings.PrefsManager;
import app.team.settings.TeamPrefs;
import contactevents.RecommendFriendRefresh;
import duty.DutyStateManager;
import erp.ErpStatusHandler;
import org.greenrobot.eventbus.EventBus;
import events.AppDevopsCacheEvent;
import events.RecommendFriendChanged;
import focus.FocusAttentionManager;
import forcetop.ForceTopSyncer;
import security.PasswordUtils;
import miniapp.MiniAppCacheManager;
import executor.AsyncExecutors;
import support.MsgChangeTimeStore;
import person.PersonDetailRequest;
import person.PersonDetailResponse;
import userstatus.UserStatusManager;

public class ExtSystemMsgCmdHandler extends CmdHandler {

    private Map<String, Long> timestampByKey = new HashMap<>();

    @Override
    protected void handleCommand(JSONObject data) {

        JSONArray msgFromSystem = data.optJSONArray("msgFromSystem");
        Logger.e("asos","ExtSystemMsgCmdHandler msgFromSystem : " + msgFromSystem);
        // A missing or empty array ends the command with no work.
        if (msgFromSystem == null || msgFromSystem.length() <= 0) {
            return;
        }

        for (int j = 0; j < msgFromSystem.length(); j++) {
            JSONObject systemMsgJobj = msgFromSystem.optJSONObject(j);
            // Non-object entries are skipped one by one; the rest of the array is still processed.
            if (systemMsgJobj == null) {
                continue;
            }
            String system = systemMsgJobj.optString("system");
            JSONObject msg = systemMsgJobj.optJSONObject("msg");
            // optLong gives 0 when updateTime is missing; this value is what the delegate
            // receives.
            long updateTime = systemMsgJobj.optLong("updateTime");
            if (!TextUtils.isEmpty(system)) {
                // For network_version, msg is read as a string holding the edition type. A value
                // that differs from the stored one, or an empty value, is stored and announced by
                // broadcast. For example, stored "pro" and pushed "pro" does nothing, while a
                // pushed "" overwrites the stored value and broadcasts.
                if ("network_version".equals(system)) {
                    if (TextUtils.isEmpty(systemMsgJobj.optString("msg")) ||
                            !systemMsgJobj.optString("msg").equals(TeamPrefs.getEditionType())) {
                        TeamPrefs.setEditionType(systemMsgJobj.optString("msg"));
                        Intent changeVersionIntent = new Intent("define_network_version_status_change");
                        ResourceUtils.getContext().sendBroadcast(changeVersionIntent);
                    }
                }
            }
            // The branch chain needs a non-empty system and msg as a JSON object. Because of
            // short-circuiting, the delegate is only asked when both hold, and the chain runs only
            // when parseExtCmd returns false.
            if (!TextUtils.isEmpty(system)
                    && msg != null
                    && !DelegateHelper.INSTANCE.parseExtCmd(system, updateTime, msg)) {
                if ("open".equals(system)) {
                    // The change time is forwarded even when empty, because optString returns ""
                    // for a missing key.
                    String ext_contact_change_updateTime = msg.optString("extContact_change_updateTime");
                    ExtContactManager.getInstance(MelvenixApplication.getAppContext()).setChangeTime(ext_contact_change_updateTime);

                    String userNetworkChangeNotice = msg.optString("userNetworkChangeNotice");
                    // The network-change notice is built and sent only when the server included a
                    // non-empty one.
                    if (!StringUtils.isEmpty(userNetworkChangeNotice)) {
                        UserNetworkNotice userNetworkNotice = new UserNetworkNotice(userNetworkChangeNotice);
                        userNetworkNotice.send(userNetworkChangeNotice);
                    }
                } else if ("open_ext_apply".equals(system)) {
                    int extContactApplyChangeNumber = msg.optInt("extContact_apply_change_number");
                    ExtContactManager.setApplyChangeNumber(extContactApplyChangeNumber);
                } else if ("todo".equals(system)) {
                    long todoNoticeUpdateTime = msg.optLong("updatetime");
                    Logger.d("v10todo", "ExtSystemMsgCmdHandler todoNoticeUpdateTime = " + todoNoticeUpdateTime);
                    ActivityIntentTools.updateTodoNotice(todoNoticeUpdateTime);
                } else if ("application".equals(system)) {
                    Log.d("GetCommonMsgService", msg.optLong("company_opened_updatetime") + "");
                    // A missing appadmin change time defaults to 0 and is ignored, so the stored
                    // value is never reset to 0.
                    long updatetime = msg.optLong("appadmin_change_updatetime", 0);
                    if (updatetime != 0) {
                        AppRepository.updateAppadminChangeTime(updatetime);
                    }
                } else if ("cross_network_msg".equals(system)) {
                    int newmsg = msg.optInt("newmsg");
                    // Only newmsg equal to 1 triggers a remote refresh; 0 or a missing value does
                    // nothing.
                    if (1 == newmsg) {
                        ActivityIntentTools.refreshRemoteData();
                    }
                } else if ("contacts".equals(system)) {
                    int newPartner = msg.optInt("newPartner");
                    int extInviteCount = msg.optInt("extInviteCount");
                    // The contacts branch uses the entry-level updateTime rather than a time
                    // inside msg.
                    long extFriendLastUpdateTime = systemMsgJobj.optLong("updateTime");
                    long friendLocalLastTime = UserPrefs.getRecommendExtFriendUpdateTime();
                    // A stored 0 means no time was ever stored, so the first push always applies.
                    // For example, stored 1000 and pushed 1500 with newPartner 2 and
                    // extInviteCount 3 stores 1500 and a count of 5 for both views, then sends one
                    // broadcast and posts two background events.
                    if (friendLocalLastTime == 0 || extFriendLastUpdateTime > friendLocalLastTime) {
                        UserPrefs.setRecommendExtFriendWebUpdateTime(extFriendLastUpdateTime);
                        int extFriendCount = newPartner + extInviteCount;
                        UserPrefs.setRecommendExtFriendCount(extFriendCount);
                        UserPrefs.setExtFriendViewExtFriendCount(extFriendCount);

                        ResourceUtils.getContext().sendBroadcast(new Intent("define_change_recommendfriend_count"));

                        BackgroundTasks.post(new RecommendFriendChanged());
                        BackgroundTasks.post(new RecommendFriendRefresh());
                    }
                } else if (TextUtils.equals("colleague", system)) {
                    int unReadCount = msg.optInt("unreadCount");
                    long lastUpdateTime = msg.optLong("lastUpdateTime");
                    ActivityIntentTools.updateColleagueUnread(lastUpdateTime, unReadCount);
                } else if (TextUtils.equals("yzj_call", system)) {
                    long lastUpdateTime = msg.optLong("updateTime");
                    ActivityIntentTools.updateYzjDisplayNumber(lastUpdateTime);
                } else if (TextUtils.equals(system, "focus_attention")) {
                    FocusAttentionManager.updateTime(msg.optLong("lastUpdateTime"));
                } else if (TextUtils.equals(system, "duty_state_change")) {
                    // This branch has no timestamp guard, so every duty_state_change push triggers
                    // a refresh.
                    Logger.e("FocusPush", "接受到推送...");
                    //接收到推送通知当前是否上下班
                    DutyStateManager.refresh();
                } else if (TextUtils.equals(system, "group_classify")) {//分类
                    String type = msg.optString("type");
                    long serverUpdateTime = msg.optLong("updateTime");
                    // The two classify types each keep their own TeamPrefs stamp. A stamp of 0 or
                    // less means nothing is stored and forces a sync; otherwise only a strictly
                    // newer server time syncs. Any other type is ignored.
                    if (TextUtils.equals(type, "notifyClassify")) {
                        long classifyUpdateTime = TeamPrefs.getLong("notifyClassify");
                        if (classifyUpdateTime <= 0) {
                            GroupClassifyManager.syncClassify(serverUpdateTime);
                        } else {
                            if (serverUpdateTime > classifyUpdateTime) {
                                GroupClassifyManager.syncClassify(serverUpdateTime);
                            }
                        }
                    } else if (TextUtils.equals(type, "notifyGroupClassify")) {
                        long groupClassifyUpdateTime = TeamPrefs.getLong("notifyGroupClassify");
                        if (groupClassifyUpdateTime <= 0) {
                            GroupClassifyManager.syncGroupClassify(msg.optString("classifyId"), serverUpdateTime, null);
                        } else {
                            if (serverUpdateTime > groupClassifyUpdateTime) {
                                GroupClassifyManager.syncGroupClassify(msg.optString("classifyId"), serverUpdateTime, null);
                            }
                        }
                    }
                } else if (TextUtils.equals("pubacc", system)) { // 置顶
                    String event = msg.optString("event");
                    // Only forceTopUpdate events are considered. A missing or non-positive local
                    // stamp always syncs, and otherwise only a newer server time does.
                    if (TextUtils.equals(event, "forceTopUpdate")) {
                        long forceTopLastUpdateTime = msg.optLong("lastUpdateTime");
                        long localForceTopLastUpdateTime = TeamPrefs.getLong("forceTopUpdateTime");
                        if (localForceTopLastUpdateTime <= 0) {
                            ForceTopSyncer.syncForceTop(forceTopLastUpdateTime);
                        } else if (forceTopLastUpdateTime > localForceTopLastUpdateTime) {
                            ForceTopSyncer.syncForceTop(forceTopLastUpdateTime);
                        }
                    }
                } else if (TextUtils.equals("attendance", system)) {
                    int signConfigChanged = msg.optInt("signConfigChanged");
                    // Only a flag value of 1 counts. This branch only records the newer
                    // entry-level time and marks the config update as coming from this command; it
                    // starts nothing itself.
                    if (signConfigChanged == 1) {
                        Logger.i("checkin", "长链接 监听到长连接通知，开始定位: " + systemMsgJobj.toString());
                        long serverUpdateTime = systemMsgJobj.optLong("updateTime");
                        long userCheckInConfigUpdateTime = UserPrefs.getUserCheckInConfigUpdateTime();
                        if (userCheckInConfigUpdateTime == 0 || serverUpdateTime > userCheckInConfigUpdateTime) {
                            UserPrefs.setUserCheckInConfigUpdateTime(serverUpdateTime);
                            UserPrefs.setUserCheckInConfigUpdateFromMsgCmd(true);
                        }
                    }
                } else if (TextUtils.equals("user_status", system)) {
                    long lastUpdateTime = msg.optLong("lastUpdateTime", 0);
                    long lastTime = UserPrefs.getStatusLastUpdateTime();
                    // There is no zero special case here: a missing pushed time (0) or one equal
                    // to the stored time is ignored.
                    if(lastUpdateTime > lastTime) {
                        UserStatusManager.getInstance().update(lastUpdateTime, lastTime, "userStatus");
                    }
                } else if (TextUtils.equals("notice_dialog", system)) {
                    long lastUpdateTime = msg.optLong("updateTime");
                    // Notifications are fetched on every push and passed the pushed time, with no
                    // local comparison in this class.
                    InAppNotificationManager.getInstance().fetchNotifications(lastUpdateTime);
                } else if (TextUtils.equals(system, "login_status")) {
                    long serverTs = msg.optLong("updateTime", 0);
                    // When the pushed time is newer than the stored one, a broadcast that stays
                    // inside the app process is sent, with serverTs as an extra.
                    if (PasswordUtils.getLastTs() < serverTs) {
                        Intent intent = new Intent("ACTION_DESKTOP_LOGIN_CHANGE");
                        intent.putExtra("serverTs", serverTs);
                        LocalBroadcastManager.getInstance(MelvenixApplication.getAppContext()).sendBroadcast(intent);
                    }
                } else if (TextUtils.equals(system, "xlog")) {
                    long chgTime = msg.optLong("updateTime", 0);
                    // The upload gets the change time plus the requested date strings from the
                    // "date" array, and only when the time is newer than the last web-reported
                    // time.
                    if (chgTime > AppPrefs.getXlogLastReportTimeFromWeb()) {
                        String[] dates = JsonUtils.toStringArray(msg.optJSONArray("date"));
                        LogUploader.getInstance().upload(chgTime, dates);
                    }
                } else if ("ext_group_user_change".equals(system)) {
                    long serverTs = msg.optLong("updateTime");
                    // syncExtGroupUsers does its own comparison with the stored stamp.
                    syncExtGroupUsers(serverTs);
                } else if ("erp_status".equals(system)) {
                    long chgTime = msg.optLong("lastUpdateTime");
                    if (chgTime > TeamPrefs.getErpFetchTimeStamp()) {
                        ErpStatusHandler.update(chgTime);
                    }
                } else if ("msgAssist".equals(system)) {
                    // When special attention is off, msgAssist pushes are dropped regardless of
                    // their time.
                    if (TeamPrefs.isSpecialAttentionEnabled()) {
                        ConcernManager.handleMsgAssist(msg.optLong("chgTime"));
                    }
                } else if ("personInfo_compensation".equals(system)) {
                    long serverTs = msg.optLong("lastUpdateTime");
                    long localTs = PersonInfoCache.getLocalTs();
                    Logger.i("galvonex", "personInfo_compensation, localTs = " + localTs + ", serverTs = " + serverTs);
                    // The work is moved to the IO executor. syncPersonInfo only advances the local
                    // person-info time to serverTs.
                    if (localTs < serverTs) {
                        AsyncExecutors.getIoExecutor().execute(() ->
                                syncPersonInfo(serverTs));
                    }
                } else if (TextUtils.equals("smartattNotice", system)) {
                    String event = msg.optString("event");
                    long timestamp = msg.optLong("timestamp");
                    //服务器记录时间
                    long serverTs = systemMsgJobj.optLong("updateTime");
                    if (TextUtils.equals(event, "CONFIG")) {
                        //拉取配置
                        SmartAttService.updateConfig(timestamp);
                    } else if (TextUtils.equals(event, "STATUS")) {
                        //拉取状态
                        long timeFromPrefs = PrefsManager.sharedPersonPrefs().getLong("smart_notice_status_ts");
                        // The status update and the saving of its stamp are deferred 500 ms on the
                        // main handler through saveSmartNoticeStatusTs.
                        if (timeFromPrefs <= 0 || timeFromPrefs < serverTs) {
                            MainHandler.getInstance().postDelayed(() ->
                                    saveSmartNoticeStatusTs(serverTs), 500);
                        }
                    } else if (TextUtils.equals(event, "ASSIST_SING")) {
                        //帮打卡
                        SmartAttService.handleAssistSign(serverTs);
                    } else if (TextUtils.equals(event, "BINDING_DEVICE")) {
                        SmartAttService.handleBindingDevice(serverTs);
                    }
                } else if ("cardMsg".equals(system)) {
                    long serverTs = msg.optLong("updateTime");
                    long localTs = MsgChangeTimeStore.getCardMsgTime();
                    if (localTs < serverTs) {
                        // When no time is stored, the sync window is backdated by 10 seconds. For
                        // example, serverTs 50000 gives localTs 40000, so the sync covers 40000 to
                        // 50000.
                        if (localTs == 0) {
                            // 本地无记录时从服务端时间向前推10秒
                            localTs = serverTs - 10000L;
                        }
                        CardMsgSyncer.sync(null, localTs, serverTs, 1);
                    }
                } else if ("pubsub".equals(system)) {
                    long serverTs = msg.optLong("updateTime");
                    if (MsgChangeTimeStore.getPubsubTime() < serverTs) {
                        // syncPubsub runs on the network executor and advances the stored pubsub
                        // time only after its request succeeds.
                        AsyncExecutors.getNetworkExecutor().execute(() ->
                                syncPubsub(serverTs));
                    }
                } else if (TextUtils.equals("app_devops", system)) {
                    long serverTs = systemMsgJobj.optLong("updateTime");
                    String event = msg.optString("action");
                    // For clear_media_cache this branch only posts an AppDevopsCacheEvent with the
                    // server time and action; it does not write the local stamp itself.
                    if (TextUtils.equals(event, "clear_media_cache")) {
                        long localTs = UserPrefs.getLocalClearMediaCacheTs();
                        if (localTs <= 0 || localTs < serverTs) {
                            AppDevopsCacheEvent cacheEvent = new AppDevopsCacheEvent(serverTs, event);
                            EventBus.getDefault().post(cacheEvent);
                        }
                    } else if (TextUtils.equals(event, "clear_miniapp_cache")) {
                        long localMaCacheTs = PrefsManager.sharedPersonPrefs().getLong("clear_miniapp_cache_ts");
                        // The mini-app cache is cleared on this thread, and the stamp is saved
                        // right after. A repeated push with the same time is then skipped.
                        if (localMaCacheTs <= 0 || localMaCacheTs < serverTs) {
                            String appId = msg.optString("appId");
                            MiniAppCacheManager.getInstance().clearCache(appId);
                            PrefsManager.sharedPersonPrefs().putLong("clear_miniapp_cache_ts", serverTs);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pages through external-group user changes, starting from the stored stamp. Each non-empty
     * page updates persons through the dispatcher and stores that page's updateTime. If the server
     * reports more pages, the method calls itself, which reloads the new stamp and stops once it
     * reaches serverTs. A null or empty page, or a failure, ends the loop without storing a time.
     */
    private void syncExtGroupUsers(long serverTs) {
        long localTs = UserPrefs.getLocalExtGroupUserChangeTs();
        if (localTs < serverTs) {
            ExtUpdatePersonsRequest request = new ExtUpdatePersonsRequest(localTs,
                    new Response.ResponseCallback<ExtUpdatePersonsRequest.Resp>() {
                        @Override
                        protected void onSuccess(ExtUpdatePersonsRequest.Resp data) {
                            if (data == null || CollectionUtils.isEmpty(data.list)) {
                                return;
                            }
                            CmdDispatcher.getInstance().updatePersons(data.list);
                            // The stamp is stored before recursing so that the next request starts
                            // after this page.
                            UserPrefs.setLocalExtGroupUserChangeTs(data.updateTime);
                            if (data.more) {
                                syncExtGroupUsers(serverTs);
                            }
                        }

                        @Override
                        protected void onFailure(NetworkException e) {

                        }
                    });
            NetManager.getInstance().sendRequest(request);
        }
    }

    /**
     * Only records serverTs as the local person-info time; no request is made here.
     */
    private static void syncPersonInfo(long serverTs) {
        PersonInfoCache.setLocalTs(serverTs);
    }

    /**
     * Requests the status update first and then saves the stamp that the STATUS check compares
     * against.
     */
    private static void saveSmartNoticeStatusTs(long serverTs) {
        SmartAttService.updateStatus(serverTs);
        PrefsManager.sharedPersonPrefs().putLong("smart_notice_status_ts", serverTs);
    }

    /**
     * 同步消息
     */
    private static void syncPubsub(long msgTime) {
        // Runs synchronously on the calling thread. On success it saves the fetched person and
        // then advances the pubsub time. A failed fetch leaves the old time, so a later push with
        // the same time passes the check again.
        PersonDetailRequest request = new PersonDetailRequest();
        PersonDetailResponse response = new PersonDetailResponse();
        NetworkExecutor.execute(request, response);
        if (!response.isSuccess()) {
            return;
        }
        PersonDao.getInstance().savePerson(response.person, false);
        MsgChangeTimeStore.setPubsubTime(msgTime);
    }


    @NonNull
    @Override
    public String getCmdType() {
        return "extSystemMsg";
    }
}
