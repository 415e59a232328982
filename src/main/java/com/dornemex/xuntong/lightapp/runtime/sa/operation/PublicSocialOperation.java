/*
 * Runs social sharing to public accounts, except inside the app whose package name is
 * com.melvenix.client. There it marks the response failed with a not-supported message and returns
 * without calling super. In every other package it defers unchanged to
 * SocialShareOperation.execute.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.yhej.yzj.R;

import bridge.BridgeRequest;
import pc.JsResponse;
import db.ResourceUtils;

/**
 * 社交分享(公众号)
 * 
 */
public class PublicSocialOperation extends SocialShareOperation {

    public PublicSocialOperation(Activity activity) {
        super(activity);
    }

    /**
     * @see SocialShareOperation#execute(BridgeRequest, JsResponse)
     */
    @Override
    public void execute(BridgeRequest request, JsResponse response)
            throws Exception {
        // The check uses the application context, so it reflects the installed app rather than the
        // calling page.
        String packageName = MelvenixApplication.getAppContext().getPackageName();
        if (TextUtils.equals("com.melvenix.client", packageName)) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils
                    .getString(R.string.ext_social_not_support_public));
            return;
        }
        super.execute(request, response);
    }
}
