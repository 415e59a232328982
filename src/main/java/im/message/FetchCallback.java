/*
 * Handles a message-list response before passing it to the main thread. A non-empty batch is
 * sorted oldest first, supplies the fetcher's groupId if that is still empty, and is saved to the
 * local cache under the requested position. A UiRunnable then reports to the listener. The msgId,
 * position and bizType of the original request are kept so that both the cache write and the UI
 * step know which page was asked for.
 */
package im.message;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.network.Response;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import logging.Logger;

import msglist.MsgListResponse;

import remote.MsgRemoteManager;

class FetchCallback implements ResultCallback<Response<MsgListResponse>> {

    final MsgFetcher fetcher;

    final String msgId;

    final String position;

    final int bizType;

    FetchCallback(MsgFetcher fetcher, String msgId, String position, int bizType) {
        this.fetcher = fetcher;
        this.msgId = msgId;
        this.position = position;
        this.bizType = bizType;
    }

    @Override
    public void onResult(Response<MsgListResponse> response) {
        Logger.info("yzj-im", "FetchMsgManager requestMsgList onCallBack start, thread name = " + Thread.currentThread().getName());
        if (response == null) {
            return;
        }

        if (response.getResult() != null && CollectionUtils.isNotEmpty(response.getResult().messageList)) {
            // 按发送时间排序
            List<RecMessageItem> items = response.getResult().messageList;
            Collections.sort(items, new ByTimeComparator(this));
            RecMessageItem lastestOne = items.get(items.size() - 1);
            if (TextUtils.isEmpty(fetcher.groupId)) {
                fetcher.groupId = lastestOne.groupId;
            }

            String cachedMsgId = msgId;
            // When a newest page reports more messages, the remote manager is notified and the
            // batch is cached with an empty anchor ID instead of msgId.
            if ("newest".equals(position) && response.getResult().hasMore) {
                MsgRemoteManager.getInstance().handleNewestHasMore(fetcher.groupId, msgId);
                cachedMsgId = "";
            }

            Cache.saveMsgList(fetcher.groupId, position, cachedMsgId, items, "msg_list");
        }

        // The UI step is posted for every non-null response, including failed or empty ones.
        new Handler(Looper.getMainLooper()).post(new UiRunnable(this, response));
    }
}
