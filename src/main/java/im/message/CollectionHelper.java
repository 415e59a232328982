/*
 * Builds a favorite-check request from one or several chat messages, shows a loading dialog, sends
 * the request through NetManager, and then, on the Android main thread, either opens the
 * collection category chooser with the request's JSON or shows a failure toast. The public entry
 * points differ in how they get the messages and source-group details: a list plus a session ID, a
 * message object plus source IDs, or a session ID and message ID looked up in the local message
 * cache. The single-message paths reject messages with status 5 and remove local-only keys from
 * paramJson before building the request.
 */
package im.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.yhej.yzj.R;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.FavoriteCheckRequest;
import com.galvonex.ui.activity.CollectionClassChooseActivity;

import db.LoadingDialogManager;
import db.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CheckResult is suppressed because the Disposable returned by each subscribe call is not kept.
 */
@SuppressLint("CheckResult")
public class CollectionHelper {

    /**
     * 获取消息item,去掉不需要上传的属性
     */
    private static RecMessageItem stripLocalParams(RecMessageItem msg) {
        // Changes the given message in place and returns that same object. An empty paramJson is
        // left as it is. For example, {"oriPath":"/a.jpg","width":10,"text":"hi"} becomes
        // {"text":"hi"}.
        String paramJson = msg.paramJson;
        JSONObject json = null;
        if (!TextUtils.isEmpty(paramJson)) {
            try {
                json = new JSONObject(paramJson);
                if (json.has("oriPath")) {
                    json.remove("oriPath");
                }

                if (json.has("sendOriginImg")) {
                    json.remove("sendOriginImg");
                }

                if (json.has("msgType")) {
                    json.remove("msgType");
                }

                if (json.has("width")) {
                    json.remove("width");
                }

                if (json.has("height")) {
                    json.remove("height");
                }

                paramJson = json.toString();
            } catch (JSONException ignored) {
            }

        }
        // This assignment comes after the try block, so if parsing fails the original string is
        // written back unchanged.
        msg.paramJson = paramJson;
        return msg;
    }

    /**
     * 收藏多条消息
     *
     * @param activity     activity
     * @param rows         所有消息
     * @param currentGroup 会话ID
     */
    public static void collectMessages(final Activity activity, List<RecMessageItem> rows, String currentGroup, String sendId, String sendType) {
        // A null list or an empty session ID fails at once with the generic toast, before any
        // dialog is shown. A non-null empty list is not caught here and still goes on to build a
        // request.
        if (rows == null || TextUtils.isEmpty(currentGroup)) {
            ToastUtils.show(activity, activity.getString(R.string.collection_fail));
            return;
        }
        // A single row goes to collectOne, so it gets the status check and paramJson stripping,
        // but currentGroup, sendId and sendType are not passed on.
        if (rows.size() == 1) {
            collectOne(activity, rows.get(0));
            return;
        }
        String sourceGroupName = "";
        int sourceGroupType = 0;
        // The group name and type fall back to an empty string and 0 when the session is not
        // cached. Unlike the single-message paths, the name here is used for every group type.
        final Group group = Cache.loadGroup(currentGroup);
        if (group != null) {
            sourceGroupName = group.groupName;
            sourceGroupType = group.groupType;
        }
        final FavoriteCheckRequest request = new FavoriteCheckRequest(null);
        request.setParam(rows, currentGroup, sendId, sendType);
        request.setSourceGroupProperties(sourceGroupName, sourceGroupType);
        LoadingDialogManager.getInstance().show(activity);
        // The result is observed on the main thread because the callback shows toasts and starts
        // an activity. On success the chooser opens with request.getPureJSON(). A failed response
        // shows the server's error message, and a null response shows the generic failure text.
        // The dialog is dismissed after each of these outcomes.
        NetManager.getInstance().rxRequest(request).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Response<FavoriteCheckRequest.CheckResult>>() {
            @Override
            public void accept(Response<FavoriteCheckRequest.CheckResult> response) throws Exception {
                if (response != null) {
                    if (response.isSuccess()) {
                        CollectionClassChooseActivity.start(activity, request.getPureJSON());
                    } else {
                        ToastUtils.show(activity, response.getError().getErrorMessage());
                    }
                } else {
                    ToastUtils.show(activity, activity.getString(R.string.collection_fail));
                }
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * 收藏单条消息
     *
     * @param activity      activity
     * @param row           消息
     * @param sourceGroupId 来源聊天ID
     * @param sourceUserId  来源聊天人员ID
     */
    public static void collectMessageWith(final Activity activity, RecMessageItem row, String sourceGroupId, String sourceUserId) {
        if (row == null) {// 获取为空
            ToastUtils.show(activity, activity.getString(R.string.collection_fail));
            return;
        }
        if (row.status == 5) {// 消息发送失败
            ToastUtils.show(activity, activity.getString(R.string.send_fail_cannot_collection));
            return;
        }
        String sourceGroupName = "";
        int sourceGroupType = 0;
        // The group is looked up by row.groupId, not by the sourceGroupId argument. Its name is
        // kept only for TYPE_MULTI groups, so other chats send an empty name along with their
        // type.
        final Group sourceGroup = Cache.loadGroup(row.groupId);
        if (sourceGroup != null) {
            sourceGroupType = sourceGroup.groupType;
            if (sourceGroupType == Group.TYPE_MULTI) {
                sourceGroupName = sourceGroup.groupName;
            }
        }

        final FavoriteCheckRequest request = new FavoriteCheckRequest(null);
        // The stripped message is set together with the source group and user IDs; collectOne
        // passes both IDs as null.
        request.setParam(stripLocalParams(row), sourceGroupId, sourceUserId);
        request.setSourceGroupProperties(sourceGroupName, sourceGroupType);
        LoadingDialogManager.getInstance().show(activity);
        NetManager.getInstance().rxRequest(request).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Response<FavoriteCheckRequest.CheckResult>>() {
            @Override
            public void accept(Response<FavoriteCheckRequest.CheckResult> response) throws Exception {
                if (response != null) {
                    if (response.isSuccess()) {
                        CollectionClassChooseActivity.start(activity, request.getPureJSON());
                    } else {
                        ToastUtils.show(activity, response.getError().getErrorMessage());
                    }
                } else {
                    ToastUtils.show(activity, activity.getString(R.string.collection_fail));
                }
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * 根据消息ID收藏消息
     *
     * @param activity  activity
     * @param sessionId 会话ID
     * @param msgId     消息ID
     */
    public static void collectMessageById(Activity activity, String sessionId, String msgId) {
        // Both IDs are required because the message is read from the local cache by session ID and
        // message ID.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(msgId)) {
            ToastUtils.show(activity, activity.getString(R.string.collection_fail));
            return;
        }
        RecMessageItem collectMessage = MsgCacheItem.loadMsg(sessionId, msgId);
        if (collectMessage == null) {// 获取为空
            ToastUtils.show(activity, activity.getString(R.string.collection_fail));
            return;
        }
        if (collectMessage.status == 5) {// 消息发送失败
            ToastUtils.show(activity, activity.getString(R.string.send_fail_cannot_collection));
            return;
        }
        // Stripping runs after the status check, so a message that failed to send is rejected
        // without its paramJson being edited.
        collectMessage = stripLocalParams(collectMessage);
        String sourceGroupName = "";
        int sourceGroupType = 0;
        // In this path the group is looked up by sessionId, and setParam receives only the
        // message, with no separate source IDs.
        final Group sourceGroup = Cache.loadGroup(sessionId);
        if (sourceGroup != null) {
            sourceGroupType = sourceGroup.groupType;
            if (sourceGroupType == Group.TYPE_MULTI) {
                sourceGroupName = sourceGroup.groupName;
            }
        }

        final FavoriteCheckRequest request = new FavoriteCheckRequest(null);
        request.setParam(collectMessage);
        request.setSourceGroupProperties(sourceGroupName, sourceGroupType);
        LoadingDialogManager.getInstance().show(activity);
        NetManager.getInstance().rxRequest(request).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Response<FavoriteCheckRequest.CheckResult>>() {
            @Override
            public void accept(Response<FavoriteCheckRequest.CheckResult> response) throws Exception {
                if (response != null) {
                    if (response.isSuccess()) {
                        CollectionClassChooseActivity.start(activity, request.getPureJSON());
                    } else {
                        ToastUtils.show(activity, response.getError().getErrorMessage());
                    }
                } else {
                    ToastUtils.show(activity, activity.getString(R.string.collection_fail));
                }
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * 收藏单条消息
     *
     * @param activity activity
     * @param row      消息
     */
    public static void collectOne(final Activity activity, RecMessageItem row) {
        // Passes null for the source group and user IDs, so the request depends only on the
        // message and the group looked up from its groupId.
        collectMessageWith(activity, row, null, null);
    }

}
