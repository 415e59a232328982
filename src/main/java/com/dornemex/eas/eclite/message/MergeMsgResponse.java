package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.google.gson.Gson;
import com.melvenix.android.domain.ChatRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a chat record, in the order they were sent.
 */
public class MergeMsgResponse extends NetResponse {

    public List<ChatRecord> records = new ArrayList<>();

    @Override
    protected void parseData(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("records");
        if (list == null) {
            return;
        }
        Gson gson = new Gson();
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.optJSONObject(i);
            RecMessageItem item = gson.fromJson(object.toString(), RecMessageItem.class);
            ChatRecord record = new ChatRecord();
            record.title = item.nickname;
            record.headUrl = object.optString("headUrl", null);
            record.sourceId = item.msgId;
            record.groupId = item.groupId;
            record.personId = item.fromUserId;
            record.bizOriginalMsgInfo = typed(item);
            records.add(record);
        }
    }

    /** The message as the entity of its msgType, which the record rows tell apart. */
    private static RecMessageItem typed(RecMessageItem item) {
        switch (item.msgType) {
            case 2:
            case 21:
            case 23:
                return new TextMsgEntity(item);
            case 3:
                return new VoiceMsgEntity(item);
            case 4:
                return new FileMsgEntity(item);
            case 7:
                return new AppShareMsgEntity(item);
            case 16:
                return new MergeMsgEntitiy(item);
            default:
                return item;
        }
    }
}
