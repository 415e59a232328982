package com.galvonex.im.chat.ui;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.util.Pair;

import logging.Logger;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.MsgSliceDao;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.yhej.yzj.R;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.im.BaseOperation;
import com.galvonex.im.ChatHost;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.TracelessMessage;
import com.galvonex.im.chat.view.ChatBannerHelper;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.galvonex.ui.activity.NetworkDiagnosisActivity;
import com.galvonex.ui.view.AnnouncementDialog;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import db.ActivityUtils;
import db.BackgroundTasks;
import db.CollectionHelper;
import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;

import phone.PhoneDialer;
import app.session.CustomerServiceNumbers;
import in.FileOpener;
import in.InputHost;
import chat.view.ChatView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import app.chat.ChatMessageList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import oz.m_2;
import oz.n_2;
import contact.view.ChatMenuListener;
import app.team.settings.TeamPrefs;
import keys.ExcludedDataKeys;
import executor.AsyncExecutors;
import slice.MsgSlice;
import task.ExtendUpdateTask;
import popup.EmojiHelper;
import indicator.EmotionPanelView;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatView, ChatMenuListener, MarkBlockHelper.MarkBlockHost,
        ChatHost, BaseOperation, FileOpener, InputHost {
    //所属群id
    public String groupId;
    private ChatBannerBean chatBanner;
    String publicId;
    //群组资料数据
    public Group currentGroup;
    private ViewGroup contentContainer;
    private List<MarkBlock> markBlocks;
    String toUserId;
    //个人资料数据
    PersonDetail personDetail;
    private String groupName;
    private String chatExtra;
    public String anchorMsgId;
    private boolean isSpaceMainUser;
    private String jumpMsgId;
    private String endTime;
    private EmojiHelper fileHelper;
    private String nextOlderMsgId;
    public List<RecMessageItem> messages;
    private boolean pendingRefresh;
    public EditText inputEditText;
    private EmotionPanelView inputPanel;
    private ImageView iconView;
    ChatViewModel viewModel;
    private AnnouncementDialog announcementDialog;
    public ChatMessageList messageAdapter;
    private boolean announcementDismissed;
    private boolean importantMode = false;
    private SendMessageItem replyMessage = null;
    private boolean appsLoaded = false;
    private ChatBannerHelper bannerHelper = new ChatBannerHelper(this);
    public List<RecMessageItem> cachedMessages = null;
    public int groupUnreadCount = 0;
    public boolean initFetchDone = false;
    public int groupType = -1;

    private void sendTextMessage(String msg, List<MarkBlock> markBlocks, boolean clearAfterSend,
                    SendMessageItem replyItem) {
        // This exact text opens network diagnosis instead of being sent.
        if ("//traceroute".equals(msg)) {
            startActivity(new Intent(this, NetworkDiagnosisActivity.class));
            return;
        }

        // Mark blocks are trimmed together with the text. Both the message and the block list are
        // replaced by the trimmed versions before the length checks.
        boolean isMarkMessage = MarkBlockHelper.containsMarkBlocks(markBlocks);
        if (isMarkMessage) {
            final List<MarkBlock> newBlocks = new ArrayList<>();
            msg = trimMarkBlocks(msg, markBlocks, newBlocks);
            markBlocks = newBlocks;
        }

        if (StringUtils.isEmpty(msg)) {
            ResourceUtils.showToast(getString(R.string.ext_497));
            return;
        } else if (msg.length() > 2000) {
            Toast.makeText(ChatActivity.this, R.string.single_text_cannot_exceed_2000_chars,
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (msg.length() <= 0) {
            return;
        }

        // The caller's reply item is reused only when the text carries mark blocks. Otherwise a
        // fresh item is built, so nothing set on the passed item carries over.
        if (!isMarkMessage || replyItem == null) {
            replyItem = new SendMessageItem();
        }

        replyItem.groupId = groupId;
        replyItem.toUserId = toUserId;
        // In traceless mode the visible content is the fixed TracelessMessage.CONTENT marker with
        // msgType 14. The real text and its own msgType 2 travel inside param as JSON, e.g.
        // {"content":"hi","msgType":2}.
        if (appsLoaded) {
            //无痕消息：真实内容放在param中
            replyItem.content = TracelessMessage.CONTENT;
            replyItem.msgType = 14;
            JSONObject object = new JSONObject();
            try {
                object.put("content", msg);
                object.put("msgType", 2);
                replyItem.param = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            replyItem.content = msg;
            replyItem.msgType = 2;
        }
        replyItem.important = importantMode;
        replyItem.traceless = appsLoaded;
        replyItem.markBlocks = markBlocks;

        // The callback captures this value, and the input is cleared only after the item has gone
        // through notify-param parsing and been sent.
        final boolean clearInput = clearAfterSend;
        SendMessageItem.parseNotifyParamsByMarkBlocks(replyItem, groupId, false,
                new ValueCallback<SendMessageItem>() {
                    @Override
                    public void onReceiveValue(final SendMessageItem newItem) {
                        sendMessageItem(newItem);
                        refreshInputBar();
                        if (clearInput) {
                            inputEditText.setText("");
                        }
                    }
                });
    }

    private void dismissBottomDialog() {
        // The reference is dropped only when a showing dialog is dismissed; a hidden dialog is
        // kept.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
    }

    private DialogBottom bottomDialog;

    private void sendVideoMessage(String objId, String filePath, long fileSize, final int videoLength, Bundle bundle) {
        //发送消息
        SendMessageItem msg = new SendMessageItem();
        msg.groupId = groupId;
        msg.publicId = publicId;
        msg.toUserId = toUserId;

        // The order is local path first, then objId. The JSON filePath array below copies the same
        // order by index.
        final List<String> filePaths = new ArrayList<String>();
        filePaths.add(filePath);
        filePaths.add(objId);
        msg.filePath = filePaths;
        msg.localPath = filePath;
        msg.msgType = 8;
        msg.isVideo = true;
        msg.msgLen = videoLength;
        msg.size = String.valueOf(fileSize);
        msg.content = getString(R.string.small_video_content);
        msg.getBundle().putAll(bundle);
        int[] pictureInfo = CollectionHelper.getVideoSize(filePath);
        JSONObject object = new JSONObject();
        try {
            object.put("isEncrypted", false);
            JSONArray filePathsArray = new JSONArray();
            for (int i = 0, size = filePaths.size(); i < size; i++) {
                filePathsArray.put(i, filePaths.get(i));
            }
            object.put("filePath", filePathsArray);
            // The extension is the text after the last dot, e.g. "a.b.mp4" gives "mp4". Ids
            // without a dot get no ext field.
            if (!TextUtils.isEmpty(objId) && objId.contains(".")) {
                String[] subStrs = objId.split("\\.");
                object.put("ext", subStrs[subStrs.length - 1]);
            }
            object.put("size", fileSize);
            object.put("ftype", 3);
            object.put("isVideo", true);
            // Width and height are written only when both exceed 1, so an unknown or failed size
            // leaves them out.
            if (pictureInfo[0] > 1 && pictureInfo[1] > 1) {
                object.put("picWidth", pictureInfo[0]);
                object.put("picHeight", pictureInfo[1]);
            }
            // If building the JSON throws, param stays unset but the message is still sent below.
            msg.param = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendMessageItem(msg);
    }

    private void openFullScreenInput(boolean withCurrentInput) {
        Intent intent;
        if (withCurrentInput) {
            String input = inputEditText.getText().toString();
            // The block list is copied so the intent does not share the live list. A null list
            // stays null.
            ArrayList<MarkBlock> list = markBlocks == null ? null : new ArrayList<>(markBlocks);
            intent = FullScreenInputActivity
                    .createIntent(this, groupId, groupType, isAtAllEnabled(), input, list, replyMessage);
            // The input is emptied only after its text has been copied into the intent; the
            // full-screen editor now owns the draft.
            inputEditText.setText("");
        } else {
            intent = FullScreenInputActivity.createIntent(this, groupId, groupType, isAtAllEnabled(), null, null, null);
        }
        startActivityForResult(intent, 103);
        // Zero animations make the full-screen editor appear without a transition.
        overridePendingTransition(0, 0);
    }

    private void setReplyMessage(SendMessageItem reply) {
        this.replyMessage = reply;
        refreshInputBar();
        // Traceless mode rebuilds the more menu and panel so they reflect the reply state.
        if (appsLoaded) {
            initMoreMenu();
            refreshInputPanel();
        }
        MarkBlockHelper.insertReply(inputEditText, this, reply);
    }

    @SuppressLint("CheckResult")
    private void loadChatBanners() {
        if (currentGroup == null) {
            return;
        }
        announcementDismissed = currentGroup.isHasAnnouncement();
        BackgroundTasks.post(new ExtendUpdateTask(currentGroup.extendUpdateTime));
        //在后台读取缓存的横幅，主线程展示
        oz.l_2.g(new n_2<ChatBannerBean>() {
            @Override
            public void a(m_2<ChatBannerBean> emitter) throws Exception {
                if (currentGroup == null || !currentGroup.isEnable() ||
                        currentGroup.groupType != 2) {
                    return;
                }
                ChatBannerBean banner = ChatTopCacheItem.getChatBanners(currentGroup.groupId);
                chatBanner = ChatTopCacheItem.getAnnouncement(currentGroup.groupId);
                if (banner != null) {
                    emitter.onNext(banner);
                }
                emitter.onComplete();
            }
        })
                .N(c00.a_2.d())
                .E(rz.a_2.c())
                .J(new tz.d_2<ChatBannerBean>() {
                    @Override
                    public void accept(ChatBannerBean bean) throws Exception {
                        if (bean != null) {
                            showChatBanner(bean);
                        }
                    }
                });
    }

    private void hideSelectionOverlay(TextView anchorView, View detailView) {
        // With text selected, the first tap only clears the selection. The container is hidden
        // only when nothing is selected.
        if (anchorView.hasSelection()) {
            anchorView.clearFocus();
        } else {
            contentContainer.setVisibility(View.GONE);
        }
    }

    private void initTracelessPanel() {
        // The LinkedHashMap keeps insertion order, so the panel shows image, camera, exit in that
        // order. The string resource ids double as item ids and are matched in the click listener.
        LinkedHashMap<Integer, Pair<Integer, String>> baseList
                = new LinkedHashMap<Integer, Pair<Integer, String>>();

        baseList.put(R.string.multexpression_item_image_traceless,
                new Pair<Integer, String>(R.drawable.inbox_btn_picture_normal,
                        getString(R.string.multexpression_item_image_traceless)));

        baseList.put(R.string.multexpression_item_camera_traceless,
                new Pair<Integer, String>(R.drawable.inbox_btn_traceless_normal,
                        getString(R.string.multexpression_item_camera_traceless)));


        baseList.put(R.string.multexpression_item_traceless_exit,
                new Pair<Integer, String>(R.drawable.inbox_btn_traceless_out_normal,
                        getString(R.string.multexpression_item_traceless_exit)));

        inputPanel = new EmotionPanelView(this,
                inputEditText, baseList, null, true);
        inputPanel.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 67 is Android's KEYCODE_DEL, so this click acts as a backspace in the input.
                ActivityUtils.sendKeyEvent(67);
            }
        });
        inputPanel.setSendListener(new EmotionPanelView.SendListener() {
            @Override
            public void onSend(String objId, String path, String type) {
                sendEmojiMessage(objId, path, type);
            }
        });
        inputPanel.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
                //菜单项的id挂在内层view的tag上
                int id = (Integer) ((View) v.getTag()).getTag();
                if (id == R.string.multexpression_item_image_traceless) {
                    inputPanel.hide();
                    openGallery();
                } else if (id == R.string.multexpression_item_camera_traceless) {
                    // The panel stays open when the camera is unavailable, and only the toast is
                    // shown.
                    if (!CollectionHelper.canTakePhoto()) {
                        ToastUtils.show(ChatActivity.this, ResourceUtils.getString(R.string.toast_57), 1);
                        return;
                    }
                    inputPanel.hide();
                    takePhoto();
                } else if (id == R.string.multexpression_item_traceless_exit) {
                    // Leaving traceless mode rebuilds the normal more menu and panel.
                    initMoreMenu();
                    refreshInputPanel();
                }

            }

        });

        inputPanel.setPanelListener(panelListener);
    }

    public void mentionPerson(String userName, String userId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        boolean willNotShow = false;
        if (currentGroup != null) {
            if (currentGroup.groupType != 2) {
                willNotShow = true;
            }
            if (currentGroup.isGroupBanned() && !currentGroup.isGroupManagerIsMe()) {
                willNotShow = true;
            }
        }
        if (willNotShow) {
            return;
        }
        showKeyboardInput();

        PersonDetail person = new PersonDetail();
        person.wbUserId = userId;
        person.name = userName;

        List<PersonDetail> personDetailList = new ArrayList<>(1);
        personDetailList.add(person);
        MarkBlockHelper.insertMentions(inputEditText, this, personDetailList);
    }

    public void mergeForwardSelected() {
        // The selection is copied before the dialog opens, so later selection changes do not
        // affect what is relayed. The relay happens only on confirm and is skipped if the activity
        // is finishing.
        final boolean containMergeMsg = messageAdapter.hasUnloadedForward();
        final List<RecMessageItem> selected = new ArrayList<RecMessageItem>();
        if (messageAdapter.getForwardableSelected() != null) {
            selected.addAll(messageAdapter.getForwardableSelected());
        }
        if (containMergeMsg) {
            DialogUtils.showDialog(this, "",
                    getString(R.string.part_of_merge_msg_cannot_merge),
                    ResourceUtils.getString(R.string.cancel),
                    new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Do nothing
                        }
                    }, getString(R.string.ext_498),
                    new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFinishing()) {
                                return;
                            }
                            relayMessages(selected);
                        }
                    });
        } else {
            relayMessages(selected);
        }
    }

    public void initTitleBar() {
        // The name is resolved only once. After that an explicit name is never overwritten except
        // by the peer's name when it is empty.
        if (groupName == null) {
            groupName = (currentGroup != null) ? currentGroup.groupName : "";
        }
        //如果群名称为Null或者空串，取对端联系人名称
        if (StringUtils.isEmpty(groupName) && (personDetail != null)) {
            groupName = personDetail.name;
        }
        updateChatTitle(currentGroup, personDetail, personClickListener);
        // This customer-service id gets a phone icon, and the right button dials the first listed
        // number.
        if (TextUtils.equals("XT-10000", toUserId)) {
            titleBar.setRightBtnIcon(R.drawable.selector_message_btn_phone);
            if (TextUtils.equals("XT-10000", publicId)) {
                titleBar.setRightBtnText("");
            }
        }
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("XT-10000", toUserId)) {
                    PhoneDialer.call(ChatActivity.this, CustomerServiceNumbers.numbers[0]);
                } else if ((currentGroup != null) && currentGroup.isPublicAccount()) {
                    openPersonInfo(personDetail);
                } else if ((TextUtils.isEmpty(groupId) && (groupType == 3)
                        && ExcludedDataKeys.contains(toUserId))) {
                    PersonDetail detail = new PersonDetail();
                    detail.id = toUserId;
                    openPersonInfo(detail);
                    return;
                } else {
                    //hasOpened第3位表示可查看个人资料
                    boolean showPersonFile = (personDetail != null) && (personDetail.hasOpened >= 0) &&
                            ((personDetail.hasOpened >> 2) & 1) == 1;
                    if (showPersonFile) {
                        openPersonInfo(personDetail);
                    } else {
                        openChatSetting(StringUtils.isEmpty(groupId) ? "" : groupId,
                                toUserId, false);
                    }
                }
            }
        });
        loadParticipantIds();
    }

    @Override
    public String getChatName() {
        // An external group or external person gives "2" and anything else gives "1". When a group
        // is loaded, the person is not checked.
        if (currentGroup != null) {
            if (currentGroup.isExtGroup()) {
                return "2";
            }
        } else if ((personDetail != null) && personDetail.isExtPerson()) {
            return "2";
        }
        return "1";
    }

    public void onMessagesLoaded(boolean isFirstTime) {
        onInitFetchDone();
        if (isFirstTime) {
            // Catching up is attempted only when at least 10 messages are unread. With remote
            // history it also needs a known older-message id.
            if (TeamPrefs.isRemoteHistoryEnabled()) {
                if (!TextUtils.isEmpty(nextOlderMsgId)) {
                    int unread = groupUnreadCount;
                    if (unread >= 10) {
                        loadRecentMessages();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(groupId)) {
                    int unread = groupUnreadCount;
                    if (unread >= 10) {
                        //在后台查出第一条未读消息的id，再回到主线程刷新提示
                        AsyncExecutors.background()
                                .execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        MsgSlice slice = MsgSliceDao.query(groupId);
                                        if (slice == null) {
                                            return;
                                        }
                                        // The offset is the unread count minus one, e.g. 12 unread
                                        // looks up offset 11 inside the slice's start and end
                                        // range. If no slice or no id is found, the hint stays as
                                        // it was.
                                        final String offsetId = MsgCacheItem.getOffsetMsgIdInRange(
                                                groupId,
                                                slice.start,
                                                slice.end,
                                                groupUnreadCount - 1
                                        );
                                        if (TextUtils.isEmpty(offsetId)) {
                                            return;
                                        }
                                        // The anchor is set and the hint updated back on the UI
                                        // thread because updateHintLabel works on views.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                anchorMsgId = offsetId;
                                                updateHintLabel();
                                            }
                                        });
                                    }
                                });
                    }
                }
            }
            // Shared items are handled only on the first load, after the unread handling has been
            // started.
            handleSharedItems();
        }
    }

    public void setHintMessages(List<RecMessageItem> messages) {
        if (messages != null && messages.size() > 0) {
            // The sort is ascending by sendTime and runs in place on the caller's list, so the
            // oldest hint becomes the anchor. sendTime is compared as text, so the order is only
            // right when its format sorts lexically.
            Collections.sort(messages, new Comparator<RecMessageItem>() {
                @Override
                public int compare(RecMessageItem lhs, RecMessageItem rhs) {
                    return lhs.sendTime.compareTo(rhs.sendTime);
                }
            });
        }
        this.messages = messages;
        if (messages != null && messages.size() > 0) {
            anchorMsgId = messages.get(0).msgId;
        }
        updateHintLabel();
    }

    public void updateDecorFragment(int group) {
        ChatDecorFragment decorFragment = (ChatDecorFragment) getSupportFragmentManager().findFragmentById(R.id.chat_decor_fragment);
        if (decorFragment != null) {
            decorFragment.updateState(group);
        }
    }

    public void onMsgVisibleWindowChange() {
        Logger.log("morrow", "ChatActivity onMsgVisibleWindowChange start");
        // The jump state is cleared once the visible send time reaches endTime or goes earlier
        // than it, compared as strings. Until then jumpMsgId and endTime are kept.
        if (initFetchDone && (endTime != null) && (messageAdapter != null)
                && (messageAdapter.currentSendTime != null)
                && (messageAdapter.currentSendTime.compareTo(endTime) <= 0)) {
            Logger.log("morrow",
                    "ChatActivity onMsgVisibleWindowChange \u6d88\u6389\u3010\u6709\u8868\u60c5\u56de\u590d\u3011\u7684\u6570\u636e");
            jumpMsgId = null;
            endTime = null;
        }
        updateHintLabel();
    }

    /**
     * @param openGroupId      群ID
     * @param openUserId       个人ID
     * @param isSetName:是否直接设置群名称
     */
    public void openChatSetting(String openGroupId, String openUserId, boolean isSetName) {
        ActivityUtils.hideSoftInput(ChatActivity.this);

        Intent openIntent = new Intent();
        openIntent.setClass(ChatActivity.this, GroupSettingActivity.class);
        openIntent.putExtra("groupId", openGroupId);
        openIntent.putExtra("userId", openUserId);
        openIntent.putExtra("title", groupName);
        openIntent.putExtra("header", getIntent().getStringExtra("personHeadUrl"));
        openIntent.putExtra("IsSetName", isSetName);
        startActivityForResult(openIntent, 0);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * @param openGroupId    群id
     * @param openUserId     个人id
     * @param isSetName      是否修改群名称
     * @param openMarkId     需要定位的消息id
     */
    public void openChatSettingForImportant(String openGroupId, String openUserId, boolean isSetName, String openMarkId) {
        // A blank message id opens nothing.
        if (StringUtils.isBlank(openMarkId)) {
            return;
        }
        ActivityUtils.hideSoftInput(ChatActivity.this);

        Intent openIntent = new Intent();
        openIntent.setClass(ChatActivity.this, GroupSettingActivity.class);
        openIntent.putExtra("intent_is_from_saveto_importantgroup_by_message", true);
        openIntent.putExtra("intent_msgid", openMarkId);
        openIntent.putExtra("groupId", openGroupId);
        openIntent.putExtra("userId", openUserId);
        openIntent.putExtra("IsSetName", isSetName);
        // Request code 0xB (11) keeps this result apart from the plain settings screen, which uses
        // 0.
        startActivityForResult(openIntent, 0xB);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * 打开企业账号回话列表
     *
     * @param sn
     * @param appName
     */
    public void openPublicAccountWeb(String sn, String appName) {
        //设置企业账号的公开数据详情
        if ((currentGroup != null) && currentGroup.isPublicAccount() && (personDetail == null)) {
            // Participant ids are loaded once and cached on the group. The first participant
            // stands for the public account.
            if (currentGroup.paticipantIds == null) {
                currentGroup.paticipantIds = XTMessageDataHelper.queryParticipantIds(currentGroup.groupId);
            }
            if (currentGroup.paticipantIds != null) {
                personDetail = PersonDao.getInstance().getPerson(currentGroup.paticipantIds.get(0));
            }
        }
        WebParams.Builder params = new WebParams.Builder()
                .setSn(sn).setAppName(appName);
        // The flag passed to build is true when there is no person or the person is not in pub
        // safe mode.
        LightAppUIHelper.goToWeb(ChatActivity.this, params.build((personDetail == null)
                || !personDetail.isPubSafeMode()));

    }

    public void showEmojiPopup() {
        // Only one emoji popup is shown at a time.
        if (fileHelper != null && fileHelper.isShowing()) {
            return;
        }
        fileHelper = new EmojiHelper(this);
        float msgBottom = getResources().getDimension(R.dimen.message_bottom_height);
        float margin = getResources().getDimension(R.dimen.common_margin_dz2);
        int xoff = 0;
        // The offset is two bottom-bar heights plus a margin, e.g. 48 + 48 + 8 = 104 px above the
        // bottom.
        int yoff = (int) (msgBottom + msgBottom + margin);
        View emoji = findViewById(R.id.chat_lay);
        fileHelper.showAtLocation(emoji, Gravity.BOTTOM, xoff, yoff);
        fileHelper.update();
    }

    public void openUserInfo(String userId, HeaderController.Header header) {
        ActivityUtils.hideSoftInput(this);
        // && binds tighter than ||, so this reads (group is a link-space group) ||
        // isSpaceMainUser. isSpaceMainUser alone is enough even when currentGroup is null.
        startUserInfo(this, userId, header, groupType, currentGroup != null
                && currentGroup.isLinkSpaceGroup() || isSpaceMainUser);
    }
}
