package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import logging.Logger;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.DialogShareSuccessActivity;
import com.yhej.yzj.R;
import com.galvonex.checkin.activity.ChatSelectLocationActivity;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.BaseOperation;
import com.galvonex.im.ChatCallback;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.view.ChatBannerHelper;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.activity.SelectLocationActivityV2;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.ui.view.AnnouncementDialog;
import com.galvonex.utils.GroupIdUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import db.ActivityUtils;
import db.AppUtil;
import utils.LinkPatterns;
import utils.StringUtils;

import common.FileProviderUtils;
import common.TimeUtils;

import fileshare.FileOpener;
import fileshare.ShareHandler;
import image.ImageCompressConfig;
import concurrent.AsyncExecutors;
import chat.view.ChatView;
import contact.view.ChatMenuListener;
import app.chat.ChatMessageList;
import im.message.MsgFetcher;
import message.MessageSender;
import indicator.EmotionPanelView;
import session.ChatSession;
import app.team.settings.AppPrefs;
import config.FeatureSwitches;
import dialogs.LocationHelper;
import person.PersonHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import org.json.JSONObject;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatView, ChatMenuListener, MarkBlockHelper.MarkBlockHost, ChatCallback, BaseOperation, FileOpener, ShareHandler {

    ChatViewModel viewModel;

    public MsgFetcher messageSyncHelper;
    List<XtMenu> menuList;
    private DialogBottom bottomDialog;
    public Group currentGroup;
    PersonDetail personDetail;
    private AnnouncementPopupWindow announcementPopup;
    private SendMessageItem replyMessage = null;
    private List<MarkBlock> markBlocks;

    private LinearLayout inputBarLayout;
    private LinearLayout mainMenuLayout;
    public EditText inputEditText;
    private TextView hintText;

    private EmotionPanelView inputPanel;

    private ImageButton atButton;
    private ImageButton voiceButton;
    private ImageButton attachButton;
    private ImageButton modeButton;
    private ImageButton moreButton;
    private ImageButton faceButton;
    private TextView inputBar;
    private boolean isSpaceMainUser;

    private ArrayList<Object> objectList;
    public ChatMessageList messageAdapter;
    private ChatBannerHelper bannerHelper = new ChatBannerHelper(this);
    public int groupUnreadCount = 0;

    String toUserId;
    String publicId;

    public String groupId;
    public String chatId;
    private String groupName;
    private String lastMessageId; // 待办消息时传入的消息发送时间
    private String lastMsgId; // 传入的消息Id
    private String personHeadUrl; // 单聊--存储个人头像
    private String firstParticipantId;
    private String pendingContent;

    private boolean autoOpen;
    private String chatKey;// 客服活动传入的eventdata
    private boolean fromCustomerService = false;
    private boolean fromNewMembers;// 是否从新成员入口进入聊天页面

    public boolean initFetchDone = false;
    private boolean fetchDelayed = false;// 初始拉取完成后是否需要补偿拉取消息
    private int currentMode = -1;
    private String draftContent;
    private boolean isCreate = false;
    public int groupType = -1;// 群组类型
    private String tag;
    private String pendingMsgId;
    private Uri pendingTarget;

    private String publicUserAvatar = null;

    private int inputMode = 1;
    private Handler uiHandler = null;
    private Boolean pendingFlag = null; // 为true时认为软键盘可能处于打开状态
    private AnnouncementDialog announcementDialog;

    /**
     * A null group changes nothing. Group type 2 gets the multi-person icon, and type 1 also
     * updates the top-right button.
     */
    private void applyGroupState(Group g) {
        if (g != null) {
            groupType = g.groupType;
            boolean groupAlter = updateBottomBarVisibility(g);
            if (!groupAlter && messageAdapter != null) {
                messageAdapter.showDividers();
            }

            if (canChat(g)) {
                titleBar.setRightBtnStatus(View.VISIBLE);
                if (g.groupType == 2) {
                    titleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
                } else {
                    titleBar.setRightBtnIcon(R.drawable.selector_common_btn_details);
                }
            } else {
                titleBar.setRightBtnStatus(View.INVISIBLE);
            }
            if (g.groupType == 1) {
                updateTopRightButton(g);
            }
            updateInputEnabled();
        }
    }

    /**
     * Sets initFetchDone first, then runs at most one catch-up fetch from the newest message
     * already in the adapter. fetchDelayed is cleared even when that fetch is skipped because the
     * adapter has no latest id. messageAdapter must be non-null whenever fetchDelayed is true.
     */
    private void onInitFetchDone() {
        Logger.d("yzj-im", "ChatActivity initFetchDone, compensate = " + fetchDelayed);
        initFetchDone = true;
        if (fetchDelayed) {
            String lastSyncMsgId = messageAdapter.getLatestMsgId();
            Logger.d("yzj-im", "ChatActivity initFetchDone, do compensate fetch, lastSyncMsgId = " + lastSyncMsgId);
            if (!TextUtils.isEmpty(lastSyncMsgId)) {
                String fetchType = MsgFetcher.getFetchType();
                messageSyncHelper.requestMessages(lastSyncMsgId, fetchType, 103);
            }
            fetchDelayed = false;
        }
        updateHintLabel();
    }

    /**
     * Only ids ending in "_ext" are checked. A failed request or a null result leaves
     * isSpaceMainUser false.
     */
    private void checkSpaceMainUser(String groupId) {
        if (groupId != null && groupId.endsWith("_ext")) {
            String spaceMainUserId = groupId.replace("_ext", "");
            IsSpaceMainUserRequest request = new IsSpaceMainUserRequest(spaceMainUserId, new Response.ResponseCallback<Boolean>() {
                @Override
                protected void onSuccess(Boolean result) {
                    ChatActivity.this.isSpaceMainUser = result != null && result;
                }

                @Override
                protected void onFailure(NetworkException error) {
                }
            });
            NetManager.getInstance().sendRequest(request);
        }
    }

    /**
     * Bundle extras take priority and return early. Without them the intent's data URI is parsed
     * instead. With neither, the activity finishes at once, so every later step must handle
     * groupId, toUserId and publicId all being null.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            isCreate = bundle.getBoolean("isCreate", false);
            groupId = bundle.getString("groupId");
            // The same "msgId" value feeds both fields.
            pendingMsgId = bundle.getString("msgId");
            lastMsgId = bundle.getString("msgId");
            lastMessageId = bundle.getString("msgSendTime");
            // Runs even when groupId is null, so the session's current group is cleared in that
            // case.
            ChatSession.setCurrentGroup(groupId);
            publicId = bundle.getString("publicId");
            toUserId = bundle.getString("userId");
            groupType = bundle.getInt("extra_group_type", -1);
            publicUserAvatar = bundle.getString("publicUserAvatar");
            personDetail = (PersonDetail) bundle.getSerializable("personDetail");
            tag = bundle.getString("tag");
            groupName = bundle.getString("title");
            personHeadUrl = bundle.getString("personHeadUrl");
            objectList = (ArrayList<Object>) bundle.getSerializable("shareObject");
            groupUnreadCount = bundle.getInt("groupUnreadCount");
            draftContent = bundle.getString("draft");
            autoOpen = bundle.getBoolean("auto", false);
            chatKey = bundle.getString("intent_eventdata_from_customer_service");
            fromCustomerService = bundle.getBoolean("intent_is_from_customer_service", false);
            fromNewMembers = bundle.getBoolean("isFromNewMembers", false);
            return;
        }
        pendingTarget = getIntent().getData();
        if (pendingTarget != null) {
            AppUtil.initDeepLink(this);
            toUserId = AppUtil.getQueryParam(getIntent().getData(), "userId");
            pendingMsgId = AppUtil.getQueryParam(getIntent().getData(), "msgId");
            lastMsgId = AppUtil.getQueryParam(getIntent().getData(), "msgId");
            groupId = AppUtil.getQueryParam(getIntent().getData(), "groupId");
            lastMessageId = AppUtil.getQueryParam(getIntent().getData(), "scheme_todomsg_sendtime");
            draftContent = AppUtil.getQueryParam(getIntent().getData(), "draft");
            autoOpen = getIntent().getBooleanExtra("auto", false);
            return;
        }
        // Only reached when there is neither a bundle nor a data URI.
        super.finish();
    }

    private void openLocationPicker(YZJLocation loc) {
        Intent intent = SelectLocationActivityV2.createIntent(this, null, false);
        startActivityForResult(intent, 30);
    }

    private boolean handleChatUriShare() {
        if (pendingTarget == null) return false;
        String pendingStr = pendingTarget.toString();
        if (!pendingStr.startsWith("cloudhub://chat")) return false;
        String token = AppUtil.getQueryParam(pendingTarget, "token");
        if (TextUtils.isEmpty(token)) return false;

        Intent share = new Intent();
        share.setData(pendingTarget);
        share.setClass(this, DialogShareSuccessActivity.class);
        startActivity(share);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        return true;
    }

    /**
     * A cached firstParticipantId returns early, so the @ button visibility is not touched on that
     * path.
     */
    private void updateTargetUser() {
        if (!TextUtils.isEmpty(firstParticipantId)) {
            loadPersonDetail(firstParticipantId);
            return;
        } else if (!TextUtils.isEmpty(toUserId)) {
            loadPersonDetail(toUserId);
            firstParticipantId = toUserId;
        } else if (currentGroup != null && currentGroup.groupType == 1 && currentGroup.paticipantIds != null) {
            // Picks the first participant who is not the current user.
            for (int j = 0; j < currentGroup.paticipantIds.size(); j++) {
                if (!TextUtils.equals(Me.get().id, currentGroup.paticipantIds.get(j))) {
                    firstParticipantId = currentGroup.paticipantIds.get(j);
                    loadPersonDetail(firstParticipantId);
                    break;
                }
            }
        }

        boolean showAt = true;
        // The @ button needs a loaded group with more than one participant.
        if (currentGroup == null || currentGroup.paticipantIds == null || currentGroup.paticipantIds.size() <= 1) {
            showAt = false;
        }
        atButton.setVisibility(showAt ? View.VISIBLE : View.GONE);
    }

    private void openSelectLocation() {
        Intent intent = new Intent();
        intent.putExtra("fromwhere", "fromchat");
        intent.setClass(ChatActivity.this, ChatSelectLocationActivity.class);
        startActivityWithTransition(intent, 19, R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * A manager (manager == 1) outside an OA chat always gets the text input bar. Otherwise a
     * non-empty menu list shows the menu bar (panel 2), and anything else falls back to the input
     * bar (panel 3).
     */
    private void updateInputBarMode() {
        boolean isOaGroup = getIntent().getBooleanExtra("showMenu", false);
        if (!isOaGroup && personDetail != null && personDetail.manager == 1) {
            faceButton.setVisibility(View.GONE);
            mainMenuLayout.setVisibility(View.GONE);
            inputBarLayout.setVisibility(View.VISIBLE);

            if (currentGroup != null) {
                inputMode = currentGroup.inputType;
            }
            switchInputPanel(3);
        } else if (menuList != null && menuList.size() != 0) {
            buildMenus();
            faceButton.setVisibility(View.VISIBLE);
            mainMenuLayout.setVisibility(View.VISIBLE);

            inputEditText.setVisibility(View.GONE);
            inputBarLayout.setVisibility(View.GONE);

            switchInputPanel(2);
        } else {
            faceButton.setVisibility(View.GONE);
            mainMenuLayout.setVisibility(View.GONE);
            inputBarLayout.setVisibility(View.VISIBLE);

            if (currentGroup != null) {
                inputMode = currentGroup.inputType;
            }
            switchInputPanel(3);
        }

    }

    private void initChatViews() {
        uiHandler = new MessageHandler(this);
        hintText = (TextView) findViewById(R.id.chat_unread);
        initViews();
        bindClickListeners();
        inputBar = (TextView) findViewById(R.id.tv_bottom_new_msg);
        inputBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageAdapter != null) {
                    messageAdapter.refreshAndScrollToBottom();
                }
            }
        });
    }

    /**
     * The preference is cleared as soon as the dialog is shown, whether or not the user confirms,
     * so the dialog appears at most once.
     */
    private void checkLocationPermissionAndOpen() {
        if (AppPrefs.getShowChatLocationDlg()) {
            LocationHelper.showPermissionDialog(this, new MyDialogBase.DialogClickListener() {
                @Override
                public void onClick(View v) {
                    openSelectLocation();
                }
            });
            AppPrefs.hideChatLocationDlg();
        } else {
            openSelectLocation();
        }
    }

    /**
     * With no group loaded, the decision rests on the toUserId suffix. Otherwise the group's
     * external flag is checked first, then the groupId suffix.
     */
    private boolean isExternalChat() {
        if (currentGroup == null && !TextUtils.isEmpty(toUserId)) {
            return GroupIdUtils.endsWithRequiredSuffix(toUserId);
        }

        if (currentGroup != null && currentGroup.isExtGroup()) {
            return true;
        }
        return GroupIdUtils.endsWithRequiredSuffix(groupId);
    }

    /**
     * optString yields "" for missing keys, so each field keeps its default unless the JSON has a
     * non-empty value. A replyType of -1 means absent.
     */
    private static SendMessageItem buildReplyItem(String replyId, JSONObject msg) {
        SendMessageItem reply = new SendMessageItem();
        reply.msgType = 2;
        reply.replyMsgId = replyId;
        String t;
        t = msg.optString("replyRootMsgId");
        if (!TextUtils.isEmpty(t)) {
            reply.replyRootMsgId = t;
        }
        t = msg.optString("replyPersonName");
        if (!TextUtils.isEmpty(t)) {
            reply.replyPersonName = t;
        }
        t = msg.optString("replyPersonId");
        if (!TextUtils.isEmpty(t)) {
            reply.replyPersonId = t;
        }
        t = msg.optString("replySummary");
        if (!TextUtils.isEmpty(t)) {
            reply.replySummary = t;
        }
        t = msg.optString("replyTitle");
        if (!TextUtils.isEmpty(t)) {
            reply.replyTitle = t;
        }
        t = msg.optString("replyImgUrl");
        if (!TextUtils.isEmpty(t)) {
            reply.replyImgUrl = t;
        }
        t = msg.optString("replyURI");
        if (!TextUtils.isEmpty(t)) {
            reply.replyURI = t;
        }
        int type;
        type = msg.optInt("replyType", -1);
        if (type != -1) {
            reply.replyType = type;
        }
        return reply;
    }

    /**
     * When both the message and this screen have a group id, equality alone decides the match, and
     * the user and public id checks are not consulted.
     */
    private boolean isCurrentChat(String sender, String msgGroupId, String msgPublicId) {
        if (!TextUtils.isEmpty(msgGroupId) && !TextUtils.isEmpty(groupId)) {
            return msgGroupId.equals(groupId);
        }

        if (!TextUtils.isEmpty(groupId) && TextUtils.equals(msgGroupId, groupId)) {
            return true;
        }

        if (!TextUtils.isEmpty(toUserId) && TextUtils.equals(sender, toUserId)) {
            return true;
        }

        if (!TextUtils.isEmpty(publicId) && TextUtils.equals(msgPublicId, publicId)) {
            return true;
        }
        return false;
    }

    private void updateInputEnabled() {
        if (currentGroup.isGroupBanned() && !currentGroup.isGroupManagerIsMe()) {
            switchInputPanel(0);
            // In mode 0 the field is refocused and the keyboard hidden 200 ms later, after the
            // panel switch.
            if (currentMode == 0) {
                uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        boolean r = inputEditText.requestFocus();
                        Logger.i("CheckFocus", "" + r);
                        ActivityUtils.hideSoftKeyboard(ChatActivity.this);
                    }
                }, 200);
            }
            if (inputPanel.isShowing()) {
                inputPanel.hide();
            }
            // Clears typed text and pending input state before locking, so nothing half-written
            // survives the ban.
            inputEditText.setText("");
            clearInputState();
            inputEditText.setFocusable(false);
            findViewById(R.id.bottom_mask).setVisibility(View.VISIBLE);
            inputEditText.setEnabled(false);
            atButton.setEnabled(false);
            voiceButton.setEnabled(false);
            attachButton.setEnabled(false);
            modeButton.setEnabled(false);
            moreButton.setEnabled(false);
        } else {
            findViewById(R.id.bottom_mask).setVisibility(View.GONE);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.setFocusable(true);
            inputEditText.setEnabled(true);
            atButton.setEnabled(true);
            voiceButton.setEnabled(true);
            attachButton.setEnabled(true);
            modeButton.setEnabled(true);
            moreButton.setEnabled(true);
        }
    }

    private boolean isPureLink(SendMessageItem msg, String[] ex) {
        if (msg.msgType == 2 && TextUtils.isEmpty(msg.replyMsgId)) {
            if (msg.content.trim().toLowerCase().startsWith("https://") || msg.content.trim().toLowerCase().startsWith("http://")) {
                Matcher matcher = LinkPatterns.linkPattern.matcher(msg.content);
                if (matcher.find()) {
                    String url = matcher.group();
                    if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                        if (url.length() == msg.content.trim().length()) {
                            if (ex != null && ex.length > 0) {
                                ex[0] = url;
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Empty names are ignored. The send runs on the IO executor, off the UI thread.
     */
    private void submitLocalFile(String fileName, boolean isAutoSend, String msgId) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        AsyncExecutors.io().execute(new Runnable() {
            @Override
            public void run() {
                sendImageMessage(fileName, isAutoSend, msgId);
            }
        });
    }

    /**
     * A null flag means the keyboard state is unknown and is treated as closed.
     */
    private boolean isSoftKeyboardShowing() {
        boolean isSoftKeyboardMayBeShowing = pendingFlag != null && pendingFlag;
        Logger.d("Chat_SoftKB", "isSoftKeyboardMaybeShowing = " + isSoftKeyboardMayBeShowing);
        return isSoftKeyboardMayBeShowing;
    }

    /**
     * A null group counts as disabled. For type 1 this also overwrites the personDetail field as a
     * side effect.
     */
    private boolean isInputDisabled(Group g) {
        if (g != null) {
            if (g.isUnableChatBottom()) {
                return true;
            } else if (g.groupType == 1) {
                personDetail = PersonHelper.getSinglePerson(g);
                // An internal single chat is blocked when the peer has a name but is not
                // activated. External chats are never blocked here.
                if (!isExternalChat()
                        && (personDetail != null
                        && !TextUtils.isEmpty(personDetail.name)
                        && !personDetail.isAcitived())) {
                    return true;
                }
            } else if (g.groupType == 3 || g.groupType == 7) {
                // For types 3 and 7 a reply of 0 blocks input. personDetail is checked first, then
                // the first participant.
                if (personDetail != null) {
                    if (personDetail.reply == 0) {
                        return true;
                    }
                } else if (g.paticipant != null && !g.paticipant.isEmpty() && g.paticipant.get(0).reply == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Inserts or updates a "sending" copy of the message in the list, then hands it to the sender.
     * If the adapter is null the method returns before any send, so nothing goes out.
     */
    private void sendChatMessage(SendMessageItem newSendMessageItem, boolean debug) {
        Logger.d("yzj-im", "ChatActivity sendMessage start，这个方法拼装发送中状态的内存msg插入list");
        newSendMessageItem.publicId = publicId;
        newSendMessageItem.groupId = groupId;
        newSendMessageItem.toUserId = firstParticipantId;

        SendMessageItem msg = SendMessageItem.buildSendMessageItemParam(newSendMessageItem, debug, true);
        RecMessageItem recItem = msg.changeToRec(null);
        recItem.groupId = groupId;
        recItem.syncFlag = 0;
        if (messageAdapter == null) {
            return;
        }
        // Messages of type 9 skip the list insert and are only sent.
        if (recItem.msgType != 9) {
            boolean backgroundThreadRun = false;
            RecMessageItem copy[] = new RecMessageItem[1];
            // findMessageIndex writes the existing item into copy[0], or null when the msgId is
            // not in the list yet.
            int index = messageAdapter.findMessageIndex(recItem.msgId, copy);
            RecMessageItem tmp = copy[0];
            if (tmp == null) {
                // A new message with no send time is stamped with the adapter's latest date, so it
                // sorts after what is shown.
                if (StringUtils.isEmpty(recItem.sendTime)) {
                    msg.sendTime = recItem.sendTime = TimeUtils.format(messageAdapter.getLatestDate().getTime());
                }
                Logger.d("yzj-im", "ChatActivity sendMessage，mChatWrapper.appendToTail");
                messageAdapter.addMessage(recItem, backgroundThreadRun);
            } else {
                // A resend keeps the original send time, so its position in the list does not
                // change.
                recItem.sendTime = tmp.sendTime;
                msg.sendTime = tmp.sendTime;
                Logger.d("yzj-im", "ChatActivity sendMessage，mChatWrapper updateItem 0");
                // Guards against an index outside the current list. When it is outside, the stored
                // item is not replaced.
                if (index >= 0 && index < messageAdapter.messages.size()) {
                    Logger.d("yzj-im", "ChatActivity sendMessage，mChatWrapper updateItem 1");
                    messageAdapter.messages.set(index, recItem);
                    messageAdapter.notifyItemChangedAt(index);
                }
            }
            // Debug sends update the list silently, without a refresh.
            if (!debug) {
                refreshMessageList();
            }
        }

        String[] ex = new String[1];
        // Only group types 1 and 2 divert bare links into a link share. The first callback sends
        // directly and the second queues the message.
        if ((groupType == 1 || groupType == 2) && isPureLink(msg, ex)) {
            sendLinkShare(msg, ex[0], () -> sendMessageDirect(msg, debug), () -> addToSendQueue(msg));
        } else {
            MessageSender.instance().send(msg);
        }
    }

    /**
     * Items are sent in list order. Clearing the list afterwards keeps a repeated call from
     * sending them again.
     */
    private void handleSharedItems() {
        if (objectList == null || objectList.isEmpty()) {
            return;
        }
        for (int i = 0; i < objectList.size(); i++) {
            Object o = objectList.get(i);
            if (o instanceof Uri) {
                sendFileByPath(FileProviderUtils.getFilePath(this, (Uri) o, ImageCompressConfig.DEFAULT), true);
            } else if (o instanceof String) {
                switchInputPanel(0);
                SendMessageItem sendm = new SendMessageItem();
                sendm.groupId = groupId;
                sendm.toUserId = toUserId;
                sendm.msgType = 2;
                sendm.content = (String) o;
                sendMessageItem(sendm);
            } else if (o instanceof KdFileInfo) {
                List<KdFileInfo> list = new ArrayList<>();
                list.add((KdFileInfo) o);
                viewModel.addFiles(list);
            } else if (o instanceof ShareImageBean) {
                sendFileByPath(((ShareImageBean) o).getPath(), true);
            }
        }
        objectList.clear();
    }

    /**
     * The reference is dropped only after a dialog that is showing has been dismissed.
     */
    private void dismissAnnouncementDialog() {
        if (announcementDialog != null && announcementDialog.isShowing()) {
            announcementDialog.dismiss();
            announcementDialog = null;
        }
    }

    /**
     * Needs a group with more than one participant and a groupId. The result comes back under
     * request code 100.
     */
    private void openAtMemberPicker(boolean openInputImd) {
        if (currentGroup == null || currentGroup.paticipantIds == null || currentGroup.paticipantIds.size() <= 1 || TextUtils.isEmpty(groupId)) {
            return;
        }
        Intent intent = AtMemberActivity.createIntent(this, groupId);
        if (openInputImd) {
            intent.putExtra("isEnterAtByHand", true);
        }
        startActivityForResult(intent, 100);
    }

    private void sendInputText() {
        String input = inputEditText.getText().toString();
        sendTextWithMarks(input, markBlocks, true, replyMessage);
    }

    // 销毁公告popupWindow
    private void dismissAnnouncementPopup() {
        // After dismissal the title icon goes back to search or announcement, following the
        // group-search switch.
        if (announcementPopup != null && announcementPopup.isShowing()) {
            announcementPopup.dismiss();
            announcementPopup = null;
            if (FeatureSwitches.isGroupSearchEnabled()) {
                titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
            } else {
                titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
            }
        }
    }

    /**
     * When the keyboard may be open it is hidden first, and the refresh runs 100 ms after the hide
     * request instead of immediately.
     */
    private void refreshAfterKeyboardHide(final boolean isTextInput) {
        if (isSoftKeyboardShowing()) {
            ActivityUtils.hideSoftKeyboard(ChatActivity.this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyKeyboardRefresh(isTextInput);
                }
            }, 100);
        } else {
            applyKeyboardRefresh(isTextInput);
        }

    }
}
