/*
 * Fills the footer under file-type messages (msgType 4, 8 or 15) and handles taps on a file's
 * source folder. Type 15 shows a lock icon with a preview-only label. A type 8 message with a
 * folderId shows a "from folder" label and a clickable folder name. A tap checks that the group is
 * enabled, asks the server where the file now lives, and either opens that folder or offers a
 * dialog saying the file moved. An image entity with an appName overwrites the footer text last.
 */
package app.chat.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.yhej.yzj.R;
import com.galvonex.chatfile.ui.FolderDetailActivity;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import app.chatinfo.ChatGroupInfo;
import db.LoadingDialogManager;
import db.ResourceUtils;
import db.ToastUtils;
import pb.MsgCheckboxUtils;

import org.json.JSONObject;

/**
 * 文件消息
 */
public class FileMsgItemHolder {
    public View footer;
    public TextView text;
    public ImageView logo;
    public TextView extraText;
    private Activity activity;

    /**
     * The activity is kept for dialogs, toasts, the loading indicator and starting the folder
     * screens.
     */
    public FileMsgItemHolder(Activity cx, View rootView) {
        activity = cx;
        footer = rootView.findViewById(R.id.chatting_msg_item_footer);
        text = (TextView) rootView.findViewById(R.id.chatting_msg_item_footer_text);
        logo = (ImageView) rootView.findViewById(R.id.chatting_msg_item_footer_logo);
        extraText = (TextView) rootView.findViewById(R.id.extra_text);
    }

    /**
     * 检查群是否可用，可用时打开文件所在目录
     */
    private void checkGroupAndOpen(final FileMsgEntity entity, final ChatGroupInfo groupInfo) {
        Group group = groupInfo.group;
        // A null or disabled group gets an alert and sends no request.
        if (group != null && group.isEnable()) {
            openFileFolder(entity, groupInfo);
        } else {
            DialogUtils.showAlertDialog(activity, "", activity.getResources().getString(R.string.not_in_group_tips), activity.getResources().getString(R.string.confirm), null);
        }
    }

    /**
     * 打开文件和目录
     */
    private void openFileFolder(final FileMsgEntity entity, final ChatGroupInfo groupInfo) {
        // The loading dialog is shown before the request, and each callback, error or success,
        // dismisses it.
        LoadingDialogManager.getInstance().showLoading(activity, R.string.ext_256);
        com.dornemex.eas.eclite.message.FileInFolderRequest request = new com.dornemex.eas.eclite.message.FileInFolderRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onError(NetworkException exception) {
                LoadingDialogManager.getInstance().dismissLoading();
                ToastUtils.showToast(activity, ResourceUtils.getString(R.string.ext_495));
            }

            @Override
            protected void onSuccess(JSONObject result) {
                LoadingDialogManager.getInstance().dismissLoading();
                final String fileId = result.optString("fileId");
                // A fileId of "0" means the file sits in the root folder, so a local label is used
                // instead of the server name; for example "0" gives the root label and "12" gives
                // result's fileName.
                final String fileName = "0".equals(fileId) ? ResourceUtils.getString(R.string.root_foler) : result.optString("fileName");

                // A match with the folder recorded in the message means the file has not moved, so
                // the folder opens directly. optString returns "" rather than null, so this call
                // cannot throw, and a null folderId just compares false.
                if (fileId.equals(entity.folderId)) {
                    FolderDetailActivity.start(activity, fileId, groupInfo.group.isGroupManagerIsMe(), fileName, groupInfo.group.groupId, -1);
                } else {
                    DialogUtils.showOptionDialog(activity, null, String.format(activity.getString(R.string.file_has_moved), entity.name, fileName), ResourceUtils.getString(R.string.ext_580), null, activity.getString(R.string.go_immediately), new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("0".equals(fileId)) {//在根目录
                                // A root location opens the group file main screen keyed by
                                // groupInfo.groupId, while a subfolder opens FolderDetailActivity
                                // keyed by group.groupId.
                                GroupFileMainActivity.startWithAdmin(activity, groupInfo.groupId, groupInfo.group.isGroupManagerIsMe(), 0);
                            } else {//在子目录
                                FolderDetailActivity.start(activity, fileId, groupInfo.group.isGroupManagerIsMe(), fileName, groupInfo.group.groupId, -1);
                            }
                        }
                    });
                }
            }
        });
        // The request is configured after the callback is built and then handed to the shared
        // NetManager. The outcome arrives only through the callbacks above.
        request.setParams(groupInfo.groupId, entity.fileId, entity.msgId);
        NetManager.getInstance().sendRequest(request);
    }

    public void bind(RecMessageItem data, final ChatGroupInfo groupInfo) {
        // Every footer view is hidden first because the holder is reused across rows; the branches
        // below turn back on only what they need.
        footer.setVisibility(View.GONE);
        logo.setVisibility(View.GONE);
        text.setVisibility(View.GONE);

        extraText.setVisibility(View.GONE);
        int type = data.msgType;
        // Any other message type leaves the whole footer hidden.
        if (type != 4 && type != 8 && type != 15) {
            return;
        }
        //只能查看
        if (15 == type) {
            footer.setVisibility(View.VISIBLE);
            logo.setVisibility(View.VISIBLE);
            logo.setImageResource(R.drawable.fag_chatfile_jiami);
            text.setVisibility(View.VISIBLE);
            text.setText(R.string.only_preview);
            text.setTextColor(MelvenixApplication.getAppContext().getResources().getColor(R.color.fc5));
        } else if ("10204".equals(data.fromClientId) && data.isLeftShow() && !MsgCheckboxUtils.isEmojiOriginal(data)) {
            footer.setVisibility(View.GONE);
        }

        final FileMsgEntity entity = new FileMsgEntity(data);
        // The folder footer needs both type 8 and a non-empty folderId, so a type 8 message
        // without a folder keeps its footer hidden.
        if (!TextUtils.isEmpty(entity.folderId) && 8 == type) {
            //来自文件夹的文件
            footer.setVisibility(View.VISIBLE);
            logo.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            text.setTextColor(MelvenixApplication.getAppContext().getResources().getColor(R.color.fc2));
            text.setText(R.string.come_from_foler);
            extraText.setVisibility(View.VISIBLE);
            String folderName = entity.folderName;
            // A missing folder name shows as empty text, but the name stays clickable.
            extraText.setText(TextUtils.isEmpty(folderName) ? "" : folderName);
            // The listener captures this bind's entity and groupInfo, so a tap acts on the message
            // the row showed when it was last bound.
            extraText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkGroupAndOpen(entity, groupInfo);
                }
            });
        }

        //图标角标
        if (data instanceof ImageMsgEntity) {
            final ImageMsgEntity img = new ImageMsgEntity(data);
            // This writes into the same text view as the labels above, so a non-empty appName
            // replaces them. The logo's visibility is left untouched.
            if (!TextUtils.isEmpty(img.appName)) {
                footer.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
                text.setText(img.appName);
            }
        }
    }
}
