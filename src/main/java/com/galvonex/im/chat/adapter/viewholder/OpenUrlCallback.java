/*
 * Receives the result of resolving a tapped link and opens it in the message holder's activity.
 * URLs that UrlUtils.isTrustedUrl accepts open at once; any other URL opens only after the user
 * confirms a dialog that shows the resolved URL.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;

import com.yhej.yzj.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.web.ui.LightAppUIHelper;

import db.AppUtil;
import db.UrlUtils;

class OpenUrlCallback implements AppUtil.UrlCallback {
    final UrlClickCallback urlClickCallback;
    final String url;

    OpenUrlCallback(UrlClickCallback urlClickCallback, String url) {
        this.urlClickCallback = urlClickCallback;
        this.url = url;
    }

    @Override
    public void onResolved(String resolvedUrl, String title, String imageUrl) {

        // Only the resolved URL is checked and opened, not the URL that was first tapped.
        if (UrlUtils.isTrustedUrl(resolvedUrl)) {
            LightAppUIHelper.goToUrl(urlClickCallback.holder.activity, resolvedUrl);

        } else {
            Activity activity = urlClickCallback.holder.activity;
            // The cancel button gets no listener; the confirm button opens the URL through
            // ConfirmOpenUrlListener.
            DialogUtils.showConfirmDialog(activity,
                    resolvedUrl, activity.getString(R.string.open_outter_url_tips),
                    activity.getString(R.string.cancel),
                    null, activity.getString(R.string.sure),
                    new ConfirmOpenUrlListener(this, resolvedUrl));
        }

    }
}
