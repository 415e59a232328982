package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.MarkBlock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A text message with what its param JSON says about it: where it was forwarded from (person,
 * group, send time), whom it replies to, and whether it was edited.
 */
public class TextMsgEntity extends RecMessageItem {

    public String forwardPersonName;
    public String forwardPersonId;
    public String forwardGroupName;
    public String forwardSendTime;
    /** Send time of the original message in milliseconds; 0 when the param has none. */
    public long forwardSendTimestamp;
    public boolean msgIsEdited;
    /** Marked passages of the text; null when none are marked. */
    public List<MarkBlock> markBlocks;
    private String replyPersonName;
    /** The message this one replies to, the first message of that thread and its sender. */
    public String replyMsgId;
    public String replyRootMsgId;
    public String replyPersonId;
    /** Text of the message replied to. */
    private String msgReply;

    public TextMsgEntity() {
    }

    /** The text message item, with the fields of its param JSON read; an edited one stays edited. */
    public TextMsgEntity(RecMessageItem item) {
        super(item);
        msgIsEdited = item instanceof TextMsgEntity && ((TextMsgEntity) item).msgIsEdited;
        if (!TextUtils.isEmpty(paramJson)) {
            try {
                JSONObject param = new JSONObject(paramJson);
                forwardPersonName = param.optString("forwardPersonName", null);
                forwardPersonId = param.optString("forwardPersonId", null);
                forwardGroupName = param.optString("forwardGroupName", null);
                forwardSendTime = param.optString("forwardSendTime", null);
                forwardSendTimestamp = param.optLong("forwardSendTimestamp", 0L);
                replyPersonName = param.optString("replyPersonName", null);
                replyPersonId = param.optString("replyPersonId", null);
                replyMsgId = param.optString("replyMsgId", null);
                replyRootMsgId = param.optString("replyRootMsgId", null);
                msgReply = param.optString("msgReply", null);
                markBlocks = readMarkBlocks(param.optJSONArray("desc"));
            } catch (JSONException ignored) {
                // a param that is not JSON carries none of these fields
            }
        }
    }

    public String getReplyPersonName() {
        return replyPersonName;
    }

    public boolean isReplyMsg() {
        return !TextUtils.isEmpty(replyMsgId);
    }

    /** The quoted message as the reply header shows it: "name: text", or the text alone. */
    public String getMsgReplyForShowing() {
        String text = msgReply == null ? "" : msgReply;
        return TextUtils.isEmpty(replyPersonName) ? text : replyPersonName + ": " + text;
    }

    private static List<MarkBlock> readMarkBlocks(JSONArray desc) {
        if (desc == null || desc.length() == 0) {
            return null;
        }
        List<MarkBlock> blocks = new ArrayList<>(desc.length());
        for (int i = 0; i < desc.length(); i++) {
            JSONObject item = desc.optJSONObject(i);
            if (item == null) {
                continue;
            }
            MarkBlock block = new MarkBlock();
            block.setType(item.optString("type"));
            block.setData(item.optString("data"));
            block.setStart(item.optInt("start"));
            block.setLength(item.optInt("length"));
            block.setW(item.optInt("w"));
            block.setH(item.optInt("h"));
            blocks.add(block);
        }
        return blocks;
    }
}
