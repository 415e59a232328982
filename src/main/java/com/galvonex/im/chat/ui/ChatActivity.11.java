package com.galvonex.im.chat.ui;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import appconfig.AppConfigItem;

import chatevent.GroupFileSchemeEvent;
import chatevent.JoinToForwardEvent;
import chatevent.UnknownEvent;

import app.chat.ChatMessageList;

import contact.view.ChatMenuListener;

import chat.view.ChatView;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.FillInMsgEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.push.PushUtils;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.yhej.yzj.R;
import com.galvonex.camera.CameraPicker;
import com.galvonex.chatfile.ui.FolderDetailActivity;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.im.BaseOperation;
import com.galvonex.im.ChatCallback;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.view.ChatBannerHelper;
import com.galvonex.im.pin.PinGuideHelper;
import com.galvonex.imsdk.entity.MessageChangeEntity;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.utils.GroupAppListUtils;
import com.galvonex.utils.JsonUtils;
import com.galvonex.utils.StatusBarStyleHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import db.BackgroundTasks;
import db.CollectionHelper;
import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;

import directpush.MessageChangeEvent;

import eventbus.AppEventBus;

import groupevent.GroupChangeEvent;

import in.CardStateChangeEvent;
import in.ChatPageListener;
import in.FileOpener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import permission.PermissionCallback;
import permission.PermissionUtils;

import popup.EmojiPopupWindow;
import popup.FilePopupWindow;

import readstatus.GroupReadTracker;

import screen.ScreenUtils;

import sp.MsgChangeTimeStore;

import timeutil.TimeUtils;

import update.UpdateChecker;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatView, ChatMenuListener, MarkBlockHelper.MarkBlockHost,
        ChatCallback, BaseOperation, FileOpener, ChatPageListener {
    ChatViewModel viewModel;

    public String groupId;
    private String jumpMsgId;
    private String endTime;
    // 校验@功能，存储@的消息列表
    private List<GetAtMeMsgOfGroupRequest.AtMeMsg> atMeMessages;

    // 校验标注功能，存储标注的消息列表
    private List<MarkBlock> markBlocks;

    // 群聊天聊列表
    public ChatMessageList messageAdapter;

    public List<RecMessageItem> messageList = null;
    private int keyboardHeightThreshold;
    private boolean isInitialized = false;
    private boolean hasPendingAction = false;

    public Group currentGroup; // 群组信息

    private Boolean pendingFlag = null;

    private boolean forwardMode = false; // 转发至聊天模式

    public int groupUnreadCount = 0;// 群组未读消息数
    private String lastReadMsgId;
    public String chatId;

    private TextWatcher inputWatcher;
    private GroupChangeEvent pendingGroupChangeEvent;
    private int statusBarInset;

    private PinGuideHelper pinGuideHelper = new PinGuideHelper(this);

    private EmojiPopupWindow emojiPopup;
    private FilePopupWindow fileHelper;
    public EditText inputEditText;
    private FrameLayout deleteLayout;
    private VoiceManager voiceManager;
    private boolean finishWithResult = false;
    private SendMessageItem replyMessage = null;
    private ChatBannerHelper bannerHelper = new ChatBannerHelper(this);
    private GroupChangeHandler groupChangeHandler = new GroupChangeHandler();
    public ArrayList<String> belowNewMsgIds = new ArrayList<>();
    private int currentMode = -1;
    private AtomicBoolean isPendingSoftInput = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtchat_new);
        // 100dp converted to pixels, for example 300px at density 3. Inset changes at or below
        // this are not treated as keyboard movement.
        keyboardHeightThreshold = CollectionHelper.dip2px(this, 100.0F);
        registerTimezoneReceiver();
        Logger.info("yzj-im", "ChatActivity onCreate intent: "
                + (getIntent() == null ?  "null" : getIntent().toUri(0)));

        StatusBarStyleHelper statusBarHelper = new StatusBarStyleHelper();
        statusBarHelper.setStatusBarMode(1);
        statusBarHelper.setStatusBarColor(0);
        statusBarHelper.setDarkIcon(true);
        statusBarHelper.apply(this);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.chat_lay), new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull final View chatLay, @NonNull WindowInsetsCompat insets) {
                // The bottom system inset grows by the soft keyboard height while the keyboard is
                // open. The view's bottom padding holds the last inset applied, so comparing the
                // two shows which way the keyboard moved.
                final int newBottomInset = insets.getSystemWindowInsetBottom();
                final int curPaddingBottom = chatLay.getPaddingBottom();
                final int valueMin = Math.min(curPaddingBottom, newBottomInset);
                final int valueMax = Math.max(curPaddingBottom, newBottomInset);

                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, curPaddingBottom=" + curPaddingBottom + ", min=" + valueMin + ", max=" + valueMax);
                // Only a change between zero and a value above keyboardHeightThreshold counts as
                // the keyboard showing or hiding. At density 3 the threshold is 300px, so 0 to
                // 850px counts, while 0 to 126px is ignored.
                if (valueMin == 0 && valueMax > keyboardHeightThreshold) { // 软键盘弹出（软键盘隐藏）高度大于100dp才算有效
                    final int guessSoftKBHeight = valueMax;
                    Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, height changed more than 100dp, guessSoftKBHeight = " + guessSoftKBHeight);
                    MsgChangeTimeStore.saveSoftKeyboardHeight(guessSoftKBHeight);
                    // Padding still at zero means the inset is growing, so the keyboard is
                    // showing. Otherwise it is shrinking. A show is only reported while the page
                    // is resumed; a hide is always reported.
                    if (curPaddingBottom == 0) {
                        if (isResumed()) {
                            onSoftKeyboardShow();
                        }
                    } else {
                        onSoftKeyboardHide();
                    }
                }

                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 1");
                // While not resumed, padding that is already zero is left alone. This keeps
                // keyboard padding off a page in the background, but still lets existing padding
                // drop back.
                if (isResumed() || curPaddingBottom != 0) {
                    if (curPaddingBottom != newBottomInset) {
                        Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 2, sysBottom=" + newBottomInset);
                        chatLay.setPadding(0, chatLay.getPaddingTop(), 0, newBottomInset);
                        chatLay.requestLayout();
                        chatLay.invalidate();
                        // When the inset falls to zero, layout is requested again 100 ms later as
                        // well as now, so the view is measured a second time after the keyboard
                        // has closed.
                        if (newBottomInset == 0) {
                            chatLay.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 3");
                                    chatLay.requestLayout();
                                    chatLay.invalidate();
                                }
                            }, 100);
                        }
                    }
                }
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        });

        FrameLayout titleBarTop = findViewById(R.id.titlebar_container);
        ViewCompat.setOnApplyWindowInsetsListener(titleBarTop, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                // The status bar height is kept in statusBarInset as well as applied as title bar
                // padding.
                statusBarInset = insets.getSystemWindowInsetTop();
                v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        final ViewGroup titleBarFakeContainer = findViewById(R.id.titlebar_fake_container);
        final FrameLayout statusBarColorView = titleBarFakeContainer.findViewById(R.id.fl_status_bar_color);
        ViewCompat.setOnApplyWindowInsetsListener(titleBarFakeContainer, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {

                statusBarColorView.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        // The message list gets extra top padding only on screens that report an extra top height.
        // Its bottom padding is kept.
        if (ScreenUtils.getExtraTopHeight(this) > 0) {
            View recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setPadding(0, ScreenUtils.getExtraTopPadding(this), 0, recyclerView.getPaddingBottom());
        }

        initTitleBar(this);
        PushUtils.cancelNotification(this);

        finishWithResult = false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.chatactivity_close");
        intentFilter.addAction("light_app_share_chat");
        intentFilter.addAction("com.dornemex.xt.net_state");
        intentFilter.addAction("com.dornemex.network.connect.success");
        intentFilter.addAction("light_app_share");
        registerReceiver(appReceiver, intentFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(translationReceiver,
                new IntentFilter("MSG_TRANSLATION_CHANGE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(
                messageReceiver,
                new IntentFilter("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION"));

        // Arguments are read before the views are built, and the views before background init
        // starts.
        readArguments(getIntent().getExtras());
        initChatViews();
        initInBackground(savedInstanceState);

        List<AppConfigItem> appsList = GroupAppListUtils.getAppList("2", "1");
        if (appsList == null || appsList.size() == 0) {
            GroupAppListUtils.requestAppList(true);
        }

        // 在各控件初始化完成之后，再对变量赋值
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState; chatId is stored
            // under "unreadMsgId".
            groupUnreadCount = savedInstanceState.getInt("groupUnreadCount");
            chatId = savedInstanceState.getString("unreadMsgId");
            lastReadMsgId = savedInstanceState.getString("groupLastReadMsgId");
            atMeMessages = savedInstanceState.getParcelableArrayList("atMeMsgs");
            belowNewMsgIds = savedInstanceState.getStringArrayList("belowAreNewMsgsDividerBackingIds");
            // A missing list becomes an empty one, so belowNewMsgIds is never null after onCreate.
            if (belowNewMsgIds == null) {
                belowNewMsgIds = new ArrayList<>();
            }

            replyMessage = (SendMessageItem) savedInstanceState.getSerializable("replySendMessage");
            markBlocks = savedInstanceState.getParcelableArrayList("markBlocks");
        }

        // Registered last, after saved state is restored, so event handlers never see the fields
        // before restore.
        AppEventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no events reach the page while it is being torn down.
        AppEventBus.getDefault().unregister(this);
        pinGuideHelper.release();
        if (voiceManager != null) {
            voiceManager.setRunning(Boolean.FALSE);
        }
        if (this.messageAdapter != null) {
            messageAdapter.destroyPresenter();
        }
        if (this.messageList != null) {
            messageList.clear();
            messageList = null;
        }
        dismissAnnouncementDialog();
        releaseViews();
        dismissAnnouncementPopup();
        super.onDestroy();
        if (!finishWithResult) {

            return;
        }
        if (emojiPopup != null) {
            emojiPopup.dismiss();
            emojiPopup = null;
        }
        if (fileHelper != null) {
            fileHelper.dismiss();
            fileHelper = null;
        }
        if (this.messageAdapter != null) {
            messageAdapter.voicePlayer.release();
        }
        unregisterReceiver(appReceiver);
        // Each local receiver is unregistered in its own try, so a failure in one still lets the
        // rest of teardown run.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(translationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageUitls.clearCache();
        ((MelvenixApplication) getApplication()).releaseWakeLock();
        viewModel.onDestroy();

        BackgroundTasks.unregister(groupChangeHandler);

    }

    /**
     * 输入框填充消息事件
     */
    @com.squareup.otto.Subscribe
    public void onFillInMsgEvent(FillInMsgEvent fillInEvent) {
        // An empty reply text ignores the whole event, including any reply target in param.
        if (StringUtils.isEmpty(fillInEvent.mReply)) {
            return;
        }
        String belowThisMsgId = null;
        JSONObject replyJsonObj = null;
        // param is optional JSON. If it fails to parse, the text is still filled in, but no reply
        // message is attached.
        if (!TextUtils.isEmpty(fillInEvent.param)) {
            try {
                replyJsonObj = new JSONObject(fillInEvent.param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (replyJsonObj != null) {
                belowThisMsgId = replyJsonObj.optString("replyMsgId");
                replyJsonObj.optJSONArray("desc");
            }
        }

        setInputText(inputEditText, fillInEvent.mReply);

        // A reply message is attached only when param parsed and gave a non-empty replyMsgId.
        if (replyJsonObj != null && !TextUtils.isEmpty(belowThisMsgId)) {

            SendMessageItem sendMessageItem = buildReplyItem(belowThisMsgId, replyJsonObj);

            setReplyMessage(sendMessageItem);
        }

        currentMode = -1;
        switchInputMode(0, true);

    }

    /**
     * 群文件事件
     */
    @com.squareup.otto.Subscribe
    public void onGroupFileSchemeEvent(GroupFileSchemeEvent groupFileEvent) {
        // A disabled group shows the not-in-group tip instead of opening group files.
        if (currentGroup != null && !currentGroup.isEnable()) {
            DialogUtils.showTipDialog(this, "",
                    this.getResources().getString(R.string.not_in_group_tips),
                    this.getResources().getString(R.string.confirm), null);
        } else {
            Uri uri = groupFileEvent.getUri();
            String folderId = uri.getQueryParameter("folderId");
            String folderName = uri.getQueryParameter("folderName");
            // With no folderId, the group file list opens; otherwise the named folder opens
            // directly.
            if (StringUtils.isBlank(folderId)) {
                GroupFileMainActivity.startForResult(this,
                        currentGroup.groupId, currentGroup.isGroupManagerIsMe(),
                        1, -1);
            } else {
                FolderDetailActivity
                        .startForResult(this, folderId, currentGroup.isGroupManagerIsMe(),
                                folderName, groupId, -1);
            }
        }
    }

    /**
     * onJoinToForwardEvent 转发
     *
     */
    @com.squareup.otto.Subscribe
    public void onJoinToForwardEvent(JoinToForwardEvent forwardEvent) {
        forwardMode = true;
        if (!isInitialized) {
            switchEditMode(null, true);
        }
        deleteLayout.setVisibility(View.GONE);
    }

    /**
     * 直推变化事件
     * 更新消息 的 快捷标签 ， 回复数， 群接龙， 置顶， 编辑内容.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangeDirectPushEvent(MessageChangeEvent event) {
        Logger.info("yzj-im", "ChatActivity onMessageChangeDirectPushEvent, event = " + event);
        // Only changes with a msgId, for this groupId, while the adapter exists, are applied.
        if (event.change == null) {
            return;
        }
        MessageChangeEntity messageChangeEntity = event.change;
        if (TextUtils.isEmpty(messageChangeEntity.msgId)) {
            return;
        }
        boolean shouldContinue = messageChangeEntity.groupId != null && messageChangeEntity.groupId.equals(groupId);
        if (!shouldContinue) {
            return;
        }
        if (messageAdapter == null) {
            return;
        }
        // A quick expression added by someone else to my own message can set the jump target. This
        // happens when its time is earlier than the first loaded message. The string comparison is
        // valid only if formatTime and firstMsgTime share a format where text order equals time
        // order.
        if ("quickExpr".equals(messageChangeEntity.changeType) && messageChangeEntity.changeTime > 0
                && messageChangeEntity.quickExprChange != null && "add".equals(messageChangeEntity.quickExprChange.action)
                && !Me.get().isCurrentMe(messageChangeEntity.quickExprChange.personId) && Me.get().isCurrentMe(messageChangeEntity.senderId)) {
            String messageDate = TimeUtils.formatTime(messageChangeEntity.changeTime);
            if (messageDate.compareTo(messageAdapter.firstMsgTime) < 0) {
                Logger.info("yzj-im", "ChatActivity onMessageChangeDirectPushEvent, updateJumpUpButton due to quick expr notify");
                jumpMsgId = messageChangeEntity.msgId;
                endTime = messageDate;

                updateHintLabel();
            }
        }
        // A one-element array is used as an out-parameter, so findMessage can return both the
        // position and the item.
        RecMessageItem[] holder = new RecMessageItem[1];
        int position = messageAdapter.findMessage(messageChangeEntity.msgId, holder);
        RecMessageItem recMessageItem = holder[0];
        // A message that is not loaded is not updated, though the jump hint above may already have
        // changed.
        if (recMessageItem == null) {
            return;
        }
        // 更新快捷标签
        if ("quickExpr".equals(messageChangeEntity.changeType) && messageChangeEntity.quickExprChange != null) {
            if (recMessageItem.quickExprs == null) {
                recMessageItem.quickExprs = new ArrayList<>();
            }
            MsgQuickExpr quickExpr = new MsgQuickExpr(messageChangeEntity.quickExprChange.expr, messageChangeEntity.quickExprChange.personId);
            // Adding is idempotent: an equal MsgQuickExpr is never added twice. "del" removes one
            // equal entry, and any other action changes nothing.
            if ("add".equals(messageChangeEntity.quickExprChange.action)) {
                if (!recMessageItem.quickExprs.contains(quickExpr)) {
                    recMessageItem.quickExprs.add(quickExpr);
                }
            } else if ("del".equals(messageChangeEntity.quickExprChange.action)) {
                recMessageItem.quickExprs.remove(quickExpr);
            }
        } else if ("replyCount".equals(messageChangeEntity.changeType)) {// 回复数
            recMessageItem.replyCount = messageChangeEntity.replyCount;

        } else if ("solitaire".equals(messageChangeEntity.changeType)) {// 群接龙
            recMessageItem.solitaireJSON = messageChangeEntity.solitaireJson;

        } else if ("pin".equals(messageChangeEntity.changeType)) {// 置顶
            recMessageItem.pinJson = messageChangeEntity.pinJson;
        } else if ("msgEdit".equals(messageChangeEntity.changeType) && recMessageItem instanceof TextMsgEntity) {//消息编辑
            TextMsgEntity textMsgEntity = (TextMsgEntity) recMessageItem;
            textMsgEntity.msgIsEdited = true;
            recMessageItem.content = (String) messageChangeEntity.editValues[0];
            if (recMessageItem.extFieldsMap == null) {
                recMessageItem.extFieldsMap = new HashMap<>();
            }
            recMessageItem.extFieldsMap.put(messageChangeEntity.changeType, (String) messageChangeEntity.editValues[1]);
            JSONObject extObj = JsonUtils.toJsonObject((String) messageChangeEntity.editValues[1]);
            if (extObj != null && extObj.has("msgParamDesc")) {
                List<MarkBlock> blocks = MarkBlockHelper.parseMarkBlocks(extObj.optString("msgParamDesc"));
                // A null parse result becomes an empty list, so an edit that removes all marks
                // also clears the old ones.
                if (blocks == null) {
                    blocks = new ArrayList<>(0);
                }
                textMsgEntity.markBlocks = blocks;
                // 更新paramJson的标注信息
                JSONObject paramObj = JsonUtils.toJsonObject(recMessageItem.paramJson);
                if (paramObj == null) {
                    paramObj = new JSONObject();
                }
                // The "desc" entry of paramJson is rewritten so it stays in line with markBlocks.
                JsonUtils.putObject(paramObj, "desc", MarkBlockHelper.toJsonArray(blocks));
                recMessageItem.paramJson = paramObj.toString();
            }
            // A CharExprMsgEntity is swapped for a plain TextMsgEntity copy of itself once edited.
            if (position > 0 && recMessageItem instanceof CharExprMsgEntity) {
                messageAdapter.messages.set(position, new TextMsgEntity(recMessageItem));
            }
        }

        // The item at the found position is refreshed for every change type, not just edits.
        messageAdapter.notifyItemChangedAt(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isSoftKeyboardShowing()) {
            pendingFlag = false;
        }
        if (!finishWithResult) {
            return;
        }
        if (isPendingSoftInput.get()) {
            stopVoiceRecord(false);
        }
        BackgroundTasks.unregister(this);
        if (messageAdapter.voicePlayer.isPlaying())
            messageAdapter.voicePlayer.stop();
        pauseReading();
        stopPendingTasks();
        messageAdapter.releasePlayer();
        viewModel.onPause();
    }

    /**
     * 互动卡片状态变化通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonStateCardChangeEvent(CardStateChangeEvent event) {
        if (event.getChanges() == null || event.getChanges().size() <= 0 || messageAdapter == null) {
            return;
        }
        List<Pair<String, Long>> elements = event.getChanges();
        // Entries with a null pair, empty id or null time are dropped. For a repeated card id, the
        // last time wins.
        Map<String, Long> elementMap = new HashMap<>();
        for (Pair<String, Long> element : elements) {
            if (element != null && !TextUtils.isEmpty(element.first) && element.second != null) {
                elementMap.put(element.first, element.second);
            }
        }
        Set<String> cardIds = elementMap.keySet();

        // index must advance on every path, so it stays equal to the item's place in messages
        // followed by pendingNewMessages.
        List<RecMessageItem> totalMessageList = new ArrayList<>();
        totalMessageList.addAll(messageAdapter.messages);
        totalMessageList.addAll(messageAdapter.pendingNewMessages);
        int index = 0;
        for (RecMessageItem recMessageItem : totalMessageList) {
            // The cast below relies on every msgType 25 item being an InteractiveCardMsgEntity.
            if (recMessageItem == null || recMessageItem.msgType != 25) {
                index++;
                continue;
            }
            InteractiveCardMsgEntity cardMsgEntity = (InteractiveCardMsgEntity) recMessageItem;
            if (!cardIds.contains(cardMsgEntity.getCardId())) {
                index++;
                continue;
            }
            Long latestTime = elementMap.get(cardMsgEntity.getCardId());
            if (latestTime == null) {
                index++;
                continue;
            }
            long cardTime = cardMsgEntity.getCardJsonUpdateTime();
            // Only a strictly newer time marks the card. For example, latest 200 against card 150
            // updates it, while 150 against 150 does not.
            if (latestTime > cardTime) {
                cardMsgEntity.setNeedUpdate(1);//引发数据更新
                messageAdapter.notifyItemChangedAt(index);
            }
            index++;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 101, anything other than exactly one granted permission shows the toast.
        if (requestCode == 101) {
            boolean hasAllGranted = grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!hasAllGranted) {
                ToastUtils.show(this, getString(R.string.toast_59));
            }
        }
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults,
                new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        if (requestCode == 1005) {
                            // After the 1005 grant, storage permission is asked for too, and the
                            // camera picker opens only if that is granted as well.
                            requestStoragePermission(new PermissionCallback() {
                                @Override
                                public void onPermissionsGranted(int requestCode, List<String> perms) {
                                    CameraPicker.start(ChatActivity.this, 13);
                                }

                                @Override
                                public void onPermissionsDenied(int requestCode, List<String> perms) {

                                }
                            });
                        } else if (requestCode == 1006) {
                            checkLocationPermissionAndOpen();
                        } else if (requestCode == 2003) {
                            stopVoiceRecord(true);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {

                    }
                });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The watcher is detached while state is restored, so restored input text does not reach
        // it as if typed.
        inputEditText.removeTextChangedListener(inputWatcher);
        super.onRestoreInstanceState(savedInstanceState);
        inputEditText.addTextChangedListener(inputWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BackgroundTasks.register(this);
        EContactApplication.markActivityVisible();
        if (viewModel != null) {
            viewModel.onResume();
        }
        GroupReadTracker.startReading(groupId);
        UserPrefs.setCurrentGroupId(groupId);

        // A group change held while the page was not resumed is replayed once here, then cleared
        // so it is not applied again.
        if (pendingGroupChangeEvent != null) {
            groupChangeHandler.onGroupChangeEvent(pendingGroupChangeEvent);
            pendingGroupChangeEvent = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("unreadMsgId", chatId);
        outState.putString("groupLastReadMsgId", lastReadMsgId);
        outState.putInt("groupUnreadCount", groupUnreadCount);
        // The at-me list is saved only while unread at-me messages remain; otherwise null is
        // stored, and onCreate restores null.
        if (countUnreadAtMe() > 0) {
            outState.putParcelableArrayList("atMeMsgs", (ArrayList) atMeMessages);
        } else {
            outState.putParcelableArrayList("atMeMsgs", null);
        }
        outState.putStringArrayList("belowAreNewMsgsDividerBackingIds", belowNewMsgIds);

        // The reply message and mark blocks are written only when set. A missing key restores as
        // null in onCreate.
        if (replyMessage != null) {
            outState.putSerializable("replySendMessage", replyMessage);
        }
        if (markBlocks != null) {
            outState.putParcelableArrayList("markBlocks", (ArrayList) markBlocks);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the current group set in onResume once the page is no longer visible.
        UserPrefs.setCurrentGroupId("");
    }

    @com.squareup.otto.Subscribe
    public void onUnKnownEvent(UnknownEvent unKnownEvent) {
        // Cancel only closes the dialog; confirming starts an update check.
        DialogUtils.showConfirmDialog(this, "", getString(R.string.tip_low_version),
                ResourceUtils.getString(R.string.cancel), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, ResourceUtils.getString(R.string.sure), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        new UpdateChecker(ChatActivity.this).check(false);
                    }
                });
    }
}
