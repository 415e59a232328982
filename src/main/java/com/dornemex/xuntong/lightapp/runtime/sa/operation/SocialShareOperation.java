/*
 * Shares text, an image or a web link from a web page through a share dialog and reports which
 * share way the user picked. execute reads "shareWay", "shareType" and the JSON string
 * "shareContent". On the main thread it fills a MediaMessageFactory, tags it with a transaction
 * built from transactionTag, shares it through the dialog and registers this object for share
 * results. onReceive later matches the broadcast action and transaction tag, answers with the
 * result and unregisters. The dialog's own listener answers immediately only for the "sms" way.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.MediaMessageFactory;
import com.melvenix.android.util.SharedUtil;
import com.yhej.yzj.R;
import com.galvonex.utils.ImageEncodeUtils;

import org.json.JSONObject;

import db.ResourceUtils;
import codec.Base64Util;
import kd.ShareResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * Social Share Operation.
 */
public class SocialShareOperation extends BaseJsOperation implements ShareResultListener{
    /**
     * A fixed tag marks the transactions created here, so onReceive can ignore share results
     * carrying other tags.
     */
    private String transactionTag = "SocialShareOperationTAG";
    /**
     * shareWay is the way the page requested; shareResultWay is the way the user chose in the
     * dialog, and it is what the answers report.
     */
    private String shareWay = null;
    private String shareResultWay = null;
    /**
     * The dialog is created lazily and reused across calls, so each execute replaces its listener
     * and share way.
     */
    private ShareOtherDialog shareDialog;

    public SocialShareOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, final JsResponse response) throws Exception {
        // A null request returns with nothing set. Null params fail before setAsync, so neither
        // path calls send.
        if (request == null) {
            return;
        }

        final JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        response.setAsync(true);
        // From here on the response is async, and every answer is sent from inside this runnable
        // or from onReceive.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                shareWay = params.optString("shareWay");
                int shareType = params.optInt("shareType");
                String shareContent = params.optString("shareContent");

                if( shareDialog == null ) {
                    shareDialog = new ShareOtherDialog(activity);
                }

                shareDialog.setOnShareWayListener(new ShareOtherDialog.OnShareWayListener() {
                    @Override
                    public void onShareWaySelected(String shareWay) {
                        shareResultWay = shareWay;

                        // An empty selection is ignored and leaves the response pending.
                        if(TextUtils.isEmpty(shareResultWay)) {
                            return;
                        }

                        // Only "sms" is answered here; other ways wait for the broadcast handled
                        // in onReceive.
                        if("sms".equals(shareResultWay)) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("shareWay", shareResultWay);
                                response.setData(json);
                                response.send();
                            } catch (Exception e) {
                                response.setErrorMessage(e.getMessage());
                                response.send();
                            }
                        }
                    }
                });

                shareDialog.setShareWay(shareWay);

                MediaMessageFactory msg = new MediaMessageFactory();

                try {
                    // shareContent is itself a JSON string, and any failure in this block is logged
                    // and answered with an error.
                    JSONObject json = new JSONObject(shareContent);
                    String text = json.optString("text");
                    String imageData = json.optString("imageData");

                    // A data URL such as "data:image/png;base64,AAAA" is cut down to the part
                    // after "base64,", here "AAAA". Plain base64 passes through unchanged.
                    if(imageData.startsWith("data:") && imageData.split("base64,").length>1) {
                        imageData = imageData.split("base64,")[1];
                    }

                    // bytes is decoded for every share type but used only by type 2.
                    byte[] bytes = Base64Util.decode(imageData);
                    String title = json.optString("title");
                    String description = json.optString("description");
                    msg.thumbDataBase64 = json.optString("thumbData");

                    byte[] thumbBytes = ImageEncodeUtils.scaleBase64ToBytes(msg.thumbDataBase64);

                    // A scaled thumbnail above 32*1024 = 32768 bytes fails with code 413; exactly
                    // 32768 bytes passes.
                    if(thumbBytes!=null && thumbBytes.length>32*1024) {
                        response.setSuccess(false);
                        response.setCode(413);
                        response.setMessage(ResourceUtils.getString(R.string.check_send_thumbnail_more_32k));
                        response.send();
                        return;
                    }

                    String webpageUrl = json.optString("webpageUrl");
                    msg.shareType = shareType;

                    // Type 1 is text only, type 2 is an image from the decoded bytes, and type 3
                    // is a web page with title, description, thumbnail and URL. Any other type
                    // sets no content fields.
                    switch (shareType) {
                        case 1:
                            msg.shareContent = text;
                            shareDialog.setTextOnly(true);
                            break;
                        case 2:
                            msg.sharePhotoUrl = json.optString("sharePhotoUrl");
                            msg.thumbData = bytes;

                            // The bitmap is decoded from the same bytes only when none is set yet.
                            if(msg.bitmap==null) {
                                msg.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            }

                            break;
                        case 3:
                            msg.shareTitle = title;
                            msg.shareContent = description;
                            msg.thumbData = thumbBytes;
                            msg.shareUrl = webpageUrl;
                            // The icon URL is read only for type 3 and only for this one requested
                            // share way.
                            if("qq".equals(shareWay)){
                                msg.shareIconUrl = json.optString("shareIconUrl");
                            }

                            break;
                    }

                    // The transaction carries transactionTag so that onReceive can pick out this
                    // share's result.
                    msg.transaction = SharedUtil.newTransaction(transactionTag);
                    shareDialog.share(msg);
                    // Registration happens only when nothing above threw; on an exception the
                    // error is sent instead and nothing is registered.
                    getResultListener().register(SocialShareOperation.this);
                } catch(Exception e) {
                    e.printStackTrace();
                    response.setErrorMessage(e.getMessage());
                    response.send();
                }
            }

        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action return early and leave the registration in place.
        if ( intent ==null || !"com.galvonex.share.invitejoingroup".equals(intent.getAction()) ) {
            return;
        }

        boolean isSuccess = intent.getBooleanExtra("isSuccess", false);

        JSONObject jsonObj = null;
        String transaction=intent.getStringExtra("extra_transaction");

        String extractTransactionTag = SharedUtil.extractTransaction(transaction);

        // A result with a different transaction tag also returns early without unregistering.
        if(!transactionTag.equals(extractTransactionTag)) {
            return;
        }

        // Whether an answer is sent depends on the requested shareWay being non-empty, but the
        // answer reports shareResultWay. An empty requested way sends nothing but still
        // unregisters.
        if(!TextUtils.isEmpty(shareWay)) {
             try {
                 if( isSuccess ) {
                     jsonObj = new JSONObject();
                     jsonObj.put("shareWay", shareResultWay);
                     response.setData(jsonObj);
                     response.send();
                 } else {
                     response.setErrorMessage(ResourceUtils.getString(R.string.js_bridge_1));
                     response.send();
                 }
             } catch (Exception e) {
                 response.setErrorMessage(e.getMessage());
                 response.send();
             }
        }

        // Unregistering here ends listening for this share after the first matching result.
        getResultListener().unregister(this);
    }

}
