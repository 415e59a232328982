package com.dornemex.eas.eclite.model;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.galvonex.im.MarkBlock;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import timeutil.TimeUtils;

/**
 * An outgoing chat message before it is sent (see im.message.SendCallback). Every field is posted
 * to the server as a parameter of the same name (SendMessageRequest); the bundle carries local
 * extras (voice file, "isOriginImage") that are not sent.
 */
public class SendMessageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** msgType of a text message. */
    private static final int TYPE_TEXT = 2;
    /** msgType of an image message. */
    private static final int TYPE_IMAGE = 4;
    /** msgType of a news (picture and text) message. */
    private static final int TYPE_NEWS = 6;
    /** msgType of an app or web page share. */
    private static final int TYPE_APP_SHARE = 7;
    /** msgType of a file (also video) message. */
    private static final int TYPE_FILE = 8;

    public String msgId;
    public String groupId;
    /** The person the message goes to when there is no group yet (a new one-to-one chat). */
    public String toUserId;
    /** The public account the message goes to, if any. */
    public String publicId;
    public int msgType;
    public String content;
    /** Type-specific data as JSON text. */
    public String param;
    /** Length of the message: seconds of a voice or video, bytes of a file. */
    public int msgLen;
    public String sendTime;
    /** Local file of an image, voice or video message. */
    public String localPath;
    /** Local path and server id of the message's file, in that order. */
    public List<String> filePath;
    /** Extension of the message's file. */
    public String ext;
    public String size;
    /** 1 when the image is a GIF. */
    public int isGif;
    public boolean isVideo;
    public boolean traceless;
    public boolean important;
    /** Name of the sender of a forwarded message. */
    public String name;
    /** Where the forwarded message comes from (the share title type of the forward picker). */
    public int forwardType;
    public String forwardPersonName;
    public String forwardGroupName;
    public String forwardSendTime;
    public String replyMsgId;
    public String replyRootMsgId;
    public String replyPersonName;
    public String replyPersonId;
    public String replySummary;
    public String replyTitle;
    public String replyImgUrl;
    public String replyURI;
    public int replyType;
    /** @-mentions and other marks of a text message. */
    public List<MarkBlock> markBlocks;

    private transient Bundle bundle;

    /** Local extras of the message, not sent to the server. */
    public Bundle getBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * The message as it is shown in the chat list: sent by the current user, with the server's
     * group when the answer names one (a new one-to-one chat), status 5 when sending failed.
     */
    public RecMessageItem changeToRec(SendMessageResponse resp) {
        RecMessageItem item = new RecMessageItem();
        item.msgId = msgId;
        item.groupId = groupId;
        item.msgType = msgType;
        item.content = content;
        item.paramJson = param;
        item.msgLen = msgLen;
        item.sendTime = sendTime;
        item.localPath = localPath;
        item.isGif = isGif;
        item.important = important;
        item.direction = 1;
        item.fromUserId = Me.get().id;
        item.nickname = Me.get().name;
        if (resp != null) {
            if (!TextUtils.isEmpty(resp.getGroupId())) {
                item.groupId = resp.getGroupId();
            }
            item.status = resp.isSuccess() ? 1 : 5;
        } else {
            item.status = 3;
        }
        return item;
    }

    /** A received message turned back into one to send again (resend, forward). */
    public static SendMessageItem changeFromRecMessageItem(RecMessageItem rec) {
        if (rec == null) {
            return null;
        }
        SendMessageItem item = new SendMessageItem();
        item.msgId = rec.msgId;
        item.groupId = rec.groupId;
        item.msgType = rec.msgType;
        item.content = rec.content;
        item.param = rec.paramJson;
        item.msgLen = rec.msgLen;
        item.sendTime = rec.sendTime;
        item.localPath = rec.localPath;
        item.isGif = rec.isGif;
        item.important = rec.important;
        return item;
    }

    /** A received message to forward; forwardType tells the picker where it comes from. */
    public static SendMessageItem fromRecMsgForShare(RecMessageItem rec, int forwardType) {
        SendMessageItem item = changeFromRecMessageItem(rec);
        item.msgId = null;
        item.groupId = null;
        item.name = rec.nickname;
        item.forwardType = forwardType;
        return item;
    }

    /** A news message to forward: its param gets the group it comes from. */
    public static SendMessageItem fromNewsForShare(String groupName, RecMessageItem rec, int forwardType, Group group) {
        SendMessageItem item = fromRecMsgForShare(rec, forwardType);
        item.msgType = TYPE_NEWS;
        JSONObject json = toJson(rec.paramJson);
        try {
            json.put("groupName", groupName);
            if (group != null) {
                json.put("groupId", group.groupId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.param = json.toString();
        return item;
    }

    /** A web page to share, as an app-share message. */
    public static SendMessageItem fromWebForShare(String url, String title, String content, String logo, String appName) {
        SendMessageItem item = new SendMessageItem();
        item.msgType = TYPE_APP_SHARE;
        item.content = TextUtils.isEmpty(content) ? title : content;
        JSONObject json = new JSONObject();
        try {
            json.put("webpageUrl", url);
            json.put("title", title);
            json.put("content", content);
            json.put("thumbUrl", logo);
            json.put("appName", appName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.param = json.toString();
        return item;
    }

    public static SendMessageItem fromFileForShare(KdFileInfo file) {
        return fromFileForShare(file, null);
    }

    /** A file to share; the text of template (if any) goes along as content. */
    public static SendMessageItem fromFileForShare(KdFileInfo file, SendMessageItem template) {
        SendMessageItem item = new SendMessageItem();
        item.msgType = TYPE_FILE;
        item.content = file.getFileName();
        item.ext = file.getFileExt();
        JSONObject json = new JSONObject();
        try {
            json.put("file_id", file.getFileId());
            json.put("name", file.getFileName());
            json.put("ext", file.getFileExt());
            json.put("ftype", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.param = json.toString();
        copyTarget(template, item);
        return item;
    }

    /** A video file to share, with the id of its cover image and its length in seconds. */
    public static SendMessageItem fromVideoForShare(KdFileInfo file, String coverFileId, int videoLength, SendMessageItem template) {
        SendMessageItem item = fromFileForShare(file, template);
        item.isVideo = true;
        item.msgLen = videoLength;
        JSONObject json = toJson(item.param);
        try {
            json.put("ftype", 3);
            json.put("isVideo", true);
            JSONArray filePaths = new JSONArray();
            filePaths.put(coverFileId);
            filePaths.put(file.getFileId());
            json.put("filePath", filePaths);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.param = json.toString();
        return item;
    }

    /** The image of an image message: its local file when there is one, else its server file. */
    public static String getMsgImageUrl(RecMessageItem msg) {
        if (!TextUtils.isEmpty(msg.localPath) && new File(msg.localPath).exists()) {
            return "file://" + msg.localPath;
        }
        JSONObject json = toJson(msg.paramJson);
        String fileId = json.optString("file_id", json.optString("fileId"));
        return YzjRemoteUrlAssembler.toRemoteUrl(TextUtils.isEmpty(fileId) ? msg.content : fileId, null, null);
    }

    public static SendMessageItem buildSendMessageItemParam(SendMessageItem item) {
        return buildSendMessageItemParam(item, false, false);
    }

    /**
     * Gives the item what sending needs: a client msgId and send time when it has none, and in
     * its param the extension, GIF flag and size of an image or file. debug marks the param as a
     * debug message; local keeps the item on this device (no msgId from the server is awaited).
     */
    public static SendMessageItem buildSendMessageItemParam(SendMessageItem item, boolean debug, boolean local) {
        if (TextUtils.isEmpty(item.msgId)) {
            item.msgId = local ? "local_" + System.nanoTime() : String.valueOf(System.nanoTime());
        }
        if (TextUtils.isEmpty(item.sendTime)) {
            item.sendTime = TimeUtils.format(System.currentTimeMillis());
        }
        if (item.msgType == TYPE_IMAGE || item.msgType == TYPE_FILE || debug) {
            JSONObject json = toJson(item.param);
            try {
                if (item.msgType == TYPE_IMAGE || item.msgType == TYPE_FILE) {
                    if (!TextUtils.isEmpty(item.ext) && !json.has("ext")) {
                        json.put("ext", item.ext);
                    }
                    if (!json.has("isGif")) {
                        json.put("isGif", item.isGif);
                    }
                    if (!json.has("size") && item.msgLen > 0 && !item.isVideo && !json.optBoolean("isVideo")) {
                        json.put("size", item.msgLen);
                    }
                }
                if (debug) {
                    json.put("debug", true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            item.param = json.toString();
        }
        return item;
    }

    /**
     * Writes the @-mentions of the item's mark blocks into its param ("notifyTo" with the
     * mentioned ids, "notifyType" 1, the blocks as "desc"), then hands the item to callback.
     * A mention of everyone ("ALL") sets "notifyToAll" instead. onlyMe sends the notify only to
     * the current user's own ids (no one else is told).
     */
    public static void parseNotifyParamsByMarkBlocks(SendMessageItem item, String groupId, boolean onlyMe,
                                                     ValueCallback<SendMessageItem> callback) {
        if (item.markBlocks != null && !item.markBlocks.isEmpty() && item.msgType == TYPE_TEXT) {
            JSONObject json = toJson(item.param);
            JSONArray notifyTo = new JSONArray();
            JSONArray desc = new JSONArray();
            boolean toAll = false;
            for (MarkBlock block : item.markBlocks) {
                desc.put(block.toJSONObject());
                if ("at".equals(block.getType()) && !TextUtils.isEmpty(block.getData())) {
                    if ("ALL".equalsIgnoreCase(block.getData())) {
                        toAll = true;
                    } else if (!onlyMe || TextUtils.equals(block.getData(), Me.get().id)) {
                        notifyTo.put(block.getData());
                    }
                }
            }
            try {
                json.put("desc", desc);
                if (toAll && !onlyMe) {
                    json.put("notifyToAll", true);
                    json.put("notifyType", 1);
                } else if (notifyTo.length() > 0) {
                    json.put("notifyTo", notifyTo);
                    json.put("notifyType", 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            item.param = json.toString();
        }
        if (TextUtils.isEmpty(item.groupId)) {
            item.groupId = groupId;
        }
        callback.onReceiveValue(item);
    }

    private static void copyTarget(SendMessageItem from, SendMessageItem to) {
        if (from == null) {
            return;
        }
        to.groupId = from.groupId;
        to.toUserId = from.toUserId;
        to.publicId = from.publicId;
    }

    private static JSONObject toJson(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
