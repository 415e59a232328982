package com.galvonex.update.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import logging.Logger;

/**
 * Receives the end of an app-update download ("com.galvonex.downloadsdk.update.DOWNLOAD_BROADCAST",
 * the file in extra "path") and opens the system installer on the downloaded package.
 */
public class DownloadReceiver extends BroadcastReceiver {

    public static final String EXTRA_PATH = "path";

    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra(EXTRA_PATH);
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            Logger.warning("DownloadReceiver", "no downloaded package: " + path);
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
