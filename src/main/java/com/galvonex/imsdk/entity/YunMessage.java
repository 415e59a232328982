/*
 * Models one chat message, built from server JSON by parse, copied with clone, and passed between
 * components as a Parcelable or Serializable. parse reads the core fields and then walks an
 * optional "extFields" array. It maps four known dataKeys into typed fields and stores every key
 * not in ExcludedDataKeys.KEYS as raw text in extFieldsMap. The parceled form covers only a subset
 * of fields: fromUserXtUpTime, quickExprs, replyCount, solitaireJSON, extFieldsMap and pinJson are
 * not written, so a message rebuilt from a Parcel lacks them.
 */
package com.galvonex.imsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import logging.Logger;

import com.dornemex.eas.eclite.model.MsgQuickExpr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import extfields.ExcludedDataKeys;

import util.AsyncExecutors;

public class YunMessage implements Cloneable, Parcelable, Serializable {
    public String content;         //消息内容
    public String fromUserId;      //消息发送者的用户id
    public int msgLen;        //消息长度
    public int status;             //消息发送状态
    public String sendTime;     //客户端发送时间
    public int direction;         //消息来源方向
    public int msgType;        //消息类型
    public String msgId;              //消息id
    public String nickname;             //消息发送者昵称
    public String sourceMsgId;               //转发或者评论指向的源消息id
    public String fromClientId;            //消息发送客户端id
    public String param;                 //消息内容参数
    public String clientMsgId;           //客户端消息id
    public String fromUserXtUpTime;
    /**
     * Null until parse finds at least one valid quickExpr entry.
     */
    public List<MsgQuickExpr> quickExprs;
    public int replyCount;
    public String solitaireJSON;
    /**
     * Null unless parse meets at least one extFields entry whose key is not excluded.
     */
    public Map<String, String> extFieldsMap;

    public String publicId;
    public String pinJson;

    /**
     * 通知状态
     */
    public int notifyStatus = 1;
    /**
     * 通知类型
     */
    public int notifyType;
    /**
     * 通知描述
     */
    public String notifyDesc;

    public String groupId;

    public String userId;
    public boolean important = false;

    public String localPath; //本地缓存路径

    public boolean traceless;

    /**
     * 相关文件的保存路径
     */
    public List<String> filePath;


    /**
     * Builds a new message from one JSON object. Fields that parse does not read, such as groupId
     * and the notify fields, stay at their defaults.
     */
    public static YunMessage parse(JSONObject obj) throws Exception {
        YunMessage msg = new YunMessage();

        // The core fields are read through the AsyncExecutors helpers, and the optional ones below
        // through optString.
        msg.msgId = AsyncExecutors.getString(obj, "msgId");
        msg.clientMsgId = AsyncExecutors.getString(obj, "clientMsgId");
        msg.fromUserId = AsyncExecutors.getString(obj, "fromUserId");
        msg.nickname = AsyncExecutors.getString(obj, "nickname");
        msg.sendTime = AsyncExecutors.getString(obj, "sendTime");
        msg.content = AsyncExecutors.getString(obj, "content");
        msg.msgLen = AsyncExecutors.getInt(obj, "msgLen");
        msg.msgType = AsyncExecutors.getInt(obj, "msgType");
        msg.status = AsyncExecutors.getInt(obj, "status");
        msg.direction = AsyncExecutors.getInt(obj, "direction");
        // optString gives "" for a missing key, so these four fields are never null after parse.
        msg.sourceMsgId = obj.optString("sourceMsgId");
        msg.fromClientId = obj.optString("fromClientId");
        msg.param = obj.optString("param");
        msg.fromUserXtUpTime = obj.optString("fromUserXtUpTime");
        // With no "extFields" array, parse returns only the core fields.
        JSONArray msgExtFields = obj.optJSONArray("extFields");
        if (msgExtFields != null) {
            for (int i = 0; i < msgExtFields.length(); i++) {
                JSONObject extField = msgExtFields.optJSONObject(i);
                if (extField != null) {
                    String dataKey = extField.optString("dataKey");
                    // An entry counts only if both expr and personId are non-empty. For example,
                    // data [{"expr":"ok","personId":"p1"},{"expr":""}] adds one MsgQuickExpr.
                    // Repeated quickExpr entries add to the same list.
                    if ("quickExpr".equals(dataKey)) {
                        JSONArray data = extField.optJSONArray("data");
                        if (data != null) {
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject quickExpr = data.optJSONObject(j);
                                if (quickExpr != null) {
                                    String expr = quickExpr.optString("expr");
                                    String personId = quickExpr.optString("personId");
                                    if (!TextUtils.isEmpty(expr) && !TextUtils.isEmpty(personId)) {
                                        if (msg.quickExprs == null) {
                                            msg.quickExprs = new ArrayList<>();
                                        }
                                        msg.quickExprs.add(new MsgQuickExpr(expr, personId));
                                    }
                                }
                            }
                        }
                    } else if ("replyCount".equals(dataKey)) {
                        // optInt gives 0 when "data" is missing or not numeric. A later replyCount
                        // entry overwrites an earlier one.
                        int replyCount = extField.optInt("data");
                        Logger.debug("yzj-im", "SOURCE of replyCount chg: msglist" + ", rc=" + replyCount);
                        msg.replyCount = replyCount;
                    } else if ("solitaire".equals(dataKey)) {
                        // Kept as JSON text, and only when "data" is an array; otherwise
                        // solitaireJSON stays null.
                        JSONArray data = extField.optJSONArray("data");
                        if (data != null) {
                            msg.solitaireJSON = data.toString();
                        }
                    } else if ("pin".equals(dataKey)) {
                        // Kept as JSON text, and only when "data" is an object.
                        JSONObject data = extField.optJSONObject("data");
                        if (data != null) {
                            msg.pinJson = data.toString();
                        }
                    }
                    // Runs for every entry, including the four keys handled above, unless the key
                    // is excluded. Arrays and objects are stored as their JSON text. An entry with
                    // no dataKey is stored under "", and a repeated key keeps the last value.
                    if (!ExcludedDataKeys.KEYS.contains(dataKey)) {
                        if (msg.extFieldsMap == null) {
                            msg.extFieldsMap = new HashMap<>();
                        }
                        msg.extFieldsMap.put(dataKey, extField.optString("data"));
                    }
                }
            }
        }


        return msg;


    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return o;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the private Parcel constructor field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeInt(this.direction);
        dest.writeString(this.fromClientId);
        dest.writeString(this.fromUserId);
        dest.writeString(this.msgId);
        dest.writeInt(this.msgLen);
        dest.writeInt(this.msgType);
        dest.writeString(this.nickname);
        dest.writeString(this.param);
        dest.writeString(this.sendTime);
        dest.writeString(this.sourceMsgId);
        dest.writeInt(this.status);
        dest.writeString(this.clientMsgId);
        dest.writeString(this.notifyDesc);
        dest.writeInt(this.notifyType);
        dest.writeInt(this.notifyStatus);
        // Booleans travel as ints, 1 for true and 0 for false.
        dest.writeInt(this.important ? 1 : 0);
        dest.writeString(this.groupId);
        dest.writeString(this.userId);
        dest.writeString(this.publicId);
        dest.writeString(this.localPath);
        dest.writeInt(this.traceless ? 1 : 0);
        dest.writeStringList(this.filePath);
    }

    public YunMessage() {
    }

    /**
     * Private, so only CREATOR rebuilds messages from a Parcel; the read order mirrors
     * writeToParcel.
     */
    private YunMessage(Parcel in) {
        this.content = in.readString();
        this.direction = in.readInt();
        this.fromClientId = in.readString();
        this.fromUserId = in.readString();
        this.msgId = in.readString();
        this.msgLen = in.readInt();
        this.msgType = in.readInt();
        this.nickname = in.readString();
        this.param = in.readString();
        this.sendTime = in.readString();
        this.sourceMsgId = in.readString();
        this.status = in.readInt();
        this.clientMsgId = in.readString();
        this.notifyDesc = in.readString();
        this.notifyType = in.readInt();
        this.notifyStatus = in.readInt();
        this.important = in.readInt() != 0;
        this.groupId = in.readString();
        this.userId = in.readString();
        this.publicId = in.readString();
        this.localPath = in.readString();
        // Any nonzero int reads back as true.
        this.traceless = in.readInt() == 0 ? false : true;
        // filePath has no initializer, so a new list is created here for readStringList to fill.
        if (null == filePath) {
            filePath = new ArrayList<String>();
        }
        in.readStringList(this.filePath);
    }

    /**
     * The Parcelable framework uses this to rebuild messages and arrays of messages, including the
     * lastMsg of a parceled ChatGroup.
     */
    public static final Creator<YunMessage> CREATOR = new Creator<YunMessage>() {
        @Override
        public YunMessage createFromParcel(Parcel source) {
            return new YunMessage(source);
        }

        @Override
        public YunMessage[] newArray(int size) {
            return new YunMessage[size];
        }
    };
}
