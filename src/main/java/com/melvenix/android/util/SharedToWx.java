package com.melvenix.android.util;

import android.content.Context;
import android.content.Intent;

/**
 * Pays through WeChat for a light app page. WeChat's SDK is not part of this build, so no payment
 * can be made: the result is reported at once, the way WeChat's pay result reaches the app (the
 * "com.galvonex.share.invitejoingroup" broadcast with "extra_errCode"), as failed (-1), unpaid.
 */
public class SharedToWx {

    static final String ACTION_RESULT = "com.galvonex.share.invitejoingroup";
    static final int ERR_COMM = -1;

    private final Context context;

    public SharedToWx(Context context) {
        this.context = context;
    }

    public void pay(String partnerId, String prepayId, long timestamp, String nonceStr, String packageValue,
                    String signType, String paySign) {
        Intent result = new Intent(ACTION_RESULT);
        result.setPackage(context.getPackageName());
        result.putExtra("extra_errCode", ERR_COMM);
        context.sendBroadcast(result);
    }
}
