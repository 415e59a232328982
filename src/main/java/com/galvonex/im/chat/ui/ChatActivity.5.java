package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import appconfig.AppConfigItem;
import async.AsyncExecutor;
import chat.view.ChatView;
import app.chat.ChatMessageList;
import config.SyncFlagConfig;
import constants.AccountConstants;
import emoji.EmojiHelper;
import emoticon.EmotionData;
import emotion.EmotionStore;
import fileio.FileUtils;
import groupstate.GroupStateStore;
import infra.AsyncExecutors;
import infra.MsgChangeTimeStore;
import inputbar.InputHintView;
import logging.Logger;
import contact.view.ChatMenuListener;
import messaging.ChatEventListener;
import messaging.FileOpener;
import messaging.MessageRangeLoader;
import im.message.MsgFetcher;
import msgsync.ReadSync;
import indicator.EmotionPanelView;
import personapi.PersonDetailRequest;
import personapi.PersonDetailResponse;
import app.team.settings.AppPrefs;
import prefs.FeatureSwitches;
import presence.PcOnlineStore;
import session.ChatSession;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.ReadStatusStore;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.melvenix.android.ui.viewmodel.ChatViewModelImpl;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.galvonex.checkin.mobilesign.MobileSignAddRemarkActivity;
import com.galvonex.im.ImCallback;
import com.galvonex.im.ImHost;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.mult.MultiSelectHelper;
import com.galvonex.im.pin.PinGuideHelper;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.pconline.PcOnlineRequest;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.ui.view.AnnouncementDialog;
import com.galvonex.utils.ChatBackgroundUtils;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.KeyUtils;
import com.galvonex.utils.MediaFileUtils;

import db.CollectionHelper;
import db.DensityUtils;
import db.EventBusUtils;
import db.GroupUtils;
import db.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;

/**
 * Chat screen for single chats, group chats and public accounts. It loads local messages first,
 * then fetches from the server, and keeps draft, input mode and read state.
 */
@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements
        ChatView,
        ChatMenuListener,
        MarkBlockHelper.MarkBlockHost,
        ImHost,
        ImCallback,
        FileOpener,
        ChatEventListener {

    public String groupId;
    public MsgFetcher messageSyncHelper;
    String toUserId;
    private boolean autoOpen;// 打开界面就发送消息
    public Group currentGroup;
    private ViewGroup containerView;
    private List<MarkBlock> markBlocks;
    String publicId;//公共号ID
    PersonDetail personDetail;//联系人
    private String chatKey;
    private String jumpMsgId;//跳转的msgid
    List<XtMenu> menuList;//底部菜单
    private List<GetAtMeMsgOfGroupRequest.AtMeMessage> atMeMessages;
    private boolean inputChanged;
    private String quickReplyKey;
    private String quickReplyValue;
    private int keyboardHeight;
    private EmojiHelper emojiHelper;
    private String lastReadMsgId;
    private TextWatcher textWatcher;
    private ViewGroup chatLayout;
    public int panelState;
    private String autoSendText;
    private boolean needSayHi;
    private String extraContent;
    private ImageButton voiceButton;
    public EditText inputEditText;
    private LinearLayout bannerLayout;
    private RelativeLayout inputBarLayout;
    private FrameLayout bigInputLayout;
    private FrameLayout quoteContainer;
    private ImageView bigInputIcon;
    private FrameLayout deleteLayout;
    private FrameLayout mergeLayout;
    private EmotionPanelView inputPanel;
    private TextView hintText;
    private View networkBanner;
    private TextView forwardMsgText;
    private InputHintView inputHintView;
    private String toPersonId;
    ChatViewModel viewModel;
    private AnnouncementDialog announcementDialog;
    public ChatMessageList messageAdapter;
    private PinGuideHelper pinGuideHelper = new PinGuideHelper(this);
    private boolean isInitialized = false;// 是否完成初始化，初始化完成 为 true
    private boolean replyMode = false;
    private boolean importantMode = false;// 大文本输入模式
    private boolean isDownloadBigFile = false;
    private MultiSelectHelper multiSelectHelper = new MultiSelectHelper(this);
    private boolean autoSendExtra = false;
    private ChatBusSubscriber groupChangeHandler = new ChatBusSubscriber();
    private List<AppConfigItem> appConfigItems = new ArrayList<>();
    private boolean isCreate = false;
    /**
     * -1 until a group supplies its type.
     */
    public int groupType = -1;
    private String targetMsgId = null;
    private String photoFileName = "";
    /**
     * Written to the group and database by saveInputType.
     */
    private int inputType = 1;
    private Handler initHandler = null;

    /**
     * 跳转手机签到地图打卡
     */
    private void startMobileSignRemark(double latitude, double longitude, String featureName, String address) {
        Intent intent = new Intent();
        intent.putExtra("mobile_sign_feature_name", featureName);
        intent.putExtra("mobile_sign_address", address);
        intent.putExtra("mobile_sign_latitude", latitude);
        intent.putExtra("mobile_sign_longitude", longitude);
        intent.setClass(this, MobileSignAddRemarkActivity.class);
        // The result comes back with request code 31.
        startActivityForResult(intent, 31);
    }

    /**
     * 发送选中的图片和视频
     */
    private void sendMediaFiles(boolean isOriginal, List<BMediaFile> files) {
        // Each file is sent as its own task on the media executor, so send order between files
        // follows the executor. Items that are neither video nor picture are skipped.
        for (BMediaFile file : files) {
            if (file instanceof VideoFile) {
                AsyncExecutors.mediaExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        ChatActivity.this.sendVideoMessage((VideoFile) file, isOriginal);
                    }
                });
                continue;
            }
            if (file instanceof PictureFile) {
                AsyncExecutors.mediaExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        ChatActivity.this.sendImageMessage(file.getPath(), isOriginal, null);
                    }
                });
            }
        }
    }

    private void exitReplyMode() {
        // Safe to call repeatedly; views are reset only when reply mode was on.
        if (replyMode) {
            replyMode = false;
            inputBarLayout.setBackgroundResource(com.yhej.yzj.R.drawable.bg_messge_bottom_box_normal);
            inputHintView.setHint("");
        }
    }

    private void saveDraft() {
        String text = inputEditText.getText().toString();
        // When mark blocks exist, their text is trimmed from the draft and only the regular blocks
        // are saved with it.
        List<MarkBlock> blocks = markBlocks;
        if (MarkBlockHelper.hasBlocks(blocks)) {
            ArrayList<MarkBlock> regularBlocks = new ArrayList<>();
            text = trimMarkBlocks(text, blocks, regularBlocks);
            blocks = regularBlocks;
        }
        XTMessageDataHelper.saveDraft(this, groupId, toUserId, text, MarkBlockHelper.toJson(blocks));
    }

    final void initChat(Bundle bundle) {
        // Nothing is set up for a screen already closing, so no state, listeners or event bus
        // registrations are created.
        if (isFinishing()) {
            return;
        }
        GroupStateStore.markOpened(groupId);
        UserPrefs.setCurrentGroupId(groupId);
        chatKey = KeyUtils.format(chatKey);
        Group group = currentGroup;
        if (group != null) {
            groupType = group.groupType;
        }
        initChatState();
        ChatMessageList adapter = messageAdapter = new ChatMessageList(this, groupId, toUserId, publicId, personDetail,
                currentGroup, isCreate, targetMsgId);
        multiSelectHelper.bindAdapter(adapter);
        // Delete and merge are enabled only once a non-empty page loads; an empty or null list
        // leaves them as they were.
        messageAdapter.setOnMessagesLoadedListener(new ChatMessageList.OnMessagesLoadedListener() {
            @Override
            public void onLoaded(List<RecMessageItem> list) {
                if (list != null && !list.isEmpty()) {
                    ChatActivity.this.deleteLayout.setEnabled(true);
                    ChatActivity.this.mergeLayout.setEnabled(true);
                }
            }
        });
        (viewModel = new ChatViewModelImpl()).onCreate();
        viewModel.setView(this);
        viewModel.setContext(this);
        viewModel.setGroup(currentGroup);
        viewModel.setChatIds(groupId, publicId);
        viewModel.onResume();
        MsgFetcher fetcher = messageSyncHelper = new MsgFetcher(groupId, publicId, toUserId, new FetchCallback(this));
        Group singleGroup = currentGroup;
        // groupType 1 is a single chat, 2 a group chat.
        if (singleGroup != null && singleGroup.groupType == 1) {
            fetcher.setSingleChat(true);
        }
        boolean noGroupId = StringUtils.isEmpty(groupId);
        String publicAccountId = null;
        if (!noGroupId) {
            Group readGroup;
            if (FeatureSwitches.isNewImEnabled() && (readGroup = currentGroup) != null
                    && !TextUtils.isEmpty(readGroup.lastReadMsgId)) {
                // An id already held, such as one restored earlier, is kept; the group's value
                // only fills an empty field.
                if (lastReadMsgId == null) {
                    lastReadMsgId = currentGroup.lastReadMsgId;
                }
                AsyncExecutors.dbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Group group = ChatActivity.this.currentGroup;
                        ReadStatusStore.saveLastReadMsgId(group.groupId, group.lastReadMsgId);
                    }
                });
            } else {
                // Without a stored last-read id, read status is synced 1000 ms after opening.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ReadSync.getInstance().syncRead(ChatActivity.this.groupId, true);
                    }
                }, 1000L);
            }
            applyGroupState(currentGroup);
            Group multiGroup = currentGroup;
            if (multiGroup != null && multiGroup.groupType == 2) {
                titleBar.setRightBtnIcon(com.yhej.yzj.R.drawable.selector_common_btn_duoren);
                updateAnnouncementEntry();
                pinGuideHelper.showGuide();
            }
            Group chatGroup = currentGroup;
            if (chatGroup != null) {
                int groupType = chatGroup.groupType;
                // Only single and group chats go through the open handling.
                if (groupType == 1 || groupType == 2) {
                    GroupUtils.handleGroupOpened(chatGroup);
                }
            }
            Group extGroup = currentGroup;
            if (extGroup != null && extGroup.isExtGroup()) {
                AsyncExecutors.dbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The external person map is read off the UI thread and applied, with a
                        // refresh, on it.
                        HashMap map = PersonDao.getInstance().queryExtPersonMap(ChatActivity.this.currentGroup);
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatActivity.this.messageAdapter.setExtPersonMap(map);
                                ChatActivity.this.messageAdapter.refreshView();
                            }
                        });
                    }
                });
            }
            if (currentGroup != null) {
                AsyncExecutors.dbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        HashMap nicknamesByGroupId = GroupNicknameStore.getNicknamesByGroupId(ChatActivity.this.groupId);
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatActivity.this.messageAdapter.setNicknameMap(nicknamesByGroupId);
                                ChatActivity.this.messageAdapter.refreshView();
                            }
                        });
                    }
                });
            }
            // A jump target skips the normal load and positions the list on that message.
            if (TextUtils.isEmpty(jumpMsgId)) {
                // 先加载本地消息，再从服务端拉取
                AsyncExecutors.dbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        ChatActivity activity = ChatActivity.this;
                        ChatMessageList messageList = activity.messageAdapter;
                        String chatGroupId = activity.groupId;
                        Group group6 = activity.currentGroup;
                        List<RecMessageItem> messages = messageList.loadLocalMessages(chatGroupId,
                                group6 == null ? null : group6.lastMsgSendTime);
                        if (messages == null) {
                            messages = new ArrayList<>();
                        }
                        // The first local message with syncFlag 1 becomes both the sync point and
                        // the last read id. Items are null-checked because the loaded list may
                        // contain nulls.
                        if (FeatureSwitches.isNewImEnabled() && SyncFlagConfig.isEnabled()) {
                            RecMessageItem item = CollectionHelper.findFirst(messages,
                                    new CollectionHelper.Predicate<RecMessageItem>() {
                                @Override
                                public boolean matches(RecMessageItem item) {
                                    return item != null && item.syncFlag == 1;
                                }
                            });
                            if (item != null && !TextUtils.isEmpty(item.msgId)) {
                                ReadStatusStore.saveSyncMsgId(ChatActivity.this.groupId, item.msgId);
                                ReadStatusStore.saveLastReadMsgId(ChatActivity.this.groupId, item.msgId);
                            }
                        }
                        List<RecMessageItem> loaded = messages;
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatActivity.this.messageAdapter.setMessages(loaded);
                                // An empty adapter fetches from an empty id with "new" (tag 101).
                                // Otherwise it fetches onward from the newest local message in the
                                // default direction (tag 102).
                                String lastMsgId = ChatActivity.this.messageAdapter.getLastMsgId();
                                if (TextUtils.isEmpty(lastMsgId)) {
                                    ChatActivity.this.messageSyncHelper.fetch("", "new", 101);
                                } else {
                                    String direction = MsgFetcher.getDefaultDirection();
                                    ChatActivity.this.messageSyncHelper.fetch(lastMsgId, direction, 102);
                                }
                                ChatActivity.this.scheduleRefresh();
                            }
                        });
                    }
                });
            } else {
                messageAdapter.locateMessage(jumpMsgId);
            }
        } else {
            // Without a group id the title comes from the contact, except for public accounts.
            PersonDetail detail = personDetail;
            if (detail != null && !detail.isPublicAccount()) {
                titleBar.setChatTopTitle(personDetail, personClickListener);
                updateTopRightButton(null);
            }
        }
        updateInputBarMode();
        (networkBanner = findViewById(com.yhej.yzj.R.id.quick_network_failed))
                .setVisibility(NetworkStateReceiver.isNetworkAvailable().booleanValue() ? 8 : 0);
        checkPublicAccountUnread();
        checkPublicAccountTips();
        // A non-null bundle means state is being restored, so the saved draft is not loaded over
        // it.
        if (bundle == null) {
            restoreDraftText();
        }
        // Set before the greeting and auto-send below, which run on a fully set-up screen.
        isInitialized = true;
        if (personDetail != null && needSayHi && inputPanel != null) {
            EmotionData emotion = EmotionStore.getInstance().find("xiaoluo_hi");
            if (emotion != null) {
                sendEmojiMessage(emotion.getName(), emotion.getUrl(), emotion.getId());
            }
        }
        chatLayout = (ViewGroup) findViewById(com.yhej.yzj.R.id.chat_lay);
        Group bgGroup;
        // Plain chat colour when the default background is chosen, when there is no group, or for
        // an ordinary group (not safe mode, no watermark, not a public account). Even then it
        // requires a group or an empty publicId, so a group-less chat with a publicId gets the
        // custom background.
        if ((ChatBackgroundUtils.useDefaultBackground() || (bgGroup = currentGroup) == null
                || !bgGroup.isSafeMode() && !FeatureSwitches.isWatermarkEnabled() && !currentGroup.isPublicAccount())
                && (currentGroup != null || TextUtils.isEmpty(publicId))) {
            chatLayout.setBackgroundColor(ContextCompat.getColor(this, com.yhej.yzj.R.color.chat_bg));
        } else {
            ChatBackgroundUtils.applyBackground(this, chatLayout);
        }
        if (autoSendExtra && !StringUtils.isBlank(extraContent)) {
            viewModel.sendExtraContent(groupId, publicId, extraContent, this);
        }
        String currentPublicId = publicId;
        // This public account id, or the first open on this device, opens panel 3 expanded and
        // offers the latest image. The flag is cleared so later opens skip it, and the intent is
        // handled 500 ms later, after the panel is shown.
        if (currentPublicId != null && currentPublicId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")
                || AppPrefs.isFirst("first_open_plus")) {
            switchInputPanel(3);
            checkRecentImageForQuickSend();
            inputPanel.expand();
            AppPrefs.setNotFirst("first_open_plus");
            initHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = ChatActivity.this.getIntent();
                    ChatActivity.this.viewModel.handleIntent(intent);
                }
            }, 500L);
        }
        if (getIntent().getBooleanExtra("extra_show_input", false)) {
            switchInputPanel(0);
        }
        updateTargetUser();
        // 单聊时查询对方电脑端是否在线
        if (groupType == 1 && !TextUtils.isEmpty(toPersonId) && !toPersonId.endsWith(AccountConstants.EXT_SUFFIX)) {
            PcOnlineStore.getInstance().watch(toPersonId);
            PcOnlineRequest request = new PcOnlineRequest(new Response.Listener<Map<String, Boolean>>() {
                @Override
                protected void onSuccess(Map<String, Boolean> map) {
                    // A missing entry yields null and is treated as offline, so unboxing cannot
                    // throw.
                    Boolean online = map.get(ChatActivity.this.toPersonId);
                    if (online != null && online) {
                        ChatActivity.this.titleBar.setGroupNameRightDrawable(com.yhej.yzj.R.drawable.icon_pc_online);
                    }
                }

                @Override
                protected void onFail(NetworkException e) {}
            });
            JSONArray array = new JSONArray();
            array.put(toPersonId);
            request.setPersons(array);
            NetManager.getInstance().sendRequest(request);
        }
        // Id order: the contact's id first, then toPersonId, then publicId; the last two only if
        // they start with "XT-". If none match, nothing is fetched.
        if (Group.isPublicAccount(groupType)) {
            PersonDetail detail = personDetail;
            if (detail != null && !TextUtils.isEmpty(detail.id)) {
                publicAccountId = personDetail.id;
            } else if (!TextUtils.isEmpty(toPersonId) && toPersonId.startsWith("XT-")) {
                publicAccountId = toPersonId;
            } else if (!TextUtils.isEmpty(publicId) && publicId.startsWith("XT-")) {
                publicAccountId = publicId;
            }
            if (!TextUtils.isEmpty(publicAccountId)) {
                String accountId = publicAccountId;
                // 拉取公共号最新资料并刷新界面
                AsyncExecutors.networkExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        PersonDetailRequest detailRequest = new PersonDetailRequest();
                        JSONArray ids = new JSONArray();
                        ids.put(accountId);
                        detailRequest.personIds = ids.toString();
                        PersonDetailResponse response = new PersonDetailResponse();
                        HttpRemoter.doRequest(detailRequest, response);
                        if (!response.isSuccess()) {
                            return;
                        }
                        List<PersonDetail> persons = response.persons;
                        if (persons != null && persons.size() > 0) {
                            // Only the first returned person is used; a null entry stops the
                            // update before anything is saved.
                            PersonDetail account = response.persons.get(0);
                            if (account == null) {
                                return;
                            }
                            // The fields are written on the network thread; views are only touched
                            // in the runOnUiThread block below.
                            ChatActivity.this.personDetail = account;
                            ChatActivity activity = ChatActivity.this;
                            Group group6 = activity.currentGroup;
                            if (group6 != null) {
                                group6.groupName = account.name;
                                group6.headerUrl = account.photoUrl;
                            }
                            activity.menuList = account.menu;
                            ChatActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ChatActivity activity = ChatActivity.this;
                                    Group group = activity.currentGroup;
                                    if (group != null) {
                                        activity.updateChatTitle(group, null, null);
                                    }
                                    Group group1 = ChatActivity.this.currentGroup;
                                    if (group1 == null) {
                                        group1 = new Group();
                                        group1.groupType = 3;
                                        group1.status = 3;
                                    }
                                    ChatActivity.this.updateBottomBarVisibility(group1);
                                    ChatActivity.this.updateInputBarMode();
                                }
                            });
                            PersonDao.getInstance().savePerson(account);
                            Group group7 = ChatActivity.this.currentGroup;
                            if (group7 != null) {
                                GroupCacheItem.syncPublicGroup(group7.groupId, account.name, account.photoUrl,
                                        account.fold);
                            }
                        }
                    }
                });
            }
        }
        ChatSession session = new ChatSession();
        session.setGroup(currentGroup);
        session.setToUserId(toUserId);
        session.setPublicId(publicId);
        viewModel.setSession(session);
        EventBusUtils.register(groupChangeHandler);
        registerEventBus();
        // Auto-send runs after the session and event bus are set up.
        if (autoOpen && !TextUtils.isEmpty(autoSendText)) {
            sendInputText();
        }
        refreshDraftState();
        // 群聊中查询@我的消息
        if (FeatureSwitches.isNewImEnabled() && groupType == 2) {
            List<GetAtMeMsgOfGroupRequest.AtMeMessage> list = atMeMessages;
            // Mentions already held are shown directly. Otherwise a request is sent only when the
            // group reports a mention, starting from its last read id.
            if (list != null && list.size() > 0) {
                updateHintLabel();
            } else {
                Group mentionGroup = currentGroup;
                if (mentionGroup != null && mentionGroup.isHasMention()) {
                    Group requestGroup;
                    NetManager.getInstance()
                            .sendRequest(true,
                            new GetAtMeMsgOfGroupRequest((requestGroup = currentGroup).groupId, requestGroup.lastReadMsgId,
                            new Response.Listener<List<GetAtMeMsgOfGroupRequest.AtMeMessage>>() {
                        @Override
                        protected void onSuccess(List<GetAtMeMsgOfGroupRequest.AtMeMessage> messages) {
                            Logger.i("yzj-im", "ChatActivity fetch at me msgs success, count = "
                                    + (messages == null ? 0 : messages.size()));
                            // The callback can arrive after the screen is closed; views are then
                            // left alone.
                            if (ChatActivity.this.isDestroyed()) {
                                return;
                            }
                            ChatActivity.this.atMeMessages = messages;
                            ChatActivity.this.updateHintLabel();
                        }

                        @Override
                        protected void onFail(NetworkException e) {}
                    }));
                }
            }
        }
        Group extSingleGroup = currentGroup;
        if (extSingleGroup != null && extSingleGroup.groupType == 1 && extSingleGroup.isExtGroup()) {
            List<String> paticipantIds = currentGroup.paticipantIds;
            if (paticipantIds != null && paticipantIds.size() > 0) {
                // The first participant id is checked; when the group has none, ids are read from
                // the database off the UI thread.
                checkSpaceMainUser(currentGroup.paticipantIds.get(0));
            } else if (!TextUtils.isEmpty(currentGroup.groupId)) {
                AsyncExecutors.dbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<String> list = XTMessageDataHelper.queryParticipantIds(ChatActivity.this.currentGroup.groupId);
                        if (list != null && list.size() > 0) {
                            ChatActivity.this.checkSpaceMainUser(list.get(0));
                        }
                    }
                });
            }
        }
        Group replyGroup = currentGroup;
        if (replyGroup != null) {
            int groupType = replyGroup.groupType;
            if ((groupType == 1 || groupType == 2) && replyGroup.hasQuickExprReply()) {
                // Field 0 is the quick reply key and field 1 its value.
                String[] paramFields = currentGroup.getParamFields();
                quickReplyKey = paramFields[0];
                quickReplyValue = paramFields[1];
            }
        }
        Group changedGroup = currentGroup;
        if (changedGroup != null) {
            // 本地变更时间落后于服务端时，补拉中间的消息
            long localTime = MsgChangeTimeStore.getLocalChangeTime(this, changedGroup.groupId);
            long serverTime = MsgChangeTimeStore.getServerChangeTime(this, currentGroup.groupId);
            if (localTime < serverTime) {
                // With no local change time, the catch-up range starts 10000 ms before the server
                // time, e.g. serverTime 50000 loads 40000 to 50000. Otherwise it spans localTime
                // to serverTime.
                long fromTime = localTime == 0L ? serverTime - 10000L : localTime;
                MessageRangeLoader.load(currentGroup.groupId, fromTime, serverTime, 1);
            }
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(com.yhej.yzj.R.id.chat_decor_fragment);
        // The fragment in this slot is expected to be a ChatDecorFragment; the cast throws
        // otherwise.
        if (fragment != null) {
            ((ChatDecorFragment) fragment).onChatReady();
        }
    }

    private void handleCroppedImage(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra("IMAGE_URI");
        // Needs both a URI with a path and a non-empty save path; otherwise the result is ignored.
        if (imageUri != null && !TextUtils.isEmpty(imageUri.getPath())
                && intent.hasExtra("IMAGE_SAVE_PATH") && !TextUtils.isEmpty(intent.getStringExtra("IMAGE_SAVE_PATH"))) {
            String savePath = intent.getStringExtra("IMAGE_SAVE_PATH");
            // A new file name is generated on every call, so cameraPath points at a new camera
            // file.
            photoFileName = Cache.generateFileName();
            String cameraPath = FilePathUtils.getCameraDir() + photoFileName;
            if (!TextUtils.isEmpty(savePath)) {
                try {
                    // The camera file is deleted only when the image was saved somewhere else.
                    if (!TextUtils.equals(savePath, cameraPath)) {
                        FileUtils.deleteFile(cameraPath);
                    }
                    MediaFileUtils.scanFile(savePath);
                    Handler handler = initHandler;
                    if (handler != null) {
                        // Pending message 2 is dropped before the cropped image is sent.
                        handler.removeMessages(2);
                    }
                    sendFileByPath(savePath, false);
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
        }
    }

    private void saveInputType() {
        // The in-memory group is updated at once; the database write runs in the background, and
        // its failures are ignored.
        Group group = currentGroup;
        if (group != null) {
            group.inputType = inputType;
        }
        AsyncExecutor.execute(null, new AsyncExecutor.Task<Object>() {
            @Override
            public void onFail(Object param, AbsException e) {}

            @Override
            public void doInBackground(Object param) throws AbsException {
                XTMessageDataHelper helper = ChatActivity.this.createMessageHelper();
                ChatActivity activity = ChatActivity.this;
                helper.updateInputType(activity.groupId, activity.inputType);
            }

            @Override
            public void onSuccess(Object param) {}
        });
    }

    private void showHintLabel() {
        hintText.setVisibility(0);
        // Starts 100 dp to the right and slides into place over 200 ms.
        hintText.setTranslationX(DensityUtils.dp2px(this, 100.0F));
        hintText.animate().translationX(0.0F).setInterpolator(new DecelerateInterpolator()).setDuration(200L).start();
    }

    private void exitImportantMode() {
        // Restores the voice button and bar and sets the input limit back to 100000 characters.
        if (importantMode) {
            importantMode = false;
            voiceButton.setEnabled(true);
            // 255 is fully opaque.
            voiceButton.setAlpha(255);
            inputBarLayout.setBackgroundResource(com.yhej.yzj.R.drawable.bg_messge_bottom_box_normal);
            bigInputLayout.setVisibility(0);
            inputHintView.setHint("");
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100000)});
        }
    }
}
