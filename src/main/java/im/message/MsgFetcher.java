/*
 * Starts paged message-list requests for one chat and provides background helpers that store a
 * chat's newest message and reset its unread count. requestMessages chooses which ID identifies
 * the chat, sets the page size, and hands a FetchCallback to the remote manager. That callback,
 * and the UiRunnable it posts, read and write this fetcher's groupId, updateRecent and callback
 * fields, and may call requestMessages again to continue paging. Results reach the MsgListener on
 * the main thread.
 */
package im.message;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.RxUtils;

import app.team.settings.TeamPrefs;

import logging.Logger;

import msglist.MsgListResponse;

import remote.MsgRemoteManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 负责拉取消息列表
 */
public class MsgFetcher {
    /**
     * Maps bizType codes to names for getBizName; a code not listed here returns null.
     */
    private static Map<Integer, String> bizNames = new HashMap();

    static {
        bizNames.put(101, "BIZ_INIT_LATEST_PAGE");
        bizNames.put(102, "BIZ_INIT_LOOP_GET_ALL");
        bizNames.put(103, "BIZ_ON_NEW_MSG");
        bizNames.put(104, "BIZ_NEXT_PAGE");
        bizNames.put(200, "BIZ_PREV_PAGE");
        bizNames.put(300, "BIZ_JUMP");
        bizNames.put(301, "BIZ_JUMP_ENTER");
        bizNames.put(302, "BIZ_JUMP_ENTER_GET_OLD");
        bizNames.put(303, "BIZ_JUMP_ENTER_GET_LATEST");
        bizNames.put(400, "BIZ_FETCH_WITH_EMPTY_ID_ON_RECV_NEW_MSG");
        bizNames.put(401, "BIZ_JUMP_ENTER_MIDDLE_OLD_NEW");
        bizNames.put(500, "BIZ_GET_FIRST_PAGE_UNREAD_MSGS");
    }

    boolean updateRecent;
    /**
     * Package-visible because FetchCallback fills it in from the newest fetched message when it
     * starts out empty.
     */
    String groupId;
    MsgFetcher.MsgListener callback;
    private String fallbackId;
    private String anchorId;
    private boolean singleChat;

    /**
     * @param callback   消息拉取结果接口
     */
    public MsgFetcher(String groupId, String fallbackId, String anchorId, MsgListener callback) {
        this.groupId = groupId;
        this.fallbackId = fallbackId;
        this.anchorId = anchorId;
        this.callback = callback;
    }

    /**
     * 保留小表里最新一条消息
     */
    public static void saveLastMsg(final String groupId, final RecMessageItem msg) {
        // A null message or an empty group ID does nothing. The rest runs in the background and
        // writes only when the group is cached and its last message can be replaced.
        if (msg == null || TextUtils.isEmpty(groupId)) {
            return;
        }

        RxUtils.runInBackground(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> emit) throws Exception {
                XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getAppContext(), 0, "");
                Group group = Cache.loadGroup(groupId);
                if (group == null) return;

                // 该消息已在小表中保存过
                if (TextUtils.equals(group.lastMsgId, msg.msgId)) {
                    return;
                }

                group.groupId = groupId;
                RecMessageItem lastMsgInSmallCache = group.lastMsg;
                // The comparison uses the sendTime strings. If either time is empty, the new
                // message replaces the stored one.
                if (lastMsgInSmallCache != null
                        && !TextUtils.isEmpty(lastMsgInSmallCache.sendTime)
                        && !TextUtils.isEmpty(msg.sendTime)
                        && group.lastMsg.sendTime.compareTo(msg.sendTime) >= 0) { // 小表中已有不早于该消息的消息时不覆盖
                    return;
                }
                group.lastMsg = msg;
                helper.updateGroup(group);
                emit.onNext(new Object());
                emit.onComplete();
            }
        });
    }

    @SuppressLint("CheckResult")
    public void requestMessages(String msgId, final String position, int bizType) {
        Logger.info("yzj-im", "FetchMsgManager requestMsgList start, thread name = " + Thread.currentThread().getName());
        int idType;
        String idValue;
        // IDs are chosen in priority order: a non-empty anchorId sends groupId with idType 3,
        // otherwise fallbackId goes with idType 2, otherwise groupId with idType 1. If none is
        // set, no request is made and no listener is called. For example, with anchorId empty and
        // both fallbackId and groupId set, fallbackId is sent as type 2.
        if (!TextUtils.isEmpty(anchorId)) {
            idValue = groupId;
            idType = 3;
        } else if (!TextUtils.isEmpty(fallbackId)) {
            idValue = fallbackId;
            idType = 2;
        } else if (!TextUtils.isEmpty(groupId)) {
            idValue = groupId;
            idType = 1;
        } else {
            return;
        }

        ResultCallback<Response<MsgListResponse>> callback = new FetchCallback(this, msgId, position, bizType);

        // 102: BIZ_INIT_LOOP_GET_ALL, 103: BIZ_ON_NEW_MSG
        boolean alwaysEnabled = bizType == 102 ||
                bizType == 103;
        // Pages of 100 are used only for bizType 102 or 103 while the TeamPrefs flag is off; every
        // other case asks for 20. UiRunnable repeats this same rule to decide whether to keep
        // looping.
        if (TeamPrefs.isAlwaysEnabled())
            alwaysEnabled = false;
        int size = alwaysEnabled ? 100 : 20;

        MsgRemoteManager.getInstance().requestMsgList(idValue, anchorId, idType, msgId, position, size, callback);
    }

    public static String getBizName(int bizType) {
        return bizNames.get(bizType);
    }

    /**
     * 拉取消息时使用的 fetchType
     */
    public static String getFetchType() {
        return TeamPrefs.isAlwaysEnabled() ? "newest" : "new";
    }

    public static void saveMessageList(final String groupId, final List<RecMessageItem> rows) {
        RxUtils.runInBackground(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> emit) throws Exception {
                // The stored unread count is set to 0 only when the last row is left-shown; an
                // empty list changes nothing.
                if (rows.size() > 0 && rows.get(rows.size() - 1).isLeftShow()) {
                    // 本地DB中的未读条数置为0
                    new XTMessageDataHelper(MelvenixApplication.getAppContext(), 0, null).updateUnreadCount(groupId, 0);
                }
                emit.onNext(new Object());
                emit.onComplete();
            }
        });
    }

    /**
     * Read by UiRunnable: when true, saving a last message also triggers saveMessageList.
     */
    public void setUpdateRecent(boolean updateRecent) {
        this.updateRecent = updateRecent;
    }

    /** Whether the chat is a 1:1 chat (group type 1). */
    public void setSingleChat(boolean singleChat) {
        this.singleChat = singleChat;
    }

    /**
     * UiRunnable calls both methods on the main thread. onMessages can fire several times for one
     * request while a loop fetch keeps paging with hasMore true.
     */
    public interface MsgListener {
        // isHaveNewMsg: 非newest为0，newest且没有更多为1，newest且有更多为2
        void onMessages(@NonNull List<RecMessageItem> rows, String position, int bizType, boolean hasMore, int isHaveNewMsg);

        void onError(int code, String message, int bizType);
    }
}
