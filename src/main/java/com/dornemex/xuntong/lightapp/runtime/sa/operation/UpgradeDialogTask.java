/*
 * Shows the upgrade prompt on the main thread, comparing the local version from pair with the
 * remote version. The button press is handed to UpgradeDialogClickListener, which reads the
 * response and data held here.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.util.Pair;

import com.yhej.yzj.R;
import com.galvonex.request.GetEnableHybridAppReq;
import com.galvonex.ui.dialog.CommonDialog;

class UpgradeDialogTask implements Runnable {

    final EnableHybridAppResponse response;
    /*pair中的first,second分别代表version和channel*/
    final Pair<Integer, Integer> pair;
    /**
     * The remote version shown in the message; the remote channel is only in data.
     */
    final int version;
    final GetEnableHybridAppReq.ResponseData data;

    UpgradeDialogTask(EnableHybridAppResponse response,Pair<Integer,Integer> pair,
                      int version, GetEnableHybridAppReq.ResponseData data) {
        super();
        this.response = response;
        this.pair = pair;
        this.version = version;
        this.data = data;
    }

    @Override
    public void run() {
        new CommonDialog.Builder(response.owner.activity)
                .setTitle("升级到最新版本")
                .setMessage(String.format("当前应用版本:%d，线上最新版本:%d", pair.first, version))
                .setCancelable(false)
                .setPositiveButton(R.string.btn_dialog_ok, new UpgradeDialogClickListener(this))
                .show();
    }
}
