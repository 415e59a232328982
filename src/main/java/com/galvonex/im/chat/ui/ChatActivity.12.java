package com.galvonex.im.chat.ui;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.view.GestureDetectorCompat;

import logging.Logger;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.DeleteMessageRequest;
import com.dornemex.eas.eclite.message.MessageResponseParser;
import com.dornemex.eas.eclite.message.RecallMessageRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.squareup.otto.Subscribe;
import com.galvonex.camera.CameraPicker;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.im.ChatHost;
import com.galvonex.im.ChatInteractionHost;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.view.ChatBannerHelper;
import com.galvonex.im.pin.PinGuideHelper;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.utils.ContactPickerUtils;
import com.galvonex.utils.FileNameUtils;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.GroupAppListUtils;
import com.galvonex.utils.RxUtils;

import db.ActivityUtils;
import db.AppUtil;
import db.BackgroundTasks;
import db.CollectionHelper;
import db.DensityUtils;
import db.OaidFetcher;
import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;

import card.CardInfo;
import card.FileOpener;
import card.ChatEventListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import analytics.Analytics;
import appconfig.AppConfigItem;
import async.AsyncExecutor;
import chat.view.ChatView;
import events.AppClickEvent;
import events.AppEvent;
import events.UserWorkStatusEvent;
import feature.ChatFeature;
import file.manager.FileExplorerLauncher;
import contact.view.ChatMenuListener;
import app.chat.ChatMessageList;
import network.NetCallback;
import indicator.EmotionPanelView;
import permission.PermissionCallback;
import permission.PermissionGroups;
import permission.PermissionUtils;
import app.team.settings.AppPrefs;
import queue.MessageQueue;
import im.helper.MsgSelectionUtils;
import threading.AsyncExecutors;
import tips.TipUtils;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatView, ChatMenuListener, MarkBlockHelper.MarkBlockHost, ChatHost, ChatInteractionHost, FileOpener, ChatEventListener {

    private boolean hasNewAnnouncement;
    public String groupId;
    private ChatBannerBean chatBanner;
    String publicId;
    public Group currentGroup;
    private ViewGroup contentContainer;
    private List<MarkBlock> markBlocks;
    String toUserId;
    private List<PersonDetail> personDetails;
    private boolean initialized;
    PersonDetail personDetail;
    private TextView inputBar;
    private List<GetAtMeMsgOfGroupRequest.AtMeMessage> atMeMessages;
    private ChatFeature chatFeature;
    private String draftContent;
    public int bottomInset;
    private ImageButton moreButton;
    public EditText inputEditText;
    private FrameLayout deleteLayout;
    private FrameLayout mergeLayout;
    private FrameLayout editBar;
    private FrameLayout collectionLayout;
    private EmotionPanelView inputPanel;
    private ImageView backgroundImage;
    private ImageView mergeIcon;
    private ImageView collectionIcon;
    private TextView forwardMsgText;
    private String firstParticipantId;
    ChatViewModel viewModel;
    public ChatMessageList messageAdapter;
    private boolean announcementDismissed;
    private PinGuideHelper pinGuideHelper = new PinGuideHelper(this);
    private boolean appsLoaded = false;
    private ChatBannerHelper bannerHelper = new ChatBannerHelper(this);
    public List<RecMessageItem> receivedMessages = null;
    private List<AppConfigItem> appList = new ArrayList<>();
    private int currentMode = -1;
    public int groupType = -1;
    private String capturedPhotoName = "";

    @Subscribe
    @Deprecated
    public void onUserWorkStatusEvent(UserWorkStatusEvent event) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataChanged();
        }
    }

    /**
     * A null item is ignored. Items with status 5 skip the server recall and are only removed
     * locally. Otherwise the local copy is removed only after the server accepts the recall. On a
     * refused recall the server error is toasted and the message stays in the list.
     */
    public void recallMessage(final RecMessageItem item) {

        if (item == null) {
            return;
        }

        if (item.status != 5) {
            final RecallMessageRequest request = new RecallMessageRequest();
            request.setGroupId(groupId);
            request.setMsgId(item.msgId);
            request.setPublicId(publicId);
            NetClient.send(request, new MessageResponseParser(), new NetCallback<NetResponse>() {
                @Override
                public void onSuccess(NetResponse response) {
                    if (response.isOk()) {
                        deleteMessageAsync(item);

                    } else {
                        ToastUtils.showError(MelvenixApplication.getAppContext(), response.getError());
                    }
                }
            });
        } else {
            deleteMessageAsync(item);
        }

    }

    /**
     * Popups and dialogs are shown only for enabled groups of groupType 2. Any call for such a
     * group clears both announcement flags afterwards. The banner itself is stored for every
     * group.
     */
    @Override
    public void updateChatBanner(ChatBannerBean bannerBean, boolean notUpdate) {
        if (currentGroup != null && currentGroup.isEnable() && currentGroup.groupType == 2) {
            if (notUpdate) {
                showAnnouncementPopup(bannerBean);
            } else {
                if (announcementDismissed) {
                    showAnnouncementDialog(bannerBean);
                } else {
                    if (hasNewAnnouncement) {
                        showAnnouncementPopup(bannerBean);
                    }
                }
            }
            announcementDismissed = false;
            hasNewAnnouncement = false;

        }
        this.chatBanner = bannerBean;
    }

    /**
     * The list entry is removed at once, and the cache and database rows are removed on a
     * background task. Background errors are only logged, so the list and storage can disagree
     * after a failure. The delete request is sent even when msgId is empty, and its result is not
     * acted on.
     */
    public void deleteMessage(final RecMessageItem item) {
        if (item == null) {
            return;
        }
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {

            @Override
            public void onError(String arg1, AbsException arg2) {
            }

            @Override
            public void onComplete(String arg1) {
            }

            @Override
            public void doInBackground(String arg1) throws AbsException {

                try {
                    if (!StringUtils.isEmpty(item.msgId)) {
                        MsgCacheItem.delete(groupId, item);
                        createMessageHelper().removeMessageRecord(groupId, item.msgId);
                    }
                } catch (Exception e) {
                    Logger.error("ChatActivity", "deleteMsg: " + e.getMessage());
                }
            }
        });
        messageAdapter.removeMessage(item);

        DeleteMessageRequest request = new DeleteMessageRequest();
        request.groupId = groupId;
        request.msgId = item.msgId;
        NetClient.send(request, new MessageResponseParser(),
                new NetCallback<NetResponse>() {
                    @Override
                    public void onSuccess(NetResponse response) {
                        response.isOk();
                    }
                });
    }

    private void hideRecordDialog() {
        findViewById(com.yhej.yzj.R.id.record_dialog).setVisibility(View.GONE);
    }

    /**
     * The badge is created once and kept in the tag of moreButton, so later calls reuse the same
     * view.
     */
    @Override
    public void setLoading(boolean loading) {
        Object obj = moreButton.getTag();
        BadgeView badgeView = null;
        if (obj == null) {
            badgeView = new BadgeView(this, moreButton);
            badgeView.setBadgePosition(2);
            moreButton.setTag(badgeView);
        } else
            badgeView = (BadgeView) obj;
        // This check comes first and returns early. While first_manager_group_app is still set, a
        // group manager sees the badge whatever the app list holds.
        if (loading && AppPrefs.getFlag("first_manager_group_app")
                && currentGroup != null
                && currentGroup.isGroupManagerIsMe()) {
            //我是群管理员, 且未点击过群管理应用
            badgeView.show(9, 2, 2);
            return;
        }
        if (loading && viewModel != null && viewModel.hasNewApps(appList)) {
            //有新增的应用
            badgeView.show(9, 2, 2);
        } else {
            badgeView.hide();
        }
    }

    @Subscribe
    public void schemeAppClick(AppClickEvent appClickEvent) {
        AppConfigItem item = appClickEvent.getAppConfig();
        if (item == null) return;
        // The new-app flag is cleared and saved before the app opens, so the panel stops marking
        // it on refresh.
        if (item.getIsNew() == 1) {
            item.setIsNew(0);
            if (viewModel != null) {
                viewModel.saveApp(item);
            }
            if (inputPanel != null)
                inputPanel.refresh();
        }
        Uri uri = Uri.parse(item.getAppUrl());
        if (uri == null) return;
        String host = uri.getHost();
        if ("miniapp".equalsIgnoreCase(host)) {
            String miniAppPath = uri.getQueryParameter("path");
            // The suffix is appended to the full app URL, not to the path value alone. The
            // separator is an encoded "?" when the path has none, else an encoded "&". The whole
            // query is percent-encoded too. Example: groupId "g1", groupType 2 gives "%3F"
            // followed by "groupId%3Dg1%26groupType%3D2%26fromGroupAppClick%3D1".
            StringBuilder sb = new StringBuilder(item.getAppUrl());
            if (!TextUtils.isEmpty(miniAppPath)) {
                if (!miniAppPath.contains("?")) {
                    sb.append(Uri.encode("?"));
                } else {
                    sb.append(Uri.encode("&"));
                }
                sb.append(Uri.encode(String.format(Locale.US, "groupId=%s&groupType=%d&fromGroupAppClick=1", groupId == null ? "" : groupId, groupType)));
            }
            AppUtil.openWebUrl(this, sb.toString(), null);
            return;
        }
        String appId = uri.getQueryParameter("appid");
        if (!TextUtils.isEmpty(appId)) {
            // For groupType 1 this uses the chat id. Otherwise it uses the group with a count of
            // participants plus one. The count is 0 when the group or its list is unknown.
            if (TextUtils.equals(appId, "10137")) {
                if (groupType == 1) {
                    String chatId = getChatId();
                    if (!TextUtils.isEmpty(chatId)) {
                        showMenuForMessage(OaidFetcher.forChatId(chatId), null, 0, null);
                    }
                } else {
                    showMenuForMessage(OaidFetcher.forGroup(groupId,
                            currentGroup != null && currentGroup.paticipantIds != null ? currentGroup.paticipantIds.size() + 1 : 0), null, 0, null);
                }
                return;
            } else if (TextUtils.equals(appId, "10541")) {//群管理应用
                String groupName = getChatName();
                // This local string shadows the groupType field. It defaults to "1" when there is
                // no group.
                String groupType = "1";
                if (currentGroup != null) {
                    groupType = String.valueOf(currentGroup.groupType);
                }
                showMenuForMessage(GroupAppListUtils.buildAppMenu(groupId, groupType, groupName), null, 0, null);
                // Clearing this flag stops setLoading from showing the manager badge again.
                AppPrefs.resetFlag("first_manager_group_app");
                return;
            }
            // With no groupId the app opens by chat oid with type 1 and count 0. getChatOid
            // returns null for groups, so this path only carries an oid for one-to-one chats.
            if (TextUtils.isEmpty(groupId))
                viewModel.openApp(item, null, getChatOid(), 1, 0);
            else {
                int personNum = (currentGroup != null && currentGroup.paticipantIds != null) ? currentGroup.paticipantIds.size() + 1 : 0;
                viewModel.openApp(item, groupId, null, currentGroup != null ? currentGroup.groupType : 1, personNum);
            }
            return;
        }
        if (host == null) return;
        // Fallback order for the user id: personDetail.wbUserId, then toUserId, then the first
        // participant recorded by getChatOid.
        String wbUerId = null;
        if (personDetail != null && !TextUtils.isEmpty(personDetail.wbUserId)) {
            wbUerId = personDetail.wbUserId;
        } else if (!TextUtils.isEmpty(toUserId)) {
            wbUerId = toUserId;
        } else {
            wbUerId = firstParticipantId;
        }

        // When the delegate handles the scheme, none of the built-in hosts run and no analytics
        // event is sent.
        boolean dealt = DelegateHelper.INSTANCE.parseChatScheme(ChatActivity.this, uri, currentGroup, wbUerId);
        if (dealt) return;

        switch (host) {
            case "photoapp": {
                inputPanel.hide();
                openGallery();
                break;
            }
            case "personalcard": {
                ContactPickerUtils.startSelectForGroup(this, groupId, Boolean.FALSE, 107);
                break;
            }
            case "atapp": {
                inputPanel.hide();
                openAtMemberPicker(false);
                break;
            }
            case "locationapp": {
                // Without location permission this only asks with request code 1006. The location
                // feature does not open from this call.
                String[] permissions = PermissionGroups.LOCATION;
                if (!PermissionUtils.hasPermissions(this, permissions)) {
                    PermissionUtils.requestPermissions(this, 1006, permissions);
                    break;
                }
                checkLocationPermissionAndOpen();
                break;
            }
            case "tracelessapp": {
                prepareTraceless();
                toggleTracelessMode();
                break;
            }
            case "myfileapp":
            case "enterprisedisk": {
                inputPanel.hide();
                openFileSelector();
                break;
            }
            case "fileexplorer":
                FEConfig config = new FEConfig();
                config.setSelectOne(false);
                config.setMaxSelectCount(9);
                config.setOpenPriorMode(OpenMode.YZJ_OWN.getValue());
                FileExplorerLauncher.openExplorer(this, 105, config);
                break;
            case "smsnotifyapp": {
                showKeyboardInput();
                toggleImportantMode();
                break;
            }
            case "videoapp": {
                // Camera and audio must already be granted before storage is asked for. Otherwise
                // they are requested with code 1005 and nothing opens now. A storage denial does
                // nothing.
                if (PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                    requestStoragePermission(new PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode, List<String> reqeustPermissions) {
                            CameraPicker.start(ChatActivity.this, 13);
                        }

                        @Override
                        public void onDenied(int requestCode, List<String> requestPermissions) {
                        }
                    });

                } else {
                    PermissionUtils.requestPermissions(this, 1005, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                }
                break;
            }
            case "takephotoapp": {
                // This returns instead of breaking, so an unavailable camera also skips the
                // analytics event below.
                if (!CollectionHelper.isCameraAvailable()) {
                    ToastUtils.show(this, ResourceUtils.getString(com.yhej.yzj.R.string.toast_57), 1);
                    return;
                }
                inputPanel.hide();
                takePhoto();
                break;
            }
            default: {
                BackgroundTasks.getEventBus().post(new AppEvent());
                break;
            }
        }
        // This is reached by every host that breaks, including the default case that only posts an
        // AppEvent.
        Analytics.tracker.onEvent("im_group_app", item.getAppName());
    }

    public void sendTextMessage(String text) {
        if (!TextUtils.isEmpty(text)) {
            hideBanner();
            messageAdapter.msgJump(text);
        }
    }

    @Override
    public void updateCardMessage(String msgId, int posHint, int newPayloadType, Object newData, String reason) {
        if (messageAdapter == null) {
            return;
        }
        Logger.debug("yzj-im-cardbindlogic", String.format(Locale.US, "updateByMsgIdAndPosHint, msgId=%s, posHint=%d, payloadType=%d, reason=%s", msgId, posHint, newPayloadType, reason));
        // This is a one-slot out parameter that findMessageIndexHint fills with the matched
        // message.
        RecMessageItem[] foundEntity = new RecMessageItem[1];
        int realPosition = messageAdapter.findMessageIndexHint(msgId, posHint, foundEntity);
        // Payload type 0 expects newData to be a CardInfo and the found message to be an
        // InteractiveCardMsgEntity. Any other types make the casts throw.
        if (newPayloadType == 0 && foundEntity[0] != null && newData != null) {
            CardInfo newCardInfo = (CardInfo) newData;
            Logger.debug("yzj-im-cardbindlogic", String.format(Locale.US, "updateByMsgIdAndPosHint, newCardInfo=%s", newCardInfo));
            InteractiveCardMsgEntity interactiveCardMsgEntity = (InteractiveCardMsgEntity) foundEntity[0];
            // An empty json keeps the old card body and update time. needUpdate is copied either
            // way.
            if (!TextUtils.isEmpty(newCardInfo.json)) {
                interactiveCardMsgEntity.setCardJson(newCardInfo.json);
                interactiveCardMsgEntity.setCardJsonUpdateTime(newCardInfo.updateTime);
            }
            interactiveCardMsgEntity.setNeedUpdate(newCardInfo.needUpdate);
        }
        // A position that was not found or is out of range changes the data but skips the redraw.
        if (realPosition >= 0 && realPosition < messageAdapter.messages.size()) {
            messageAdapter.notifyItemChangedAt(realPosition);
        }
    }

    public void openSubjectReplies(final String topicId, final String replyId) {
        if (TextUtils.isEmpty(replyId) || TextUtils.isEmpty(topicId)) {
            return;
        }
        // The 100 ms delay lets the keyboard hide before the replies screen opens. Without a shown
        // keyboard it opens at once. Both paths use request code 106 and no transition animation.
        if (isSoftKeyboardShowing()) {
            ActivityUtils.hideKeyboard(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = SubjectRepliesActivity.createIntent(ChatActivity.this, topicId, replyId);
                    startActivityForResult(intent, 106);
                    overridePendingTransition(0, 0);
                }
            }, 100);
        } else {
            startActivityForResult(SubjectRepliesActivity.createIntent(this, topicId, replyId), 106);
            overridePendingTransition(0, 0);
        }
    }

    public void refreshSentMessage(SendMessageItem messageItem) {
        syncMessages();
        sendMessageItem(messageItem);
    }

    public void setCollectionEnabled(boolean enabled) {
        collectionLayout.setEnabled(enabled);
        collectionIcon.setBackgroundResource(enabled ? com.yhej.yzj.R.drawable.collection_btn_selector : com.yhej.yzj.R.drawable.merge_collection_press);
    }

    public void replyToMessage(RecMessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        setReplyItem(MsgSelectionUtils.createReplyItem(messageItem, messageAdapter.getExtraInfoMap()));
        // Mode 0 is already active here, so focus and an implicit keyboard request are enough. Any
        // other mode is switched to 0.
        if (currentMode == 0) {
            inputEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            switchInputMode(0, true);
        }
    }

    /**
     * The inset is always stored. Padding and margin change only once the adapter exists. The
     * input bar margin is 6 dp plus the inset. Example: density 3 and inset 48 px give 18 + 48 =
     * 66 px.
     */
    public void setBottomInset(int inset) {
        this.bottomInset = inset;
        if (messageAdapter != null) {
            ViewGroup recyclerView = messageAdapter.recyclerView;
            recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, inset);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inputBar.getLayoutParams();
            params.bottomMargin = DensityUtils.dpToPx(this, 6.0F) + inset;
            inputBar.setLayoutParams(params);
        }
    }

    public void setDeleteEnabled(boolean enabled) {
        deleteLayout.setEnabled(enabled);
        backgroundImage.setBackgroundResource(enabled ? com.yhej.yzj.R.drawable.delete_btn_selector : com.yhej.yzj.R.drawable.more_btn_delete_press);
    }

    @Override
    public void showMembers(List<AppConfigItem> data) {
        appList = data;
        // The menu is built only while appsLoaded is false. Later calls just replace appList,
        // which setLoading compares for new apps.
        if (!appsLoaded) {
            initMoreMenu();
        }
    }

    /**
     * For groups this has side effects. An empty participant list is reloaded from the database,
     * and the first participant is kept for schemeAppClick. A private chat returns
     * personDetail.oid, and with neither set it returns null.
     */
    public String getChatOid() {
        String oid = null;
        if (currentGroup != null) {
            if (currentGroup.paticipantIds.isEmpty()) {
                currentGroup.paticipantIds = XTMessageDataHelper.queryParticipantIds(currentGroup.groupId);
            }
            // 群聊时只记下首个成员, 返回值为空
            if (!currentGroup.paticipantIds.isEmpty()) {
                firstParticipantId = currentGroup.paticipantIds.get(0);
            }
        } else if (personDetail != null) {
            oid = personDetail.oid;
        }
        return oid;
    }

    public void setMergeEnabled(boolean enabled) {
        editBar.setEnabled(enabled);
        mergeLayout.setEnabled(enabled);
        mergeIcon.setBackgroundResource(enabled ? com.yhej.yzj.R.drawable.merge_btn_selector : com.yhej.yzj.R.drawable.merge_msg_press);
        forwardMsgText.setTextColor(enabled ? getResources().getColor(com.yhej.yzj.R.color.fc5) : getResources().getColor(com.yhej.yzj.R.color.fc2));
    }

    /**
     * A group gives its first participant id, or null when the list is still empty after
     * reloading. A private chat gives personDetail.id, falling back to toUserId.
     */
    public String getChatId() {
        String chatId = null;
        if (currentGroup != null) {
            if (currentGroup.paticipantIds.isEmpty()) {
                currentGroup.paticipantIds = XTMessageDataHelper.queryParticipantIds(currentGroup.groupId);
            }
            if (!currentGroup.paticipantIds.isEmpty()) {
                chatId = currentGroup.paticipantIds.get(0);
            }
        } else if (personDetail != null) {
            chatId = personDetail.id;
        } else {
            chatId = toUserId;
        }
        return chatId;
    }

    private void takePhoto() {
        requestStoragePermission(new PermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> reqeustPermissions) {
                capturedPhotoName = FileNameUtils.createImageName(null);
                // The generated name is saved to Cache before the camera starts with request code
                // 2. The file path is the photo directory plus that name.
                Cache.saveCapturePhotoName(capturedPhotoName);
                String photoPath = FilePathUtils.getPhotoDir() + capturedPhotoName;
                CollectionHelper.startCamera(ChatActivity.this, 2, new File(photoPath), true, 0);
            }

            @Override
            public void onDenied(int requestCode, List<String> requestPermissions) {
            }
        });
    }

    private void initInBackground(Bundle savedInstanceState) {
        AsyncExecutors.getExecutor().execute(new LoadGroupTask(this, savedInstanceState));
    }

    private void hideBanner() {
        bannerHelper.onChatReady();
    }

    private void showErrorTip() {
        TipUtils.show(this, getString(com.yhej.yzj.R.string.ext_495));
    }

    private void bindAtInput() {
        MarkBlockHelper.removeReplyPrefix(inputEditText, markBlocks);
    }

    private void switchToInputMode(int mode) {
        switchInputMode(mode, false);
    }

    private void refreshMessageList() {
        // The adapter check runs inside the UI-thread task because the field is read when the task
        // runs, not when it is posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter == null) {
                    return;
                }
                messageAdapter.refreshAndScrollToBottom();
            }
        });
    }

    /**
     * A null path or uri stops the chain. The path goes to a file uri and back to a path before
     * reaching submitLocalFile.
     */
    private void submitFilePath(String path, boolean isOrigin) {
        if (path != null) {
            submitFileUri(Uri.fromFile(new File(path)), isOrigin);
        }
    }

    private void submitFileUri(Uri uri, boolean isOrigin) {
        if (uri == null) {
            return;
        }
        submitFile(uri.getPath(), isOrigin);
    }

    private void submitFile(String path, boolean isOrigin) {
        submitLocalFile(path, isOrigin, null);
    }

    private void openGallery() {
        startAudioCapture(this, 10);
    }

    /**
     * The list entry is removed only after storage deletion reports success. An empty msgId skips
     * storage and still counts as success. An exception emits false and keeps the entry.
     */
    private void deleteMessageAsync(final RecMessageItem item) {
        RxUtils.execute(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean deleted;
                try {
                    if (!StringUtils.isEmpty(item.msgId)) {
                        MsgCacheItem.delete(groupId, item);
                        createMessageHelper().removeMessageRecord(groupId, item.msgId);
                    }
                    deleted = true;
                } catch (Exception e) {
                    Logger.error("ChatActivity", "deleteMsg: " + e.getMessage());
                    deleted = false;
                }
                emitter.onNext(deleted);
                emitter.onComplete();
            }
        }, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean deleted) throws Exception {
                if (deleted) {
                    messageAdapter.removeMessage(item);
                }
            }
        });
    }

    /**
     * Chat is blocked only when both flags hold. A null group always allows chat.
     */
    private boolean canChat(Group currentGroup) {
        if (currentGroup != null && currentGroup.isUnableChatBottom() && currentGroup.isChatNormal()) {
            return false;
        } else {
            return true;
        }
    }

    private void sendMessage(SendMessageItem messageItem, boolean flag) {
        sendChatMessage(messageItem, flag);
    }

    private static void addToSendQueue(SendMessageItem sendMessageItem) {
        MessageQueue.getInstance().enqueue(sendMessageItem);
    }

    private void handleViewClick(View view) {
        addReceivedMessage(null);
    }

    /**
     * The detector sees every event, but false is returned so the view still handles the touch.
     */
    private static boolean handleTouchEvent(GestureDetectorCompat detector, View v, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }

    @Override
    public List<PersonDetail> getSelectedPersons() {
        return personDetails;
    }
}
