package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import logging.Logger;

import badge.BadgeEvent;

import app.chat.ChatMessageList;
import chat.input.SendButtonAnimator;
import contact.view.ChatMenuListener;
import chat.view.ChatView;

import com.bumptech.glide.Glide;
import com.didi.drouter.annotation.Router;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.yhej.yzj.R;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.im.BaseOperation;
import com.galvonex.im.ChatListener;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.MessageContent;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.publicaccounts.requests.PublicAccountUnreadRequest;
import com.galvonex.utils.SafeModeHelper;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.AtMentionUtils;

import db.ActivityIntentTools;
import db.ActivityUtils;
import db.BitmapUtils;
import db.CollectionHelper;
import db.StringUtils;

import fileaction.FileOpener;
import fileaction.FileSelector;

import imaging.BitmapUtil;

import indicator.EmotionPanelView;

import prefs.AppSettings;

import thumbnail.ThumbnailHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatView, ChatMenuListener, MarkBlockHelper.MarkBlockHost, ChatListener, BaseOperation, FileOpener, FileSelector {
    public String groupId;//群组 ID
    public Group currentGroup;//群组信息
    private ViewGroup contentContainer;
    String toUserId;
    PersonDetail personDetail;
    private String sessionKey;
    private String groupName;
    private String chatKey;
    private ViewGroup bottomContainer;
    private String chatTag;
    private ImageButton attachButton;
    public EditText inputEditText;
    private Runnable pendingKeyboardAction;
    private EmotionPanelView inputPanel;
    private TextView hintText;
    private SendButtonAnimator inputBar3;
    ChatViewModel viewModel;
    public ChatMessageList messageAdapter;
    private boolean isReady = false;
    private boolean inputLocked = false;
    public List<RecMessageItem> messageList = null;//消息列表
    private Handler uiHandler = null;

    private void hideKeyboardAndShowPanel(final View targetView, final int tabIndex) {
        // With the keyboard up, the tab switch is stored in pendingKeyboardAction instead of done
        // at once. With it already down, the tab switches immediately.
        if (isSoftKeyboardShowing()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean hideSucc = imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0,
                    new ResultReceiver(new Handler()) {

                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            Logger.debug("Chat_SoftKB", "ChatActivity 表情/加号点击，关闭软键盘成功 resultCode=" + resultCode);
                            // Only a RESULT_HIDDEN reply triggers the compensating
                            // onSoftKeyboardHide, 200 ms later.
                            if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                                //关闭软键盘成功
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.debug("Chat_SoftKB", "ChatActivity 表情/加号点击，关闭软键盘成功，补偿调用一次onSoftKeyboardHide ");

                                        onSoftKeyboardHide();
                                    }
                                }, 200);
                            }
                        }
                    });
            Logger.debug("Chat_SoftKB", "ChatActivity 表情/加号点击，调用hideSoftInputFromWindow完毕，hideSucc=" + hideSucc);

            pendingKeyboardAction = new Runnable() {
                @Override
                public void run() {
                    inputPanel.switchTab(tabIndex);
                }
            };
            // If the hide request returns false, onSoftKeyboardHide is called at once rather than
            // waiting for the receiver.
            if (!hideSucc) {
                onSoftKeyboardHide();
            }
        } else {
            ActivityUtils.hideSoftInput(this);
            inputPanel.switchTab(tabIndex);
        }
    }

    private void showWorkStatus(Group group, PersonDetail personDetail) {
        if (personDetail != null && !TextUtils.isEmpty(personDetail.workStatusJson)) {
            StatusInfo status = new StatusInfo(personDetail.workStatusJson);
            Integer id = 0;
            if (!TextUtils.isEmpty(status.getEmoji())) {
                id = AtMentionUtils.emojiMap.get(status.getEmoji());
                // An emoji missing from emojiMap gives null and falls back to 0, the same as an
                // empty emoji.
                if (id == null) {
                    id = 0;
                }
            }
            titleBar.setWorkStatus(group, personDetail, status, id);
        }
    }

    private boolean updateBottomBarVisibility(Group group) {
        // Returns true when the input bar is shown.
        boolean disabled = isInputDisabled(group);
        findViewById(R.id.xt_chat_ll_bottom).setVisibility(disabled ? View.GONE : View.VISIBLE);
        findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(disabled ? View.GONE : View.VISIBLE);
        return !disabled;
    }

    private void sendFileMessage(String filePath, final boolean sendOriginFile) {
        final SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = toUserId;
        item.msgType = 8;
        item.content = MessageContent.FILE;
        item.localPath = filePath;

        String fname;

        File f = new File(filePath);
        fname = f.getName();
        item.content = String.format(getString(R.string.file_name), fname);

        // The extension is the text after the last dot of the whole path. For example,
        // "/sdcard/docs/report.v2.pdf" gives "pdf". A name without a dot leaves ext unset.
        if (!TextUtils.isEmpty(fname) && fname.contains(".")) {
            String tmp[] = item.localPath.split("\\.");
            item.ext = tmp[tmp.length - 1];
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isEncrypted", false);
            jsonObject.put("name", fname);
            // org.json's put removes the key when the value is null, so a file without an
            // extension has no "ext" field.
            jsonObject.put("ext", item.ext);
            jsonObject.put("size", f.length());
            jsonObject.put("ftype", 0);
            item.param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // sendChatMessage always runs on the UI thread. When called from the UI thread, it runs at
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendChatMessage(item, sendOriginFile);
            }
        });
    }

    public static void startUserInfo(Activity activity, String userId, HeaderController.Header header, int groupType, boolean isLinkSpaceGroup) {
        // Empty IDs and "XT-10000" open nothing. So does a PersonDetail header with hasOpened
        // below 0.
        if (StringUtils.isEmpty(userId) || userId.equals("XT-10000")) {
            return;
        }
        if (header instanceof PersonDetail) {
            PersonDetail person = (PersonDetail) header;
            if (person.hasOpened < 0) {
                return;
            }
        }

        // A null header opens the profile read-only.
        boolean readOnly = header == null;

        Intent intent = new Intent();
        // IDs starting with "XT-" or "EXT_" open PublicInfoActivity, which gets no group extras.
        if (userId.startsWith("XT-") || userId.startsWith("EXT_")) {
            intent.setClass(activity, PublicInfoActivity.class);
        } else {
            intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
            intent.putExtra("extra_group_type", groupType);
            intent.putExtra("ParentActivityName", "ChatActivity");
            intent.putExtra("isLinkSpaceGroup", isLinkSpaceGroup);
        }
        intent.putExtra("userId", userId);
        intent.putExtra("header", header);
        intent.putExtra("isFromChat", true);
        intent.putExtra("readOnly", readOnly);
        // The result comes back with request code 3.
        activity.startActivityForResult(intent, 3);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * @param filePath      待上传文件的本地路径
     * @param sendOriginImg 是否发送原图
     * @param msgId         非空时沿用为消息 ID
     */
    private void sendImageMessage(String filePath, boolean sendOriginImg, String msgId) {
        final SendMessageItem item = new SendMessageItem();
        // A non-empty msgId marks a resend, and the ID is reused. sendChatMessage receives this
        // flag, not sendOriginImg.
        boolean isResendOriginImg = !TextUtils.isEmpty(msgId);
        if (isResendOriginImg) {
            item.msgId = msgId;
        }
        item.groupId = groupId;
        item.toUserId = toUserId;
        item.msgType = inputLocked ? 14 : 4;
        item.content = inputLocked ? MessageContent.TRACELESS_IMAGE : MessageContent.IMAGE;
        item.traceless = inputLocked;
        item.localPath = filePath;

        File f = new File(filePath);
        String fname = f.getName();

        if (!TextUtils.isEmpty(fname) && fname.contains(".")) {
            String tmp[] = item.localPath.split("\\.");
            item.ext = tmp[tmp.length - 1];
        }

        JSONObject jsonObject = null;
        //gif
        item.isGif = ActivityIntentTools.isGifFile(this, filePath) ? 1 : 0;
        boolean isSend;
        // The image is sent unmodified only for a GIF or when the original was requested. It is
        // never sent unmodified for traceless messages.
        if (item.isGif != 0 || sendOriginImg) {
            isSend = true;
        } else {
            isSend = false;
        }
        if (inputLocked) {
            isSend = false;
        }

        Logger.info("yzj-im", "ChatActivity preProcessSendImage, sendOriginImg=" + sendOriginImg + ", isGif=" + (item.isGif != 0) + ", fileExt=" + item.ext);

        // Compression may return null; in that case the source file is sent.
        if (!isSend) {
            String resultPath = BitmapUtil.compressImage(filePath);
            if (null != resultPath) {
                item.localPath = resultPath;
            }
        } else if ("heic".equalsIgnoreCase(item.ext) || "heif".equalsIgnoreCase(item.ext)) {
            // heic/heif 原图先压缩转换成 jpg
            Logger.info("yzj-im", "ChatActivity preProcessSendImage, 发送heic/heif原图，执行压缩转换成jpg");

            // HEIC/HEIF is converted to JPG even when the original is sent, passing 2000. On a
            // null result the source file is kept. item.ext keeps the extension of the source
            // name.
            String newPath = BitmapUtil.compressToJpg(filePath, 2000);
            if (null != newPath) {
                item.localPath = newPath;
            }
        }

        RecMessageItem rec = item.changeToRec(null);
        // origin is the compressed or converted file before the traceless step. So "size" below is
        // its length, while the dimensions come from the final localPath.
        File origin = new File(item.localPath);
        if (inputLocked) {
            item.localPath = ActivityIntentTools.toTracelessImage(this, rec, origin);
        }
        int wh[] = CollectionHelper.getImageSize(item.localPath);

        item.getBundle().putBoolean("isOriginImage", isSend);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("isEncrypted", false);
            jsonObject.put("name", fname);
            jsonObject.put("ext", item.ext);
            jsonObject.put("size", origin.length());
            jsonObject.put("ftype", 1);
            if (item.isGif != 0) {
                jsonObject.put("ftype", 2);
                jsonObject.put("emojiType", "original");
            }
            if (item.traceless) {
                jsonObject.put("traceless", item.traceless);
            }
            // Dimensions are recorded only when both are positive.
            if (wh[0] > 0 && wh[1] > 0) {
                jsonObject.put("picWidth", wh[0]);
                jsonObject.put("picHeight", wh[1]);
            }
            // msgType in the JSON is 4 even for traceless (type 14) messages.
            jsonObject.put("msgType", 4);
            jsonObject.put("oriPath", filePath);//保存原图路径
            jsonObject.put("sendOriginImg", isSend);//是否发送的原图
            item.param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendChatMessage(item, isResendOriginImg);
            }
        });
    }

    private void sendVideoMessage(final VideoFile videoFile, final boolean sendOriginVideo) {
        String thumbPath = ThumbnailHelper.getThumbPath(this, videoFile.getVideoThumbId());
        if (TextUtils.isEmpty(thumbPath)) {
            String videoimgPath = null;
            try {
                // Glide's synchronous get() blocks and must not run on the main thread. Any
                // failure here is caught below, and the placeholder image is used instead.
                Bitmap bitmap = Glide.with(this)
                        .load(Uri.fromFile(new File(videoFile.getPath())))
                        .asBitmap()
                        .into(300, 300)
                        .get();
                File f = new File(FilePathUtils.getExternalImageMsgPath(), "video_thumb_" + System.currentTimeMillis() + ".jpg");
                OutputStream out = new BufferedOutputStream(new FileOutputStream(f));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
                bitmap.recycle();

                videoimgPath = f.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fallback thumbnail. A bundled raw image is copied out once and then reused. If the
            // copy fails, the path is still used.
            if (TextUtils.isEmpty(videoimgPath)) {
                File f = new File(FilePathUtils.getExternalImageMsgPath(), "one_px_pure_black.png");
                InputStream inputStream;
                if (!f.exists()) {
                    inputStream = getResources().openRawResource(R.raw.one_px_pure_black);
                    try {
                        FileUtils.copyInputStreamToFile(inputStream, f);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                videoimgPath = f.getAbsolutePath();
            }
            int timeLen = 0;
            Date d = new Date(videoFile.getDuration());
            // Only the minute and second fields of a Date built from the millisecond duration are
            // used. For example, 65,000 ms gives 1 * 60 + 5 = 65 seconds.
            timeLen = d.getMinutes() * 60 + d.getSeconds();
            final String finalVideoimgPath = videoimgPath;
            final int finalTimeLen = timeLen;
            final Bundle bundle = new Bundle();
            bundle.putBoolean("extra_video_need_compress", true);
            bundle.putBoolean("extra_video_sel_origin", sendOriginVideo);
            bundle.putSerializable("extra_media_item", videoFile);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendVideoFile(videoFile.getPath(), finalVideoimgPath, videoFile.getSize(), finalTimeLen, bundle);
                }
            });
        } else {
            int timeLen = 0;
            Date d = new Date(videoFile.getDuration());
            // Same duration rule as in the branch above: 65,000 ms gives 65 seconds.
            timeLen = d.getMinutes() * 60 + d.getSeconds();
            final int finalTimeLen = timeLen;
            final Bundle bundle = new Bundle();
            bundle.putBoolean("extra_video_need_compress", true);
            bundle.putBoolean("extra_video_sel_origin", sendOriginVideo);
            bundle.putSerializable("extra_media_item", videoFile);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendVideoFile(videoFile.getPath(), thumbPath, videoFile.getSize(), finalTimeLen, bundle);
                }
            });
        }
    }

    private void openPhotoFilter(Activity act,
                                 String photoPath) {
        ArrayList<StatusAttachment> photoList = new ArrayList<StatusAttachment>();
        ArrayList<ImageUrl> viewImageList = new ArrayList<ImageUrl>();
        int imageRotateDegree = 0;
        imageRotateDegree = BitmapUtils.getRotateDegree(photoPath);

        ImageUrl ui = new ImageUrl(photoPath);
        ui.setThumbUrl(photoPath);
        ui.setRotateDegree(imageRotateDegree);
        viewImageList.add(ui);
        photoList.addAll(viewImageList);

        Intent it = new Intent();
        it.setClass(this, PhotoFilterActivity.class);
        it.putExtra("sl", photoList);
        // Started from act with request code 5, while the intent's target class is resolved
        // against this activity.
        act.startActivityForResult(it, 5);
    }

    private void checkPublicAccountUnread() {
        boolean isFromMgrClick = getIntent().getBooleanExtra("isManagerChat", false);
        if (currentGroup != null && currentGroup.isPublicAccount()) {
            // Checked only for a public account whose person has manager == 1, and not when opened
            // with isManagerChat.
            if (personDetail != null && personDetail.manager == 1 && !isFromMgrClick) {
                PublicAccountUnreadRequest request = new PublicAccountUnreadRequest();
                request.publicId = personDetail.id;
                NetManager.getInstance().rxRequest(request)
                        .E(rz.a_2.c())
                        .K(new tz.d_2<Response<Boolean>>() {
                            @Override
                            public void accept(Response<Boolean> response) {
                                // A true result sets the badge. A false result, a failed response
                                // or an error all clear it. A matching BadgeEvent is posted in
                                // every case.
                                if (response.isSuccess() && response.getResult()) {
                                    titleBar.setTopRightBadge();
                                    t20.c_2.c().n(new BadgeEvent(response.getResult()));
                                } else {
                                    titleBar.clearTopRightBadge();
                                    t20.c_2.c().n(new BadgeEvent(false));
                                }
                            }
                        }, new tz.d_2<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                titleBar.clearTopRightBadge();
                                t20.c_2.c().n(new BadgeEvent(false));
                            }
                        });
            }
        }
    }

    private boolean checkRecentImageForQuickSend() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_ADDED};
        boolean success = false;
        Cursor cursor = null;
        try {
            Calendar calendar = Calendar.getInstance();
            Date currentDate = new Date();
            calendar.setTime(currentDate);
            calendar.add(Calendar.MINUTE, -1);
            // Sorted newest first by DATE_ADDED; only the first row is examined.
            cursor = getContentResolver().query(uri, projection, null,
                    null, MediaStore.Images.ImageColumns.DATE_ADDED
                            + " desc");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int dateColumn = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    String dataPath = cursor.getString(dateColumn);
                    // Returns false if this image was already quick-sent or is the one currently
                    // shown in the quick image view.
                    if (dataPath.equals(Cache.getLastQuickSendImage())) {
                        return false;
                    }
                    if (findViewById(R.id.quick_image_layout)
                            .getVisibility() == View.VISIBLE) {
                        if (dataPath.equals(findViewById(R.id.quick_imageView).getTag())) {
                            return false;
                        }
                    }

                    File f = new File(dataPath);
                    // Only a file modified within the last 60 s counts. Pending messages 2 and 3
                    // are removed first, so only one cycle is queued, with message 3 following 15
                    // s after message 2.
                    if (f.exists() && System.currentTimeMillis() - f.lastModified() < 60 * 1000) {
                        uiHandler.removeMessages(2);
                        uiHandler.removeMessages(3);
                        Message message = uiHandler.obtainMessage(2);
                        message.getData().putString("quick_send_img", dataPath);
                        uiHandler.sendMessage(message);
                        uiHandler.sendEmptyMessageDelayed(3, 15 * 1000);
                        success = true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("ImageFileObserver", e.getMessage(), e);
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception e2) {

            }

        }
        return success;
    }

    private void updateGroup(final Group _group, final boolean updateTitle) {
        if (_group == null) {
            return;
        }

        // Must be computed before currentGroup is replaced below. Otherwise the new group would be
        // compared with itself.
        final boolean stateChanged = (currentGroup != null && _group.status != currentGroup.status);

        // Only group types 1 and 2 are written to the group cache.
        if (_group.groupType == 1 || _group.groupType == 2) {
            ActivityIntentTools.updateGroupCache(_group);
        }

        List<String> participantIds = new LinkedList<>();
        // An update without participant IDs keeps the previous group's list. With no previous
        // group, the list is empty.
        if (_group.paticipantIds == null || _group.paticipantIds.size() == 0) {
            if (currentGroup != null) {
                participantIds = currentGroup.paticipantIds;
            }
        } else {
            participantIds = _group.paticipantIds;
        }

        currentGroup = _group;
        currentGroup.paticipantIds = participantIds;
        if (viewModel != null) {
            viewModel.setGroup(currentGroup);
        }

        // The posted task reads currentGroup when it runs. If updateGroup is called again before
        // then, it uses the newer group.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.setGroupInfo(currentGroup);
                }

                groupName = currentGroup.groupName;
                if (currentGroup.groupType == 2) {
                    // A type 2 group with no participant list loads the IDs here instead of
                    // refreshing the title.
                    if (currentGroup.paticipantIds == null) {
                        loadParticipantIds();
                    } else if (updateTitle) {
                        updateChatTitle(currentGroup, personDetail, personClickListener);
                    }
                } else if (updateTitle) {
                    updateChatTitle(currentGroup, personDetail, personClickListener);
                }

                applyGroupState(currentGroup);

                if (currentGroup != null && !currentGroup.isEnable()) {
                    titleBar.setAnnouncementVisibility(View.GONE);
                }

                // Watermark handling runs only when the group status changed. Applying the
                // watermark returns early, so the plain background is not set over it.
                if (stateChanged) {
                    if (!SafeModeHelper.isWatermarkDisabled()) {
                        if (currentGroup != null && (currentGroup.isSafeMode()
                                || AppSettings.isWatermarkEnabled() || currentGroup.isPublicAccount())) {
                            SafeModeHelper.applyWatermark(ChatActivity.this, bottomContainer);
                            return;
                        }
                    }

                    bottomContainer.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.chat_bg));
                }
            }
        });
    }
}
