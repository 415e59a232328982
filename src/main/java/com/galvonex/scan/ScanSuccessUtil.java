package com.galvonex.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 处理扫码结果：链接（http(s)、应用自己的 cloudhub:// 等带 scheme 的内容）交给能打开它的页面，
 * 其它文本显示出来并可复制
 */
public class ScanSuccessUtil {

    private final Activity activity;

    public ScanSuccessUtil(Activity activity) {
        this.activity = activity;
    }

    public void handleResult(String result) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(result)) {
            return;
        }
        String text = result.trim();
        Uri uri = Uri.parse(text).normalizeScheme();
        if (!TextUtils.isEmpty(uri.getScheme()) && !text.contains(" ")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(uri.getScheme().startsWith("http") ? null : activity.getPackageName());
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException ignored) {
                // nothing opens it: show it as text
            }
        }
        showText(text);
    }

    private void showText(final String text) {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(android.R.string.copy, (dialog, which) -> {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
