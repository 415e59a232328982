package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.utils.ImageEncodeUtils;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares chat content with other apps through the system share sheet, and pages' content and mini
 * programs with WeChat through its Open SDK. A WeChat share carries a transaction ("tag_time"); its
 * result comes back as the "com.galvonex.share.invitejoingroup" broadcast with that transaction.
 */
public final class SharedUtil {

    static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private final Activity activity;
    private final IWXAPI api;

    public SharedUtil(Activity activity) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    /** A transaction for a share tagged tag. */
    public static String newTransaction(String tag) {
        return tag + "_" + System.currentTimeMillis();
    }

    /** The tag of a transaction made by newTransaction; null for none. */
    public static String extractTransaction(String transaction) {
        if (transaction == null || transaction.lastIndexOf('_') < 0) {
            return transaction;
        }
        return transaction.substring(0, transaction.lastIndexOf('_'));
    }

    /**
     * Shares a mini program card to a WeChat chat; thumbData is Base64. Answers the share's
     * transaction.
     */
    public String shareMiniProgram(String webpageUrl, int miniprogramType, String userName, String path,
                                   String title, String description, String thumbData, boolean withShareTicket) {
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = webpageUrl;
        program.miniprogramType = miniprogramType;
        program.userName = userName;
        program.path = path;
        program.withShareTicket = withShareTicket;
        WXMediaMessage message = new WXMediaMessage(program);
        message.title = title;
        message.description = description;
        message.thumbData = ImageEncodeUtils.scaleBase64ToBytes(thumbData);
        String transaction = newTransaction("miniProgram");
        shareToWx(message, SendMessageToWX.Req.WXSceneSession, transaction);
        return transaction;
    }

    /**
     * Sends message to WeChat in scene. When WeChat does not take it (not installed), the failed
     * result is reported at once, the way WeChat's result reaches the app.
     */
    public boolean shareToWx(WXMediaMessage message, int scene, String transaction) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = message;
        req.scene = scene;
        if (api.sendReq(req)) {
            return true;
        }
        Intent result = new Intent("com.galvonex.share.invitejoingroup");
        result.setPackage(activity.getPackageName());
        result.putExtra("isSuccess", false);
        result.putExtra("extra_errCode", -1);
        result.putExtra("extra_transaction", transaction);
        activity.sendBroadcast(result);
        return false;
    }

    /** Sends bitmap as a picture to a WeChat chat, or to the moments when timeline. */
    public boolean shareImage(Activity activity, boolean timeline, Bitmap bitmap) {
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        return shareToWx(message, timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession,
                newTransaction("img"));
    }

    /** Asks WeChat to pick invoices from its card package; false when WeChat could not be asked. */
    public boolean chooseInvoiceCards(String cardSign, String timeStamp, String nonceStr, String signType) {
        ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
        req.appId = WX_APP_ID;
        req.cardType = "INVOICE";
        req.cardSign = cardSign;
        req.timeStamp = timeStamp;
        req.nonceStr = nonceStr;
        req.signType = signType;
        req.canMultiSelect = "1";
        return api.sendReq(req);
    }

    /** Opens a WeChat mini program; false when WeChat could not be asked (not installed). */
    public boolean launchMiniProgram(int miniProgramType, String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.miniprogramType = miniProgramType;
        req.userName = userName;
        req.path = path;
        return api.sendReq(req);
    }

    /**
     * Shares the text of msg. title heads the share (null: the group's name, for shareTitleType 1
     * only when the group is known); shareTitleType 1 names the chat the message comes from.
     */
    public static void shareMessage(Context context, RecMessageItem msg, String title, int shareTitleType, Group group) {
        if (msg == null || TextUtils.isEmpty(msg.content)) {
            return;
        }
        String subject = title;
        if (subject == null && shareTitleType == 1 && group != null) {
            subject = group.groupName;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, msg.content);
        if (!TextUtils.isEmpty(subject)) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        Intent chooser = Intent.createChooser(send, subject);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
