/*
 * Copies the current text of the TextView given at construction to the system clipboard as plain
 * text with the label "text", then shows a copy-success toast.
 */
package com.galvonex.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import common.StringRes;
import db.ToastUtils;

public class ClipboardHelper {
    private Context context;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    private TextView textView;

    public ClipboardHelper(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    /**
     * The text is read when this runs, not when the helper is built, so the view's latest contents
     * are copied; the clipboard manager is fetched again on each call.
     */
    public void copyToClipboard() {
        //获取剪贴板管理器：
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        clipData = ClipData.newPlainText("text", textView.getText().toString());
        // 将ClipData内容放到系统剪贴板里。
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.show(context, StringRes.toast_copy_text_success);
    }
}
