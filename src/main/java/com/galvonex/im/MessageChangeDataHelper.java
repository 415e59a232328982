/*
 * Keeps per-message change data (quick expressions, reply counts, solitaire entries, pins and
 * edits) in step between the server and local stores. User actions such as toggling a quick
 * expression or adding a solitaire entry send a request first. On success they build a
 * MessageChangeEntity and pass it to handleOneMessageChangeDataFlow, which posts an event and then
 * writes the matching store on the database executor. updateMessageChange instead compares
 * per-group remote and local change timestamps kept in MsgChangeTimeStore, fetches the change
 * details for groups that lag behind, overwrites each changed message's stored values, and posts
 * an update event only for the group currently open.
 */
package com.galvonex.im;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.Logger;

import app.sync.DataSyncManager;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.cache.GeneralMsgChgStore;
import com.dornemex.eas.eclite.cache.MsgExtFieldsStore;
import com.dornemex.eas.eclite.cache.QuickExprStore;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.SolitaireMsgEntity;
import com.galvonex.imsdk.entity.MessageChangeEntity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.FlagChecks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import directpush.MessageChangeEvent;
import msgevent.MessageDataUpdateEvent;
import extfields.ExcludedDataKeys;
import executor.AsyncExecutors;
import support.MsgChangeTimeStore;
import org.greenrobot.eventbus.EventBus;

/**
 * All members are static, and no instance state is kept here; anything shared between calls lives
 * in the stores and in MsgChangeTimeStore.
 */
public class MessageChangeDataHelper {

    /**
     * Builds the list only from entries whose "expr" and "personId" are both non-empty; other
     * entries and non-object items are skipped. A null data object yields an empty list.
     */
    private static List<MsgQuickExpr> parseQuickExprs(@NonNull String groupId,
                                                      @NonNull String msgId, @Nullable JSONObject data) {
        List<MsgQuickExpr> quickExprs = new ArrayList<>();
        if (data != null) {
            //parse data to quick expr
            JSONArray array = data.optJSONArray("data");
            if (array != null) {
                JSONObject item;
                for (int i = 0; i < array.length(); i++) {
                    item = array.optJSONObject(i);
                    if (item != null) {
                        String expr = item.optString("expr");
                        String personId = item.optString("personId");
                        if (!TextUtils.isEmpty(expr) && !TextUtils.isEmpty(personId)) {
                            MsgQuickExpr quickExpr = new MsgQuickExpr(expr, personId);
                            quickExprs.add(quickExpr);
                        }
                    }
                }
            }
        }

        // The swap runs even for an empty list, so a message whose change record carried no
        // quickExpr entry ends with no stored quick expressions. The same list is returned for the
        // update event.
        QuickExprStore.swapAllByMsgId(null, groupId, msgId, quickExprs);
        return quickExprs;
    }

    /**
     * Ignores a null entity or one with an empty groupId. The event is posted on the caller's
     * thread before the store write is queued, so a subscriber that reads the stores straight away
     * may not yet see this change.
     */
    public static void handleOneMessageChangeDataFlow(
                                                      MessageChangeEntity data,
                                                      String src) {
        Logger.info("yzj-im", MessageChangeDataHelper.class.getSimpleName()
                + " handleOneMessageChangeDataFlow, reason: " + src);
        if (data == null || TextUtils.isEmpty(data.groupId)) {
            return;
        }

        EventBus.getDefault().post(new MessageChangeEvent(
                data));

        // changeType picks exactly one store to write; any other type only produces the event
        // posted above.
        AsyncExecutors.dbExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if ("quickExpr".equals(data.changeType)) {//type: quickExpr, upsert or delete
                    QuickExprStore.saveOneAction(data);
                } else if ("replyCount".equals(data.changeType)) {//type: replyCount, upsert
                    // The count is stored as its decimal string, e.g. a replyCount of 5 is stored
                    // as "5".
                    GeneralMsgChgStore.upsert(null, data.groupId, data.msgId, "replyCount", ""
                            + data.replyCount);
                } else if ("solitaire".equals(data.changeType)) {
                    GeneralMsgChgStore.upsert(null, data.groupId, data.msgId, "solitaire", data.solitaireJson);
                } else if ("pin".equals(data.changeType)) {
                    GeneralMsgChgStore.upsert(null, data.groupId, data.msgId, "pin", data.pinJson);
                } else if ("msgEdit".equals(data.changeType)) {//消息编辑
                    // Requires editValues to hold at least two elements with a String at index 1;
                    // otherwise the cast or index fails on the database thread.
                    MsgExtFieldsStore.upsert(null, data.groupId, data.msgId, "msgEdit", (String) data.editValues[1]);
                }

            }
        });
    }

    /**
     * Decides between removing and adding the current user's expression from what is already
     * cached on the item. Nothing changes locally until the server call succeeds.
     */
    public static void toggleQuickExpr(RecMessageItem item, String expr) {
        if (item == null || TextUtils.isEmpty(expr)) {
            //params error
            return;
        }
        // The group id decides whether the person id or the external id is used as the current
        // user's identity.
        boolean isExtGroup = FlagChecks.endsWithRequiredSuffix(item.groupId);
        String personId = Me.get().getPersonIdOrExtId(isExtGroup);
        boolean contains = false;
        MsgQuickExpr me = new MsgQuickExpr(expr, personId);
        // The membership test relies on MsgQuickExpr equality, so it matches on whatever fields
        // that class compares. A null list counts as not containing the expression.
        if (item.quickExprs != null && item.quickExprs.contains(me)) {
            contains = true;
        }
        // If the user's expression is already present it is sent as "del", otherwise as "add"; a
        // second toggle therefore reverses the first.
        String action = contains ? "del" : "add";
        sendQuickExpr(item.groupId, item.msgId, expr, action);
    }

    /**
     * Returns null for null or unparsable input. It also returns null when none of the kept
     * entries is a JSON object, so callers must handle null as well as a short list.
     */
    public static List<SolitaireMsgEntity.SolitaireItem> parseSolitaireMessages(String solitaireStr) {
        JSONArray solitaireList = null;
        try {
            if (solitaireStr != null)
                solitaireList = new JSONArray(solitaireStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (solitaireList == null) {
            return null;
        }
        List<SolitaireMsgEntity.SolitaireItem> solitaireItems = null;
        // Only the last three entries are kept: 5 entries give startIndex 2 and read indices 2, 3
        // and 4, while 2 entries give startIndex 0 and read both.
        int startIndex = Math.max(0, solitaireList.length() - 3);
        JSONObject solitaire = null;
        for (int i = startIndex; i < solitaireList.length(); i++) {
            solitaire = solitaireList.optJSONObject(i);
            if (solitaire != null) {
                SolitaireMsgEntity.SolitaireItem si = new SolitaireMsgEntity.SolitaireItem(solitaire);
                if (solitaireItems == null) {
                    solitaireItems = new ArrayList<>();
                }
                solitaireItems.add(si);
            }
        }
        return solitaireItems;
    }

    /**
     * The personId is worked out once, before sending, and the same value is reused in the success
     * callback to describe the change.
     */
    private static void sendQuickExpr(final String groupId, final String msgId,
                                      final String expr, final String action) {
        // An external group is recognised here only by the "_ext" suffix on its id.
        boolean isExtGroup = groupId != null && groupId.endsWith("_ext");
        final String personId = Me.get().getPersonIdOrExtId(isExtGroup);
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("groupId", groupId);
            reqJson.put("msgId", msgId);
            reqJson.put("expr", expr);
            reqJson.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response body is not read. The local change is rebuilt from the request parameters
        // and fed through the same flow a pushed change would take. A failed request leaves local
        // data untouched.
        NetManager.getInstance().sendRequest(true, new JSONRequest(
                "xuntong/ecLite/convers/chg/setQuickExpr.action", reqJson.toString(),
                new Response.ResponseCallback<String>() {

                    @Override
                    protected void onSuccess(String result) {
                        MessageChangeEntity data = new MessageChangeEntity();
                        data.groupId = groupId;
                        data.msgId = msgId;
                        data.changeType = "quickExpr";
                        data.quickExprChange = new MessageChangeEntity.QuickExprChangeData();
                        data.quickExprChange.expr = expr;
                        data.quickExprChange.action = action;
                        data.quickExprChange.personId = personId;

                        handleOneMessageChangeDataFlow(
                                data,
                                "set quick expr succ");
                    }

                    @Override
                    protected void onError(NetworkException error) {

                    }
                }));
    }

    /**
     * Sends exactly one content string, wrapped in a one-element "conts" array; a null content is
     * sent as an empty string.
     */
    public static void addSolitaire(final String groupId, final String msgId, String cont) {
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("groupId", groupId);
            reqJson.put("msgId", msgId);
            reqJson.put("action", "add");
            List<String> list = new ArrayList<>(1);
            list.add(cont == null ? "" : cont);
            reqJson.put("conts", new JSONArray(list));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetManager.getInstance().sendRequest(true, new JSONRequest(
                "xuntong/ecLite/convers/chg/solitaire.action", reqJson.toString(),
                new Response.ResponseCallback<String>() {

                    @Override
                    protected void onSuccess(String result) {
                        // A body that is null or not a JSON object leaves json null, and the
                        // callback then does nothing.
                        JSONObject json = null;
                        try {
                            if (result != null)
                                json = new JSONObject(result);
                        } catch (JSONException e) {
                            // result is not a JSON string
                        }
                        JSONArray solitaireList = null;
                        if (json != null) {
                            solitaireList = json.optJSONArray("lastNData");
                        }
                        // Local data is updated only when the response includes a "lastNData"
                        // array, which is stored as the solitaire JSON text for the message.
                        if (solitaireList != null) {
                            MessageChangeEntity data = new MessageChangeEntity();
                            data.groupId = groupId;
                            data.msgId = msgId;
                            data.changeType = "solitaire";
                            data.solitaireJson = solitaireList.toString();

                            handleOneMessageChangeDataFlow(
                                    data,
                                    "solitaire add 1 succ");

                        }
                    }

                    @Override
                    protected void onError(NetworkException error) {
                        // Only error codes from 1900000 to 1999999 inclusive show their server
                        // message as a toast; every other failure is silent.
                        if (error != null && error.getErrorCode() >= 1900000
                                && error.getErrorCode() <= 1999999) {
                            Toast.makeText(MelvenixApplication.getAppContext(),
                                    error.getErrorMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * 请求消息变更差异接口
     */
    public static void updateMessageChange(Set<String> groupIds) {
        // Each non-empty group id is checked on the calling thread, and at most one network task
        // is queued per group.
        Logger.info("yzj-im", MessageChangeDataHelper.class.getSimpleName()
                + " updateMessageChange");
        if (groupIds == null || groupIds.size() == 0) {
            Logger.info("yzj-im", MessageChangeDataHelper.class.getSimpleName()
                    + " updateMessageChange, groupIdSet is null or empty, return");
            return;
        }
        final Context context = MelvenixApplication.getAppContext();
        for (final String groupId : groupIds) {
            if (TextUtils.isEmpty(groupId)) {
                //gid非法
                continue;
            }

            // A remote time of 0 means no pending change is recorded for the group, so it is
            // skipped.
            final long msgChgUpdateTime = MsgChangeTimeStore.getRemoteUpdateTime(context, groupId);//消息变更服务器更新时间

            if (msgChgUpdateTime == 0) {
                continue;
            }

            long startTime = MsgChangeTimeStore.getLocalUpdateTime(context, groupId);//消息变更本地的更新时间
            if (startTime == 0) {
                Logger.info("yzj-im", MessageChangeDataHelper.class.getSimpleName()
                        + " updateMessageChange, localMsgChgTs of " + groupId
                        + " is 0, use remoteMsgChgUpdateTime minus 1s as local ts");
                // With no local time yet, the query starts one second before the remote time, e.g.
                // a remote time of 50000 gives a start of 49000.
                startTime = msgChgUpdateTime - 1000;
            }

            // A local time at or past the remote time means the group is already up to date.
            if (startTime >= msgChgUpdateTime) {
                continue;
            }
            // The final copy lets the anonymous task capture the start time, which may have been
            // adjusted above.
            final long queryStartTime = startTime;
            //小于消息变更的服务器更新时间，需要进行增量变更请求。
            AsyncExecutors.networkExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    JSONObject json = new JSONObject();
                    try {
                        json.put("groupId", groupId);//群ID
                        json.put("startTime", queryStartTime);//开始时间
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONRequest request = new JSONRequest(
                            "xuntong/ecLite/convers/chg/queryMsgChgDetails.action",
                            json.toString(), null);
                    // A blocking call that runs on the network executor thread; the request has no
                    // callback, and its result is read straight from the response.
                    Response<String> response = NetManager.getInstance().performRequest(
                            request);
                    NetManager.logRequestToXlogFile(request, response, true);
                    // A server error clears the remote time, so later calls skip the group until a
                    // new remote time is stored. Other failures keep it, so the group is queried
                    // again next time.
                    if (!response.isSuccess()) {
                        if (response.getError() instanceof ServerException) {
                            MsgChangeTimeStore.clearRemoteUpdateTime(context, groupId);
                        }
                        return;
                    }

                    JSONObject root = null;
                    try {
                        root = new JSONObject(response.getResult());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (root == null) {
                        return;
                    }
                    // A missing "msgChgUpdateTime" reads as 0, and that 0 becomes the local time.
                    // A later call then falls back to the remote time minus one second.
                    long resStartTime = root.optLong("msgChgUpdateTime");

                    //更新本地缓存
                    MsgChangeTimeStore.setLocalUpdateTime(context, groupId, resStartTime);

                    // The remote marker is cleared only once the returned time has reached it.
                    // Otherwise a later call resumes from the newly stored local time.
                    if (resStartTime >= MsgChangeTimeStore.getRemoteUpdateTime(context, groupId)) {
                        MsgChangeTimeStore.clearRemoteUpdateTime(context, groupId);
                    }

                    JSONObject msgChgData = root.optJSONObject("msgChgData");
                    if (msgChgData == null) {
                        return;
                    }
                    String msgId;
                    JSONArray array;
                    // Each key is a message id whose value is an array of change objects for that
                    // message.
                    Iterator<String> ids = msgChgData.keys();//key为消息ID
                    while (ids.hasNext()) {
                        msgId = ids.next();//消息ID
                        if (TextUtils.isEmpty(msgId)) {
                            continue;
                        }
                        array = msgChgData.optJSONArray(msgId);
                        Map<String, String> ext = null;
                        // These defaults are reset for every message, so a message without a
                        // replyCount entry is stored with "0", and a missing solitaire or pin is
                        // stored as null. Each listed message is therefore fully overwritten.
                        int replyCount = 0;
                        String solitaire = null;
                        String pin = null;
                        String msgEdit = null;
                        JSONObject quickExprData = null;
                        JSONObject changeValue = null;
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                changeValue = array.optJSONObject(i);
                                if (changeValue == null) {
                                    continue;
                                }
                                String dataKey = changeValue.optString("dataKey");//每个消息变更的key
                                // If several quickExpr entries appear, the last one is the one
                                // parsed.
                                if ("quickExpr".equals(dataKey)) {
                                    quickExprData = changeValue;
                                } else if ("replyCount".equals(dataKey)) {
                                    replyCount = changeValue.optInt("data");//回复数
                                    Logger.debug("yzj-im", "SOURCE of replyCount chg: queryMsgChg, rc=" + replyCount);
                                } else if ("solitaire".equals(dataKey)) {//接龙消息
                                    JSONArray solitaireArray = changeValue.optJSONArray("data");
                                    if (solitaireArray != null) {
                                        solitaire = solitaireArray.toString();
                                    }
                                } else if ("pin".equals(dataKey)) {//置顶
                                    JSONObject data = changeValue.optJSONObject("data");
                                    if (data != null) {
                                        pin = data.toString();
                                    }
                                } else if ("msgEdit".equals(dataKey)) {//消息编辑
                                    JSONObject data = changeValue.optJSONObject("data");
                                    if (data != null) {
                                        msgEdit = data.optString("cont");
                                    }
                                }

                                // Every key not in ExcludedDataKeys is kept as the string form of
                                // its "data" value; a repeated key keeps its last value. ext stays
                                // null when no entry qualifies.
                                if (!ExcludedDataKeys.KEYS.contains(dataKey)) {//主动排除掉的数据不存到本地数据库
                                    if (ext == null) {
                                        ext = new HashMap<>();
                                    }
                                    ext.put(dataKey, changeValue.optString("data"));
                                }
                            }
                        }
                        //解析快捷表情
                        List<MsgQuickExpr> quickExprs = parseQuickExprs(groupId, msgId, quickExprData);
                        //存储回复数
                        GeneralMsgChgStore.upsert(null, groupId, msgId, "replyCount", "" + replyCount);
                        // Solitaire and pin are written even when null. The extension fields are
                        // then swapped as a whole set, so fields absent from this response are
                        // replaced.
                        GeneralMsgChgStore.upsert(null, groupId, msgId, "solitaire", solitaire);
                        GeneralMsgChgStore.upsert(null, groupId, msgId, "pin", pin);

                        //替换消息的扩展字段
                        MsgExtFieldsStore.swap(null, groupId, msgId, ext);

                        //若为当前群组，发送Event
                        if (groupId.equals(DataSyncManager.getInstance().getCurrentGroupId())) {
                            // Only the open group gets an event. Other groups have only their
                            // stores updated here.
                            EventBus.getDefault().post(new MessageDataUpdateEvent(
                                    groupId,
                                    msgId,
                                    ext,
                                    quickExprs, replyCount, solitaire, msgEdit, pin));
                        }
                    }
                }
            });
        }
    }
}
