package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.melvenix.android.domain.MediaMessageFactory;
import com.melvenix.android.util.SharedUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.yhej.yzj.R;

import db.ActivityIntentTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享/更多操作面板
 */
public class ShareOtherDialog {

    /** The ways offered: a WeChat chat, WeChat moments, a text message. */
    static final List<String> WAYS = Arrays.asList("wechat", "moment", "sms");

    /**
     * 面板里的一项：文字、图标和点击后的动作
     */
    public static class MenuItem {
        public int textRes;
        public int iconRes;
        public View.OnClickListener listener;
    }

    /** Told the way picked in the panel. */
    public interface OnShareWayListener {
        void onShareWaySelected(String shareWay);
    }

    private final Activity activity;
    private OnShareWayListener onShareWayListener;
    private String shareWay;
    private boolean textOnly;
    private boolean showForward;
    private boolean hideExternalShare;
    private boolean showExtraItems = true;

    public ShareOtherDialog(Activity activity) {
        this.activity = activity;
    }

    public void setOnShareWayListener(OnShareWayListener listener) {
        onShareWayListener = listener;
    }

    /** The ways to offer, comma separated (empty: all). */
    public void setShareWay(String shareWay) {
        this.shareWay = shareWay;
    }

    /** Shares the text alone, without image or page. */
    public void setTextOnly(boolean textOnly) {
        this.textOnly = textOnly;
    }

    /** Also offers forwarding the page to a chat in the app. */
    public void setShowForward(boolean showForward) {
        this.showForward = showForward;
    }

    /** Offers no way out of the app (only the forward, when shown). */
    public void setHideExternalShare(boolean hideExternalShare) {
        this.hideExternalShare = hideExternalShare;
    }

    /** Whether the panel shows extra items besides the share ways; it holds none so far. */
    public void setShowExtraItems(boolean showExtraItems) {
        this.showExtraItems = showExtraItems;
    }

    /** Offers the ways; the one picked shares msg. */
    public void share(final MediaMessageFactory msg) {
        final List<String> ways = new ArrayList<>();
        for (String way : TextUtils.isEmpty(shareWay) ? new String[0] : shareWay.split(",")) {
            if (WAYS.contains(way.trim())) {
                ways.add(way.trim());
            }
        }
        if (ways.isEmpty()) {
            ways.addAll(WAYS);
        }
        if (hideExternalShare) {
            ways.clear();
        }
        if (showForward) {
            ways.add(0, "forward");
        }
        String[] labels = new String[ways.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = activity.getString(wayLabel(ways.get(i)));
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.share_other_title)
                .setItems(labels, (dialog, which) -> shareBy(ways.get(which), msg))
                .show();
    }

    private static int wayLabel(String way) {
        if ("forward".equals(way)) {
            return R.string.share_way_forward;
        }
        if ("wechat".equals(way)) {
            return R.string.account_and_safe_wechat;
        }
        return "moment".equals(way) ? R.string.share_way_moment : R.string.share_way_sms;
    }

    private void shareBy(String way, MediaMessageFactory msg) {
        if (onShareWayListener != null) {
            onShareWayListener.onShareWaySelected(way);
        }
        String text = TextUtils.isEmpty(msg.shareUrl) ? msg.shareContent
                : (msg.shareTitle == null ? "" : msg.shareTitle + " ") + msg.shareUrl;
        if ("forward".equals(way)) {
            ActivityIntentTools.forwardShareItem(activity, SendMessageItem.fromWebForShare(msg.shareUrl,
                    msg.shareTitle, msg.shareContent, msg.shareIconUrl, null), true, false);
            return;
        }
        if ("sms".equals(way)) {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                    .putExtra("sms_body", text));
            return;
        }
        WXMediaMessage message;
        if (textOnly) {
            message = new WXMediaMessage(new WXTextObject(text));
            message.description = text;
        } else if (msg.shareType == 2) {
            message = new WXMediaMessage(new WXImageObject(msg.bitmap));
        } else {
            message = new WXMediaMessage(new WXWebpageObject(msg.shareUrl));
            message.title = msg.shareTitle;
            message.description = msg.shareContent;
            message.thumbData = msg.thumbData;
        }
        new SharedUtil(activity).shareToWx(message, "moment".equals(way)
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession, msg.transaction);
    }
}
