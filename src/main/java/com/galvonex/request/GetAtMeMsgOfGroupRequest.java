package com.galvonex.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the messages of a group that mention the current user, from lastReadMsgId on.
 */
public class GetAtMeMsgOfGroupRequest extends PureJSONRequest<List<GetAtMeMsgOfGroupRequest.AtMeMessage>> {

    private final String groupId;
    private final String lastReadMsgId;

    public GetAtMeMsgOfGroupRequest(String groupId, String lastReadMsgId,
                                    Response.ResponseCallback<List<AtMeMessage>> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/getAtMeMsgOfGroup.action"), callback);
        this.groupId = groupId;
        this.lastReadMsgId = lastReadMsgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("groupId", groupId);
        object.put("lastReadMsgId", lastReadMsgId);
        return object.toString();
    }

    /**
     * data is the list of mentions; an empty data gives an empty list.
     */
    @Override
    protected List<AtMeMessage> parse(String result) throws ParseException {
        List<AtMeMessage> list = new ArrayList<>();
        if (result == null || result.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new AtMeMessage(item.optString("msgId", null), item.optString("sendTime", null)));
                }
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return list;
    }

    /**
     * A message that mentions the current user; kept in the screen's saved state.
     */
    public static class AtMeMessage implements Parcelable {

        public final String msgId;
        public final String sendTime;

        public AtMeMessage(String msgId, String sendTime) {
            this.msgId = msgId;
            this.sendTime = sendTime;
        }

        protected AtMeMessage(Parcel in) {
            msgId = in.readString();
            sendTime = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(msgId);
            dest.writeString(sendTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AtMeMessage> CREATOR = new Creator<AtMeMessage>() {
            @Override
            public AtMeMessage createFromParcel(Parcel in) {
                return new AtMeMessage(in);
            }

            @Override
            public AtMeMessage[] newArray(int size) {
                return new AtMeMessage[size];
            }
        };
    }
}
