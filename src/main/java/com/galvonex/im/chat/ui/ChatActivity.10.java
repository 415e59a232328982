package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import androidx.core.content.ContextCompat;

import logging.Logger;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.im.BaseOperation;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.MessageListener;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.mult.MultiSelectHelper;
import com.galvonex.im.chat.view.ChatBannerHelper;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.utils.ChatBackgroundUtils;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.JsonUtils;
import com.galvonex.utils.MediaFileUtils;

import chatcontrol.ChatController;
import contact.view.ChatMenuListener;
import chat.view.ChatView;
import db.ActivityUtils;
import db.CollectionHelper;
import db.ResourceUtils;
import db.StringUtils;
import emoji.EmojiPopup;
import fileaction.FileOpener;
import fileaction.FilePickListener;
import im.helper.MsgSelectionUtils;
import indicator.EmotionPanelView;
import msgadapter.MessageAdapter;
import msgevent.MessageDataUpdateEvent;
import appevent.AppListChangedEvent;
import camera.FileUtils2;
import executor.AsyncExecutors;
import photo.PhotoHelper;
import app.team.settings.TeamPrefs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatView, ChatMenuListener,
        MarkBlockHelper.MarkBlockHost, MessageListener, BaseOperation, FileOpener, FilePickListener {

    private boolean importantMode = false;

    private EmojiPopup emojiPopup;

    private LinearLayout multiSelectBar;

    private String groupName;

    public String groupId;

    String publicId, toUserId;

    private SendMessageItem replyMessage = null;

    private ChatBannerBean chatBanner;
    private AnnouncementPopupWindow announcementPopup;
    private ChatBannerHelper bannerHelper = new ChatBannerHelper(this);
    private MultiSelectHelper multiSelectHelper = new MultiSelectHelper(this);
    private List<MarkBlock> markBlocks;

    private FrameLayout collectionLayout;
    private EmotionPanelView inputPanel;

    Map<String, String> extraMap;
    PersonDetail personDetail;
    public PopupWindow popupWindow;
    private String extraInfo;
    private ViewGroup contentContainer;
    private ViewGroup bottomContainer;
    public EditText inputEditText;
    private View extraView;
    private ChatController chatController;
    private String extraValue;
    ChatViewModel viewModel;
    public MessageAdapter messageAdapter;
    Map<String, PersonDetail> personDetailMap = new HashMap<>();
    /**
     * -1 is the value restored after a mention pick completes.
     */
    private int mentionIndex = -1;
    private String cameraFilePath = "";
    private Handler uiHandler = null;
    private String locationFeatureName = "";
    private String locationAddress = "";
    private double latitude = 0.0;
    private double longitude = 0.0;

    @Override
    public void showNotice(String status) {
        // A "NOTICE" status drops the current banner. "WORKFLOW" and any other status leave it as
        // it is.
        if (TextUtils.equals(status, "NOTICE")) {
            chatBanner = null;
        } else if (TextUtils.equals(status, "WORKFLOW")) {

        }
    }

    /**
     * Returns true only when the emoji popup was open and has been dismissed. Otherwise it hides
     * the keyboard and input panel and returns false, so the caller goes on with its own back
     * handling.
     */
    public boolean handleBackKey() {
        if (emojiPopup != null && emojiPopup.isShowing()) {
            this.emojiPopup.dismiss();
            return true;
        }
        ActivityUtils.hideKeyboard(this);
        this.inputPanel.hide();
        return false;
    }

    public Group currentGroup;

    @Override
    public void showChatBanner(ChatBannerBean bannerBean) {
        // Banners are shown only for a normal chat. The helper is told whether the announcement
        // popup is currently open.
        if (currentGroup != null && currentGroup.isChatNormal()) {
            bannerHelper.updateBanner(bannerBean, announcementPopup != null && announcementPopup.isShowing());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes pick the flow. RESULT_OK is -1, so the `-1 == resultCode` checks below are
        // the same test as `resultCode == RESULT_OK`.
        switch (requestCode) {
            case 37:
                if (-1 == resultCode && !FileUtils2.useCustomCamera()) {
                    handleSelectedFileIntent(data);
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    viewModel.handleMediaResult(data);
                }
                break;
            case 8:
                if (resultCode == RESULT_OK) {
                    viewModel.handleMediaResult(data);
                }
                break;
            case 0:
                if (resultCode == RESULT_OK) {
                    if (messageAdapter == null) {
                        return;
                    }
                    messageAdapter.setReadOnly(false);

                    String newGroupId = "";
                    if (data.hasExtra("groupId")) {
                        newGroupId = data.getStringExtra("groupId");
                    }
                    // Quitting the group ends this screen at once and reports the new group id to
                    // the caller. The read, delete and file flags below are never applied in that
                    // case.
                    if (data.getBooleanExtra("QuitGroup", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("NewGroupId", newGroupId);
                        setResult(RESULT_OK, intent);
                        ActivityUtils.hideKeyboard(this);
                        finish();
                        return;
                    }

                    boolean markAllAsRead = false;
                    if (data.hasExtra("MarkAllAsRead")) {
                        markAllAsRead = data.getBooleanExtra("MarkAllAsRead", false);
                    }

                    boolean clearAllMessage = false;
                    if (data.hasExtra("DeleteAll")) {
                        clearAllMessage = data.getBooleanExtra("DeleteAll", false);
                    }

                    boolean hasChatFiles = false;
                    if (data.hasExtra("hasChatFiles")) {
                        hasChatFiles = data.getBooleanExtra("hasChatFiles",
                                false);
                    }

                    // Both ids must be non-empty before comparing. A different id means the chat
                    // moved to another group, so the result carries that id back to the caller.
                    if (!StringUtils.isEmpty(newGroupId)
                            && !TextUtils.isEmpty(groupId)) {
                        if (!newGroupId.equals(groupId)) {
                            Intent intent = new Intent();
                            intent.putExtra("NewGroupId", newGroupId);
                            setResult(RESULT_OK, intent);
                            ActivityUtils.hideKeyboard(this);
                            super.finish();
                            overridePendingTransition(com.yhej.yzj.R.anim.hold,
                                    com.yhej.yzj.R.anim.activity_out_to_right);
                        }
                    }

                    if (clearAllMessage) {
                        messageAdapter.setMessages(new LinkedList<>());
                    }
                    if (markAllAsRead) {
                        messageAdapter.markPendingAsSending();
                    }

                    if (hasChatFiles) {
                        viewModel.handleMediaResult(data);
                    }
                    // The group is reloaded on a worker thread and applied on the UI thread. The
                    // adapter, title and background then all use the same fresh copy.
                    if (currentGroup != null) {
                        // reload the group off the main thread, then refresh the UI with it
                        AsyncExecutors.getExecutor().execute(() -> {
                            // Cache.getGroup may give null here, so the UI block checks
                            // currentGroup again before using it.
                            currentGroup = Cache.getGroup(currentGroup.groupId);
                            runOnUiThread(() -> {
                                if (viewModel != null) {
                                    viewModel.setGroup(currentGroup);
                                }
                                if (currentGroup != null) {
                                    groupName = currentGroup.groupName;
                                    updateChatTitle(currentGroup, personDetail, personClickListener);
                                    messageAdapter.setGroup(currentGroup);
                                    // The themed background is used only when it is enabled and
                                    // the group is in safe mode, the team is in secure mode, or
                                    // the group is a public account. Every other case resets it to
                                    // the plain chat colour.
                                    if (!ChatBackgroundUtils.isDisabled() &&
                                            (currentGroup != null &&
                                                    (currentGroup.isSafeMode()
                                                            || TeamPrefs.isSecureMode() || currentGroup.isPublicAccount()))) {
                                        ChatBackgroundUtils.apply(ChatActivity.this, bottomContainer);
                                    } else {
                                        bottomContainer.setBackgroundColor(ContextCompat.getColor(this, com.yhej.yzj.R.color.chat_bg));
                                    }
                                }
                            });
                        });
                    }
                }
                break;
            case 2:
                if (-1 == resultCode) {
                    // The camera file name is read from Cache even when the custom camera path is
                    // taken, so cameraFilePath always matches the last capture.
                    cameraFilePath = Cache.getCameraFileName();
                    if (FileUtils2.useCustomCamera()) {
                        String filePath = null;
                        if (null != data) {
                            filePath = data.getStringExtra("extra_capture_file_return");
                        }
                        if (!TextUtils.isEmpty(filePath)) {
                            MediaFileUtils.scanMediaFile(filePath);
                            if (null != uiHandler) {
                                // Pending message 2 is dropped before sending, so a queued handler
                                // action does not run after the file has been chosen.
                                uiHandler.removeMessages(2);
                            }
                            sendFileByPath(filePath, false);
                        }
                    } else {
                        // The system camera returns no path, so the photo is opened from the
                        // camera directory plus the cached file name.
                        PhotoHelper.open(
                                ChatActivity.this,
                                FilePathUtils.getCameraDir()
                                        + cameraFilePath, 0);
                    }
                }
                break;
            case 18:
                if (-1 == resultCode && null != data && null != data.getExtras()) {
                    RecMessageItem recItem = (RecMessageItem) data.getExtras().getSerializable("msg");
                    String content = data.getExtras().getString("content");
                    // The original message is withdrawn first. Its content then goes out again as
                    // a new send item built from it.
                    withdrawMessage(recItem, true);
                    SendMessageItem item = MsgSelectionUtils.buildSendItem(recItem, content);
                    sendMessageItem(item);
                }
                break;
            case 1:
                if (-1 == resultCode && null != data && null != data.getData()) {
                    String path = CollectionHelper.getPathByUri(this, data.getData());
                    // A resolvable file path goes through the photo filter. Otherwise the raw Uri
                    // is sent directly.
                    if (StringUtils.isNotEmpty(path)) {
                        openPhotoFilter(this, path);
                    } else {
                        sendFileUri(data.getData(), false);
                    }
                }
                break;
            case 13:
                if (null != data && -1 == resultCode) {
                    String videoPath = data.getStringExtra("intent_local_path_of_video");
                    if (TextUtils.isEmpty(videoPath)) {
                        return;
                    }
                    // The thumbnail path is derived from the video path, e.g. "/v/clip.mp4" gives
                    // "/v/clip.jpg". String.replace swaps every ".mp4", not only the suffix.
                    // Missing size and duration default to 0.
                    sendVideo(videoPath, videoPath.replace(".mp4", ".jpg"),
                            data.getLongExtra("intent_the_size_of_video", 0L),
                            data.getIntExtra("intent_the_time_of_video", 0), new Bundle());
                }
                break;
            case 5:
                if (-1 == resultCode) {
                    if (null != uiHandler) {
                        uiHandler.removeMessages(2);
                    }
                    ArrayList<ImageUrl> imgs = (ArrayList<ImageUrl>) ResourceUtils.cast(data.getSerializableExtra("sl"));
                    // Only the first selected image is sent. An empty or null list sends nothing.
                    if (null != imgs && imgs.size() > 0) {
                        sendFileByPath(imgs.get(0).getThumbUrl(), false);
                    }
                }
                break;
            case 30: {
                if (null == data) {
                    return;
                }
                YZJLocation location = (YZJLocation) data.getSerializableExtra("location");
                // The stored location is cleared first, so a result with no location sends 0.0,
                // 0.0 and empty names instead of the previous pick.
                latitude = 0.0;
                longitude = 0.0;
                locationFeatureName = "";
                locationAddress = "";
                if (location != null) {
                    locationFeatureName = location.getFeatureName();
                    locationAddress = location.getAddress();
                    // With no address, the feature name is used as the address.
                    if (CollectionHelper.isEmpty(locationAddress)) {
                        locationAddress = locationFeatureName;
                    }
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
                sendLocation(latitude, longitude, locationFeatureName, locationAddress);
                break;
            }
            case 19: {
                if(null == data || null == viewModel){
                    return;
                }
                YZJLocation location = (YZJLocation) data.getSerializableExtra("location");
                // These locals shadow the location fields, so a shared location leaves the stored
                // one unchanged.
                String locationFeatureName = "";
                String locationAddress = "";
                double latitude = 0;
                double longitude = 0;
                if(null != location ){
                    locationAddress = location.getAddress();
                    locationFeatureName = location.getFeatureName();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
                String idOfPic = (String) data.getSerializableExtra("picid");
                viewModel.sendLocationShare(latitude,longitude,locationFeatureName,locationAddress,idOfPic);
                break;
            }
            case 31:
                if (null != data && null != viewModel) {
                    viewModel.handleResult(data);
                }
                break;
            case 15:
                // The event is built before the view model check, but it is only delivered when a
                // view model exists.
                AppListChangedEvent e = new AppListChangedEvent();
                e.setGroup(currentGroup);
                e.setPublicId(publicId);
                e.setToUserId(toUserId);
                if (viewModel == null) {
                    return;
                }
                viewModel.onAppListChanged(e);
                break;
            case 3:
                if (RESULT_OK == resultCode) {
                    String newUserId = "";
                    if (data == null) {
                        return;
                    }
                    // For ids starting with "XT-" or "EXT_", only the subscribe flag is synced. It
                    // is written to PersonDao only when it actually changed.
                    if (personDetail != null && !TextUtils.isEmpty(personDetail.id) && (personDetail.id.startsWith("XT-") || personDetail.id.startsWith("EXT_"))) {
                        if (personDetail.subscribe != data.getIntExtra("subscribe", 0)) {
                            personDetail.subscribe = data.getIntExtra("subscribe", 0);
                            PersonDao.getInstance().updatePerson(personDetail, false);
                        }
                    } else {
                        if (data.hasExtra("userId")) {
                            newUserId = data.getStringExtra("userId");
                        }
                        // Any other person result with a non-empty user id finishes this screen
                        // and hands the chosen user and its display data to the caller.
                        if (!StringUtils.isEmpty(newUserId)) {
                            Intent intent = new Intent();
                            intent.putExtra("NewUserId", newUserId);
                            intent.putExtra("header", data.getStringExtra("header"));
                            intent.putExtra("title", data.getStringExtra("title"));
                            intent.putExtra("hasOpened", data.getBooleanExtra("hasOpened", true));
                            intent.putExtra("defaultPhone", data.getStringExtra("defaultPhone"));
                            setResult(RESULT_OK, intent);
                            ActivityUtils.hideKeyboard(this);
                            super.finish();
                        }
                    }
                }
                break;
            case 100:
                if (RESULT_OK == resultCode) {
                    // A completed mention pick clears the pending mention index and switches input
                    // mode before the mentions are inserted into the edit text.
                    mentionIndex = -1;
                    switchInputMode(0, true);
                    if (data != null) {
                        MarkBlockHelper.applyIntentAtMentions(inputEditText, this, data);
                    }
                }
                break;
            case 103:
                if (resultCode == RESULT_OK && data != null) {
                    String text = data.getStringExtra("text");
                    List<MarkBlock> markBlocks = data.getParcelableArrayListExtra("markBlocks");
                    SendMessageItem item = (SendMessageItem) data.getSerializableExtra("replySendMessage");
                    if (!TextUtils.isEmpty(text)) {
                        sendMarkedText(text, markBlocks, false, item);
                    }
                }
                // The draft state is refreshed whatever the result, including a cancelled edit.
                refreshDraftState();
                break;
            case 105:
                if (resultCode == RESULT_OK) {
                    sendFiles(data.getParcelableArrayListExtra("extra_select_data"));
                }
                break;
            case 106:
                if (resultCode == RESULT_OK && data != null) {
                    String msgId = data.getStringExtra("go_back_to_msg_id");
                    if (!TextUtils.isEmpty(msgId)) {
                        sendTextMessage(msgId);
                    }
                }
                break;
            // Both request codes return the same media pick extras.
            case 10:
            case 104:
                if (-1 == resultCode) {
                    sendMediaFiles(data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false),
                            (List) ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA")));
                }
                break;
            case 45:
                if (resultCode == RESULT_OK && data != null) {
                    if (data.getBooleanExtra("hasUnreaderUserChange", false)
                            && this.messageAdapter != null) {
                        this.messageAdapter.refreshDraft();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time, in this order: popup, emoji popup, input panel, share
        // handling, record dialog, content container, multi-select bar. Only when none applies
        // does the activity itself handle it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        } else if (inputPanel != null && inputPanel.isShowing()) {
            inputPanel.hide();
        } else if (handleChatUriShare()) {
            return;
        } else if (!isFinishing() && findViewById(com.yhej.yzj.R.id.record_dialog).getVisibility() == View.VISIBLE) {
            return;
        } else if (!isFinishing() && contentContainer != null && contentContainer.getVisibility() == View.VISIBLE) {
            contentContainer.setVisibility(View.GONE);
        } else if (!isFinishing() && multiSelectBar.getVisibility() == View.VISIBLE) {
            addReceivedMessage(null);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompensateWholeMsgChgEvent(MessageDataUpdateEvent event){
        Logger.info("yzj-im", "ChatActivity onCompensateWholeMsgChgEvent, event = " + event);

        // Events without a message id, for another group, or arriving before the adapter exists
        // are ignored.
        if(TextUtils.isEmpty(event.msgId)){
            return;
        }

        boolean interestedGroup = event.groupId != null && event.groupId.equals(groupId);
        if(!interestedGroup){
            return;
        }

        if(null == messageAdapter){
            return;
        }

        // findMessageIndex returns the position and writes the matching message into the single
        // slot of this array. An empty slot means the message is not loaded, and nothing is
        // updated.
        RecMessageItem[] out = new RecMessageItem[1];
        int fixPosition = messageAdapter.findMessageIndex(event.msgId, out);
        RecMessageItem msg = out[0];
        if(null == msg){
            return;
        }

        // The quick expression list is replaced wholesale by the event's list rather than merged
        // with it.
        if (msg.quickExprs == null) {
            msg.quickExprs = new ArrayList<>();
        }
        msg.quickExprs.clear();
        msg.quickExprs.addAll(event.quickExprs);

        msg.replyCount = event.replyCount;

        msg.solitaireJSON = event.solitaireJson;

        msg.pinJson = event.pinJson;
        msg.extFieldsMap = event.extFieldsMap;

        if(!TextUtils.isEmpty(event.editedContent) && msg instanceof TextMsgEntity){
            TextMsgEntity textMsgEntity = (TextMsgEntity) msg;
            textMsgEntity.msgIsEdited = true;
            textMsgEntity.content = event.editedContent;
            if(event.extFieldsMap != null){
                final String editInfo = event.extFieldsMap.get("msgEdit");
                JSONObject infoJson = JsonUtils.toJsonObject(editInfo);
                // Mark blocks are refreshed only when the "msgEdit" extension field holds JSON
                // with "msgParamDesc". Otherwise the edited text is applied with its old blocks.
                if(infoJson != null && infoJson.has("msgParamDesc")){
                    final String markedDebris = infoJson.optString("msgParamDesc");
                    List<MarkBlock> markBlockList = MarkBlockHelper.parseMarkBlocks(markedDebris);
                    // A parse failure stores an empty block list, so markBlocks is never null
                    // after an edit.
                    if(null == markBlockList){
                        markBlockList = new ArrayList<>(0);
                    }
                    textMsgEntity.markBlocks = markBlockList;

                    // Only the "desc" key of paramJson is rewritten. Other keys are kept, and a
                    // missing or invalid paramJson starts from an empty object.
                    JSONObject container = JsonUtils.toJsonObject(msg.paramJson);
                    if(null == container){
                        container = new JSONObject();
                    }
                    JsonUtils.putObject(container, "desc", MarkBlockHelper.toJsonArray(markBlockList));
                    msg.paramJson = container.toString();
                }
            }

            // an edited expression message is replaced by a plain text entity
            if(fixPosition > 0 && msg instanceof CharExprMsgEntity){
                messageAdapter.messages.set(fixPosition, new TextMsgEntity(msg));
            }

        }

        // The row is redrawn at the found position after all fields have been updated.
        messageAdapter.notifyItemChangedAt(fixPosition);
    }

}
