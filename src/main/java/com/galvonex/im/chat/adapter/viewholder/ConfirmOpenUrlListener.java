/*
 * Confirm-button handler for the dialog shown before opening a link that is not trusted. It keeps
 * the OpenUrlCallback only to reach the holder's activity, and opens the resolved URL there.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.view.View;

import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;

class ConfirmOpenUrlListener implements MyDialogBase.DialogClickListener {
    final OpenUrlCallback openUrlCallback;
    final String resolvedUrl;

    ConfirmOpenUrlListener(OpenUrlCallback openUrlCallback, String resolvedUrl) {
        this.openUrlCallback = openUrlCallback;
        this.resolvedUrl = resolvedUrl;
    }

    @Override
    public void onClick(View view) {
        // Opens the resolved URL, the one shown in the dialog.
        LightAppUIHelper.goToUrl(openUrlCallback.urlClickCallback.holder.activity, resolvedUrl);
    }
}
