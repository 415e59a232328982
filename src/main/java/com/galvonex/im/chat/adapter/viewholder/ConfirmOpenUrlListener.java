package com.galvonex.im.chat.adapter.viewholder;

import android.view.View;

import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;

class ConfirmOpenUrlListener implements MyDialogBase.DialogClickListener {
    final OpenUrlCallback openUrlCallback;

    ConfirmOpenUrlListener(OpenUrlCallback openUrlCallback) {
        this.openUrlCallback = openUrlCallback;
    }

    @Override
    public void onClick(View view) {
        // Opens the URL as first tapped, not the resolved one shown in the dialog.
        LightAppUIHelper.goToUrl(openUrlCallback.urlClickCallback.holder.activity, openUrlCallback.url);
    }
}
