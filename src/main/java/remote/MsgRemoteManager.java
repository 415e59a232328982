package remote;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

import executor.AsyncExecutors;
import im.message.ResultCallback;
import logging.Logger;
import msglist.MsgListResponse;

/**
 * Fetches pages of a chat's messages from the server.
 */
public class MsgRemoteManager {

    private static final MsgRemoteManager INSTANCE = new MsgRemoteManager();

    public static MsgRemoteManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for up to size messages of the chat id (idType 1 a groupId, 2 a public account id, 3 a
     * groupId with the other user userId) in direction position ("new", "old", "newest",
     * "middle") from msgId. The reply, or null when none came, goes to callback on a background
     * thread.
     */
    public void requestMsgList(final String id, final String userId, final int idType, final String msgId,
                               final String position, final int size,
                               final ResultCallback<Response<MsgListResponse>> callback) {
        AsyncExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MsgListRequest request = new MsgListRequest(id, userId, idType, msgId, position, size);
                callback.onResult(NetManager.getInstance().performRequest(request));
            }
        });
    }

    /**
     * A "newest" page left more messages between it and msgId: the messages stored for groupId no
     * longer join up with it, so they are dropped and fetched again as needed.
     */
    public void handleNewestHasMore(String groupId, String msgId) {
        Logger.info("yzj-im", "MsgRemoteManager handleNewestHasMore, groupId = " + groupId + ", msgId = " + msgId);
        MsgCacheItem.deleteAll(groupId);
    }

    /** One page of messages; data is {"list": [messages], "more": boolean}. */
    static class MsgListRequest extends PureJSONRequest<MsgListResponse> {

        private final String id;
        private final String userId;
        private final int idType;
        private final String msgId;
        private final String position;
        private final int size;

        MsgListRequest(String id, String userId, int idType, String msgId, String position, int size) {
            super(UrlUtils.buildUrl("xuntong/ecLite/convers/v2/msgList.action"), null);
            this.id = id;
            this.userId = userId;
            this.idType = idType;
            this.msgId = msgId;
            this.position = position;
            this.size = size;
        }

        @Override
        public String getPureJSON() throws JSONException {
            JSONObject object = new JSONObject();
            object.put(idType == 2 ? "publicId" : "groupId", id);
            object.put("userId", userId);
            object.put("msgId", msgId);
            object.put("type", position);
            object.put("count", size);
            return object.toString();
        }

        /** Event messages (type 9) are left out of msgs. */
        @Override
        protected MsgListResponse parse(String result) throws ParseException {
            MsgListResponse response = new MsgListResponse();
            try {
                JSONObject data = new JSONObject(result);
                JSONArray list = data.optJSONArray("list");
                if (list != null) {
                    response.messageList.addAll(Arrays.asList(new Gson().fromJson(list.toString(), RecMessageItem[].class)));
                }
                response.hasMore = data.optBoolean("more");
            } catch (JSONException e) {
                throw new ParseException(e);
            }
            for (RecMessageItem item : response.messageList) {
                if (item.msgType != 9) {
                    response.msgs.add(item);
                }
            }
            response.count = response.messageList.size();
            response.isAllEventMsg = response.count > 0 && response.msgs.isEmpty();
            return response;
        }
    }
}
