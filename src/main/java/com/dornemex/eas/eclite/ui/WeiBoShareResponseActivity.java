/*
 * Receives Weibo share responses from the launching intent or a later onNewIntent, shows the
 * outcome in a toast, rebroadcasts it under the invite-join-group share action and then finishes.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.yhej.yzj.R;

public class WeiBoShareResponseActivity extends SwipeBackActivity implements IWeiboHandler.Response {

    /**
     * Created once in onCreate, which also handles the first response; onNewIntent forwards later
     * intents only when it exists.
     */
    private IWeiboShareAPI shareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shareApi == null) {
            shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            shareApi.handleWeiboResponse(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareApi != null) {
            shareApi.handleWeiboResponse(intent, this);
        }
    }

    /**
     * Maps the Weibo errCode: 0 becomes success with 0, 1 becomes cancel with -2, and anything
     * else becomes unknown with -1. For example, errCode 3 shows the unknown toast and sends
     * extra_errCode -1. The broadcast also carries the transaction and the source "weibo", and the
     * screen finishes after sending.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        Intent intent = new Intent("com.galvonex.share.invitejoingroup");
        int errCode;
        boolean isSuccess = false;
        int resId;
        switch (baseResponse.errCode) {
            case 0:
                resId = R.string.errcode_success;
                isSuccess = true;
                errCode = 0;
                break;
            case 1:
                resId = R.string.errcode_cancel;
                errCode = -2;
                break;
            default:
                resId = R.string.errcode_unknown;
                errCode = -1;
                break;
        }
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("extra_errCode", errCode);
        intent.putExtra("extra_transaction", baseResponse.transaction);
        intent.putExtra("extra_share_from", "weibo");
        WeiBoShareResponseActivity.this.sendBroadcast(intent);
        finish();
    }
}
