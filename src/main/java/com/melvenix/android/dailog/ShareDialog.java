package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.SharedUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.yhej.yzj.R;

/**
 * The invite share sheet: its title, one button per way offered (WeChat chat, WeChat moments, text
 * message) that shares the invite, and a cancel button. A WeChat share's result comes as the
 * "com.galvonex.share.invitejoingroup" broadcast.
 */
public class ShareDialog extends Dialog {

    private final Activity activity;
    private String shareWay;
    private String title;

    public ShareDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.share_invite_dialog);
    }

    /** The ways to offer, comma separated (empty: all). */
    public void setShareWay(String shareWay) {
        this.shareWay = shareWay;
    }

    public void setTitle(String title) {
        this.title = title;
        ((TextView) findViewById(R.id.share_invite_title)).setText(title);
    }

    public void setCancelListener(View.OnClickListener listener) {
        findViewById(R.id.share_invite_cancel).setOnClickListener(listener);
    }

    @Override
    public void show() {
        LinearLayout ways = findViewById(R.id.share_invite_ways);
        ways.removeAllViews();
        for (final String way : ShareOtherDialog.WAYS) {
            if (!TextUtils.isEmpty(shareWay) && !("," + shareWay + ",").contains("," + way + ",")) {
                continue;
            }
            Button button = new Button(activity);
            button.setTag(way);
            button.setText("wechat".equals(way) ? R.string.account_and_safe_wechat
                    : "moment".equals(way) ? R.string.share_way_moment : R.string.share_way_sms);
            button.setOnClickListener(v -> shareBy(way));
            ways.addView(button);
        }
        super.show();
    }

    private void shareBy(String way) {
        dismiss();
        if ("sms".equals(way)) {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", title));
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXTextObject(title));
        message.description = title;
        new SharedUtil(activity).shareToWx(message, "moment".equals(way)
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession, SharedUtil.newTransaction("invite"));
    }
}
