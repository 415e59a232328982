/*
 * Runs on the main thread to turn one fetch response into listener calls for the fetcher that
 * started it. A failed response or one without a result becomes onError. Otherwise it may request
 * the next page at once, check that a middle page contains the target message, store the newest
 * message in the background, and finally deliver msgs through onMessages. The raw messageList
 * drives paging, while msgs, the list without event messages, is what the listener and caches
 * receive.
 */
package im.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import db.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import logging.Logger;

import msglist.MsgListResponse;

import app.team.settings.TeamPrefs;

class UiRunnable implements Runnable {

    final FetchCallback fetchCallback;

    final Response response;

    UiRunnable(FetchCallback fetchCallback, Response response) {
        this.fetchCallback = fetchCallback;
        this.response = response;
    }

    @Override
    public void run() {
        Logger.info("yzj-im", "FetchMsgManager requestMsgList onCallBack runOnUI start, thread name = " + Thread.currentThread().getName());
        // When the response has no error object, a new NetworkException supplies the code and
        // message, so onError still gets values.
        if (!response.isSuccess() || response.getResult() == null) {
            if (response.getError() != null) {
                fetchCallback.fetcher.callback.onError(response.getError().getErrorCode(), response.getError().getErrorMessage(),
                        fetchCallback.bizType);
            } else {
                NetworkException exception = new NetworkException();
                fetchCallback.fetcher.callback.onError(exception.getErrorCode(), exception.getErrorMessage(), fetchCallback.bizType);
            }
            return;
        }

        // alwaysEnabled below uses the same rule as requestMessages: it is true only for bizType
        // 102 or 103 with the TeamPrefs flag off, which is the case that uses 100-message pages.
        boolean hasMore = response.isSuccess() && ((MsgListResponse) response.getResult()).hasMore;

        List<RecMessageItem> rows = ((MsgListResponse) response.getResult()).messageList;
        List<RecMessageItem> msgs = ((MsgListResponse) response.getResult()).msgs;
        // 102: BIZ_INIT_LOOP_GET_ALL, 103: BIZ_ON_NEW_MSG
        boolean alwaysEnabled = fetchCallback.bizType == 102 ||
                fetchCallback.bizType == 103;
        if (TeamPrefs.isAlwaysEnabled())
            alwaysEnabled = false;

        // A null filtered list becomes an empty one, so the size checks and the listener never see
        // null.
        if (msgs == null) {
            msgs = new ArrayList<>();
        }

        Logger.debug("yzj-im", String.format(Locale.US, "FetchMsgManager requestMsgList onCallBack runOnUI, 拉到%d条消息，过滤掉事件消息后为%d条", (rows == null ? 0 : rows.size()),
                msgs.size()));

        // Paging continues from the last raw row's msgId rather than the last filtered one, so
        // event messages are stepped over instead of fetched again.
        if (rows != null && rows.size() > 0) {
            RecMessageItem lastInRows = rows.get(rows.size() - 1);
            // 拉取的都是事件消息 && rows.size == count && 下翻页(104) && hasMore==true
            if (((MsgListResponse) response.getResult()).isAllEventMsg &&
                    rows.size() == ((MsgListResponse) response.getResult()).count &&
                    fetchCallback.bizType == 104 &&
                    ((MsgListResponse) response.getResult()).hasMore) {
                Logger.debug("yzj-im", "FetchMsgManager requestMsgList onCallBack runOnUI, 下翻页且more=true，再拉，返回");
                // A full next-page batch made only of event messages gives the listener nothing.
                // The following page is requested straight away with the same position and
                // bizType, and this page gets no callback.
                fetchCallback.fetcher.requestMessages(lastInRows.msgId, fetchCallback.position, fetchCallback.bizType); // 再次拉取
                return;
            }

            // In loop mode each page that has more is delivered with hasMore true and isHaveNewMsg
            // 0, then the next page is requested. The last page, with hasMore false, continues to
            // the steps below.
            if (alwaysEnabled && hasMore) { // 循环拉取且还有更多消息
                fetchCallback.fetcher.callback.onMessages(msgs, fetchCallback.position,
                        fetchCallback.bizType, true, 0);
                fetchCallback.fetcher.requestMessages(lastInRows.msgId, fetchCallback.position, fetchCallback.bizType); // 再次拉取
                return;
            }
        }

        // For a middle page, the requested msgId must appear in the filtered list. Otherwise
        // onError reports code 0 with _android_local_no_exist, and nothing is delivered.
        if (TextUtils.equals(fetchCallback.position, "middle")) { // 取中间的一页，判断msgId是否存在在中间
            int index = ListUtils.indexOf(msgs, new MsgIdMatcher(this));
            if (index == -1) {
                fetchCallback.fetcher.callback.onError(0, "_android_local_no_exist", fetchCallback.bizType);
                return;
            }
        }

        if (msgs.size() > 0 && !TextUtils.isEmpty(fetchCallback.fetcher.groupId)) {
            // The last message is saved for a latest-page fetch (101), or for 102 and 103 when the
            // position is newest or no more pages remain. For example, bizType 103 with position
            // new and hasMore true does not save.
            boolean isSaveLastMsg = (fetchCallback.bizType == 101 || // 最新页
                    ((fetchCallback.bizType == 102 ||
                            fetchCallback.bizType == 103) &&
                            ("newest".equals(fetchCallback.position) || !((MsgListResponse) response.getResult()).hasMore)));
            if (isSaveLastMsg) {
                RecMessageItem item = msgs.get(msgs.size() - 1);
                MsgFetcher.saveLastMsg(fetchCallback.fetcher.groupId, item); // 保留小表里最新一条消息
                if (fetchCallback.fetcher.updateRecent) {
                    MsgFetcher.saveMessageList(fetchCallback.fetcher.groupId, msgs);
                }
            }
        }

        // With the TeamPrefs flag on, each page reaches onMessages with hasMore false.
        // isHaveNewMsg is 1 for a finished newest page, 2 for a newest page with more, and 0 for
        // other positions.
        if (TeamPrefs.isAlwaysEnabled()) {
            int isHaveNewMsg = 0;
            if ("newest".equals(fetchCallback.position)) {
                if (!((MsgListResponse) response.getResult()).hasMore) {
                    isHaveNewMsg = 1;
                } else {
                    isHaveNewMsg = 2;
                }
            }
            fetchCallback.fetcher.callback.onMessages(msgs, fetchCallback.position,
                    fetchCallback.bizType, false, isHaveNewMsg);
        } else {
            // With the flag off, a loop fetch with hasMore true gets no call here. It was already
            // delivered above, or, when the raw list was empty, it receives no call at all.
            if (!alwaysEnabled || !((MsgListResponse) response.getResult()).hasMore) {
                fetchCallback.fetcher.callback.onMessages(msgs, fetchCallback.position,
                        fetchCallback.bizType, false, 0);
            }
        }
    }
}
