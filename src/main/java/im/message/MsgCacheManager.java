/*
 * Keeps the local message cache in step with sending. Before a send it stamps a send time and
 * stores the outgoing message as a received-style item. After a successful send it replaces that
 * entry with the server's version; after a failure it marks the entry failed by group and message
 * ID. Type 9 messages are never cached before sending. After success they are handled only when
 * they are withdraw messages, and after failure they are ignored.
 */
package im.message;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.entity.SendErrorCodes;

import logging.Logger;

import db.StringUtils;

import util.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import messages.MsgCheckboxUtils;

/**
 * 负责消息的本地缓存逻辑
 *
 */
public class MsgCacheManager {
    /**
     * 消息发送前的缓存操作<br>
     * 1. 对自发消息生成前端自用时间戳
     * 2. 有publicId或groupId时，将自发送消息转为接收消息，然后缓存。
     *
     * @param msg 消息实体
     */
    public static void cacheBeforeSend(SendMessageItem msg) {
        Logger.info("yzj-im", "CacheMsgManager cacheBeforeSend start, thread name = " + Thread.currentThread().getName());
        if (msg.msgType == 9) {// msgType为9的消息不本地缓存
            return;
        }

        // An existing sendTime is kept. Otherwise the current time is formatted, so the cached
        // copy has a time to sort by.
        if (TextUtils.isEmpty(msg.sendTime)) {
            msg.sendTime = TimeUtils.format(System.currentTimeMillis());
        }

        // Nothing is cached when both publicId and groupId are empty. The converted item takes the
        // message's send time and is saved to both the group cache and the public-account cache.
        if (!TextUtils.isEmpty(msg.publicId) || !TextUtils.isEmpty(msg.groupId)) {
            RecMessageItem item = msg.changeToRec(null);
            item.sendTime = msg.sendTime;
            Cache.saveMsg(msg.groupId, item, false, "cache_before_send");
            Cache.savePublicMsg(msg.publicId,msg.groupId,item);
        }
        Logger.info("yzj-im", "CacheMsgManager cacheBeforeSend end");
    }

    /**
     * 消息发送后的缓存操作：<br>
     * 服务器端持久化消息的状态更新，msgId更新，将自发送消息转为接收消息。然后刷新缓存操作<br>
     *
     * @param result 消息发送结果
     * @param msg    本地已发送消息体
     */
    public static void cacheAfterSend(SendMessageResponse result, SendMessageItem msg) {
        Logger.info("yzj-im", "CacheMsgManager cacheAfterSend start, thread name = " + Thread.currentThread().getName());
        if (result.isOk()) {
            // 成功，更新mesageItem，将自发消息转成收到消息
            if (msg.msgType == 9) {
                RecMessageItem item = msg.changeToRec(null);
                // Only withdraw messages continue from here. Their paramJson gets withdrawMsgType
                // set to replace, starting from an empty object when paramJson is empty. If
                // parsing fails, the error is printed and the item is still passed to the withdraw
                // handler with its old paramJson.
                if (item != null && MsgCheckboxUtils.ifWithdrawMsg(item)) {
                    try {
                        JSONObject jsonObject = null;
                        if (TextUtils.isEmpty(item.paramJson)) {
                            jsonObject = new JSONObject();
                        } else {
                            jsonObject = new JSONObject(item.paramJson);
                        }
                        jsonObject.put("withdrawMsgType", "replace");
                        item.paramJson = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MsgCacheItem.handleWithdrawEventMsg(null, msg.groupId, item);
                }
            } else{
                // The temporary item holds only msgId, which is all the delete needs. The group
                // used is result.getGroupId(), not msg.groupId, and a failed delete is only
                // logged.
                RecMessageItem item = new RecMessageItem();
                item.msgId = msg.msgId;
                //此处删除，只保留最新的一条消息
                try {
                    if(!StringUtils.isEmpty(item.msgId)) {
                        /*删除相同的groupId中的相同消息ID*/
                        Cache.deleteMsg(result.getGroupId(), item);
                    }
                } catch (Exception e) {
                    Logger.error("ChatActivity","deleteMsg: " + e.getMessage());
                }

                // The saved item is rebuilt from the server result, so it carries the server's
                // state rather than the local draft.
                item = msg.changeToRec(result);
                Cache.saveMsg(result.getGroupId(), item, false, "cache_after_send");
                Cache.savePublicMsg(msg.publicId,result.getGroupId(),item);
            }
        } else if (msg.msgType != 9) {
            // 5 为发送失败状态
            MsgCacheItem.updateState(msg.groupId, msg.msgId, 5);
            // For error codes meant to be shown, result.getError() is stored at
            // __android_local_param.send_fail_err_msg in the message's param JSON. A null or
            // unparsable param starts from a new object. An existing __android_local_param object
            // is reused, so its other keys are kept.
            if (SendErrorCodes.shouldShowErrorMsg(result.getErrorCode())) {
                JSONObject json = null;
                if (msg.param != null) {
                    try {
                        json = new JSONObject(msg.param);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (json == null) {
                    json = new JSONObject();
                }
                if (json.optJSONObject("__android_local_param") == null) {
                    try {
                        json.put("__android_local_param", new JSONObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (json.optJSONObject("__android_local_param") != null) {
                    try {
                        json.optJSONObject("__android_local_param").put("send_fail_err_msg", result.getError());
                        MsgCacheItem.updateParamJsonStr(msg.groupId, msg.msgId, json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The group is refreshed after every failed send that is not type 9, whether or not an
            // error text was stored.
            new XTMessageDataHelper(MelvenixApplication.getAppContext(), 0, null).refreshGroup(msg.groupId);
        }

        Logger.info("yzj-im", "CacheMsgManager cacheAfterSend end");

    }
}
