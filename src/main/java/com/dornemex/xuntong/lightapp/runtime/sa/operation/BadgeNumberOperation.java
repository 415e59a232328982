/*
 * Takes a badge count from a bridge request and hands it to the home-tab badge delegate found
 * among the operation's constructor arguments. The delegate lookup comes first, so a host without
 * one throws before any parameter is read. Missing params fail the call; otherwise the call
 * succeeds with no data.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.yhej.yzj.R;

import common.CommonUtils;
import delegate.IHomeTabBadgeDelegate;
import bridge.BridgeRequest;
import pc.JsResponse;

import org.json.JSONObject;

/**
 * 角标设置器
 *
 */
public class BadgeNumberOperation extends BaseJsOperation {

    public BadgeNumberOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        // A null from findArg means the host does not support badges; it is reported by throwing,
        // with the delegate type name in the message.
        final IHomeTabBadgeDelegate delegate = (IHomeTabBadgeDelegate) findArg(IHomeTabBadgeDelegate.class);
        if(delegate == null) {
            throw new IllegalArgumentException(activity.getString(R.string.not_support_use, "IHomeTabBadgeDelegate"));
        }

        final JSONObject params = request.getParams();
        response.setAsync(true);
        if (params == null) {
            response.fail(CommonUtils.getString(R.string.js_bridge_2));
            return;
        }

        // A missing or non-numeric badgeNumber falls back to 0, so {} sets the badge to 0.
        final int number = params.optInt("badgeNumber", 0);
        delegate.setBadgeNumber(number);
        this.response.succeedWith(null);
    }
}
