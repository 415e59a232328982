/*
 * Shares a received message or a web page from an Activity. shareMessage builds a SendMessageItem,
 * either from the page URL and title or from the given message, and hands it to the forward flow.
 * shareWebPage builds a MediaMessageFactory message and passes it to a ShareOtherDialog.
 */
package app.hybrid;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.MediaMessageFactory;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;

import db.ActivityIntentTools;
import db.StringUtils;

import org.json.JSONObject;

public class ShareHelper {


    public static void shareMessage(Activity activity,
                                    RecMessageItem item,
                                    int pos,
                                    Group group,
                                    String shareUrl,
                                    String shareTitle,
                                    String title) {
        SendMessageItem sendMessageItem = null;
        if (null == item) {
            // Without a message the shared title is shareTitle, or title when shareTitle is empty.
            sendMessageItem = SendMessageItem.fromWebForShare(shareUrl, TextUtils.isEmpty(shareTitle) ? title : shareTitle, null, null,
                    null);
        } else {
            // A null group gives an empty group name.
            String groupName = null == group ? "" : group.groupName;
            if (item.msgType == 6) {
                //图文消息单独处理
                sendMessageItem = SendMessageItem
                        .fromNewsForShare(groupName, item, pos, group);
            } else {
                sendMessageItem = SendMessageItem
                        .fromRecMsgForShare(item, pos);
            }
            // When shareUrl is set it replaces webpageUrl in the item's JSON params; if parsing
            // fails the params stay as built.
            try {
                JSONObject jsonObject = new JSONObject(sendMessageItem.param);
                if (!StringUtils.isEmpty(shareUrl)) {
                    jsonObject.put("webpageUrl", shareUrl);
                }
                sendMessageItem.param = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendMessageItem.msgType = 7;
            // The nanosecond clock as a decimal string gives each forwarded item its own id.
            sendMessageItem.msgId = System.nanoTime() + "";
        }
        //分享转发出去
        ActivityIntentTools.forwardShareItem(activity, sendMessageItem, true, false);
    }

    public static void shareWebPage(Activity activity,
                                    RecMessageItem item,
                                    int fromType,
                                    Group group,
                                    String shareUrl,
                                    String shareTitle,
                                    String title) {
        ShareOtherDialog shareOtherDialog = new ShareOtherDialog(activity);
        shareOtherDialog.setShowForward(true);
        shareOtherDialog.setOnShareWayListener(null);
        MediaMessageFactory msg = null;
        // A non-empty shareTitle replaces title, which only the web-page message uses.
        if (!TextUtils.isEmpty(shareTitle)) {
            title = shareTitle;
        }
        if (null == item) {
            msg = MediaMessageFactory.genMediaMsgFromWeb(shareUrl, title, null, null, null);
        } else {
            msg = MediaMessageFactory.getMediaMsgFromRecMsg(item, fromType, group);
            // Both fields are assigned even when empty or null, overwriting whatever the factory
            // set.
            msg.shareTitle = shareTitle;
            msg.shareUrl = shareUrl;
            // Other message types leave the dialog's external-share setting at its default.
            switch (item.msgType) {
                case 2:
                    shareOtherDialog.setHideExternalShare(true);
                    break;
                case 6:
                    shareOtherDialog.setHideExternalShare(false);
                    break;
            }
        }
        shareOtherDialog.setShowExtraItems(false);
        // The dialog is asked to share only when a message was built.
        if (null != msg) {
            shareOtherDialog.share(msg);
        }

    }
}
