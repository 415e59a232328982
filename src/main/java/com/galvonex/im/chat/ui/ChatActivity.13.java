package com.galvonex.im.chat.ui;
import android.app.Activity;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;

import logging.Logger;

import chatevents.AppListChangedEvent;
import chatevents.ExtendUpdateEvent;
import chatevents.SendMsgEvent;
import app.chat.ChatMessageList;
import contact.view.ChatMenuListener;
import chatstate.ChatSession;
import chat.view.ChatView;
import com.didi.drouter.annotation.Router;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.yhej.yzj.R;
import com.galvonex.im.BaseOperation;
import com.galvonex.im.ChatHost;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.SendErrorCodes;
import com.galvonex.im.chat.mult.MultiSelectHelper;
import com.galvonex.im.chat.view.ChatBannerHelper;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.request.AddScheduleRequest;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;
import concern.ConcernRuleChangeEvent;
import contacts.ExcludedDataKeys;
import groupevents.GroupChangeEvent;
import db.ActivityIntentTools;
import db.ActivityUtils;
import db.BackgroundTasks;
import db.ResourceUtils;
import utils.StringUtils;
import db.ToastUtils;

import imsupport.CardMsgSyncer;
import imsupport.FileLoadHost;
import imsupport.FileLoadView;
import imsupport.FileOpener;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import msgcheck.MsgCheckboxUtils;
import msgevents.FetchMsgFailedEvent;
import msgevents.UnreadChangedEvent;
import msgevents.UserStatusChangeEvent;
import im.message.MsgFetcher;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import personsync.SyncPersonEvent;
import im.helper.MsgSelectionUtils;
import support.AsyncExecutors;
import support.MsgChangeTimeStore;

/**
 * 聊天页面
 */
@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity
        implements ChatView, ChatMenuListener, MarkBlockHelper.MarkBlockHost, ChatHost, BaseOperation,
        FileOpener, FileLoadHost {
    private ViewGroup contentContainer;
    private ViewGroup bottomContainer;
    private LinearLayout multiSelectBar;
    private LinearLayout menuBar;
    private RelativeLayout rootContainer;
    private RelativeLayout bottomTagLayout;
    private ImageView backgroundImage;
    public EditText inputEditText;
    private TextWatcher textWatcher;

    public ChatMessageList messageAdapter;

    private StringBuilder logBuilder;
    private boolean forwardLog = false;

    public MsgFetcher messageSyncHelper;
    private DialogBottom bottomDialog;
    String toUserId;
    String publicId;
    public String groupId;
    public String titleText;
    private String pendingText;
    private String extraText;
    private String groupName;
    private String firstParticipantId;

    public Group currentGroup;
    PersonDetail personDetail;
    Map<String, String> extraFields;
    private GroupChangeEvent pendingGroupChangeEvent;
    private List<MarkBlock> markBlocks;
    private List<PersonDetail> mMentionPersons;
    public PopupWindow popupWindow;
    ChatViewModel viewModel;

    private int statusBarInset;

    private ChatBannerHelper bannerHelper
            = new ChatBannerHelper(this);
    private MultiSelectHelper multiSelectHelper
            = new MultiSelectHelper(this);

    public boolean initFetchDone = false;
    private boolean fetchDelayed = false;

    Map<String, PersonDetail> personDetailMap = new HashMap<>();
    private final Map<String,
            WeakReference<FileLoadView>> listenerMap = new HashMap<>();

    private Handler uiHandler = null;
    private AudioManager audioManager = null;

    @Override
    public void setSelectedPersons(List<PersonDetail> persons) {
        mMentionPersons = persons;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(this, msg, 1);
    }

    @Override
    public void setMarkBlocks(List<MarkBlock> blocks) {
        markBlocks = blocks;
    }

    @Override
    public Map<String, PersonDetail> getPersonMap() {
        return personDetailMap;
    }

    public void shareMessageItem(RecMessageItem item) {
        viewModel.shareMessage(item,
                this, groupId);
    }

    @Override
    public void onLocationSelected(YZJLocation loc) {
        openLocationPicker(loc);
    }

    public String getMarkBlocksText() {
        return MarkBlockHelper.toText(markBlocks);
    }

    public void showAddScheduleSuccess(AddScheduleRequest.Result result) {
        showBottomTag(getString(R.string.add_schedule_success), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // appid and urlparam come from result.url's query. If one is missing, null is
                // passed on to goToAppUrl.
                Uri uri = Uri.parse(result.url);
                String appId = uri.getQueryParameter("appid");
                String scheduleId = uri.getQueryParameter("urlparam");
                LightAppUIHelper.goToAppUrl(ChatActivity.this, appId, scheduleId);
            }
        });
    }

    @Override
    public void registerListener(String downloadKey, FileLoadView listener) {
        // Views are held weakly so this map does not keep a finished FileLoadView alive.
        // Registering the same download key again replaces the earlier view.
        listenerMap.put(downloadKey,
                new WeakReference<>(listener));
    }

    public void showMenuForMessage(
            XtMenu menu, RecMessageItem msg,
            int position, Group group) {
        openMenu(this, menu,
                msg, position, group, personDetail);
    }

    @Override
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    /**
     * Each call queues another what=5 message with a 300 ms delay, and nothing here removes
     * earlier ones.
     */
    public void scheduleRefresh() {
        uiHandler.sendEmptyMessageDelayed(5, 300L);
    }

    @Override
    public void showTip(String msg) {
        ToastUtils.showShort(this, msg);
    }

    public boolean canRelayOrShare(RecMessageItem item) {
        return MsgCheckboxUtils
                .ifCanRelayOrShare(personDetail, item);
    }

    @Override
    public Resources getResources2() {
        return getResources();
    }

    /**
     * This is an Otto handler on the activity itself, so it fires only if the activity is
     * registered on the Otto bus as well.
     */
    @com.squareup.otto.Subscribe
    public void fetchMsgFailed(FetchMsgFailedEvent event) {
        ToastUtils.showShort(this, getString(R.string.toast_58));
    }

    @Override
    public void showTitle(String title) {
        ToastUtils.showShort(this, title);
    }

    public void clearListeners() {
        listenerMap.clear();
    }

    public boolean isGroupChatNormal() {
        // Returns false when there is no group yet, for example before the first message of a new
        // one-to-one chat.
        return currentGroup != null && currentGroup.isChatNormal();
    }

    public void removeMessage(RecMessageItem item) {
        viewModel.removeMessage(item);
    }

    @Override
    public int getStatusBarInset() {
        return statusBarInset;
    }

    public void sendMessageItem(final SendMessageItem item) {
        sendChatMessage(item, false);
    }

    /**
     * This is a greenrobot EventBus handler, delivered on the main thread. It is separate from the
     * Otto handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernRuleChangeEvent(ConcernRuleChangeEvent event) {
        refreshChatView();
    }

    @Override
    public void addSentMessage(SendMessageItem item) {
        sendMessageItem(item);
    }

    public void reloadGroup() {
        refreshMessageList();
    }

    @Override
    public void addReceivedMessage(RecMessageItem item) {
        switchEditMode(item, false);
    }

    @Override
    public void refreshMessages() {
        DialogUtils.showConfirmDialog(ChatActivity.this,
                getString(R.string.ext_492), "",
                ResourceUtils.getResString(R.string.cancel), null,
                getString(R.string.ext_493), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onBtnClick(View vDialog) {
                        ActivityIntentTools.gotoActivity(ChatActivity.this, EmotionEditActivity.class);
                    }
                });
    }

    @Override
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public Map<String, String> getNameToUserIdMap() {
        // This stays null until the first SyncPersonEvent builds the map for a type 1 or type 2
        // group.
        return extraFields;
    }

    /**
     * Otto handlers are in this inner object, so this object, not the activity, is what gets
     * registered on the Otto bus.
     */
    private class ChatBusSubscriber {

        @com.squareup.otto.Subscribe
        public void doExtendUpdateEvent(ExtendUpdateEvent event) {
            // An extend update needs a view model and a group with an id that is in normal chat
            // state. Otherwise it is dropped.
            if (viewModel == null) {
                return;
            }
            if (currentGroup == null
                    || TextUtils.isEmpty(currentGroup.groupId)) {
                return;
            }
            if (!currentGroup.isChatNormal()) {
                return;
            }
            viewModel.updateExtend(
                    currentGroup.groupId, event.getExtend());
        }

        @com.squareup.otto.Subscribe
        public void getAppList(AppListChangedEvent event) {
            // Fills in this chat's group, public account and user before the app list loads, so
            // the view model loads apps for this chat.
            event.setGroup(currentGroup);
            event.setPublicId(publicId);
            event.setUserId(toUserId);
            viewModel.loadAppList(event);
        }

        /**
         * 群变化 回调
         */
        @com.squareup.otto.Subscribe
        public void onGroupChangeEvent(GroupChangeEvent ce) {
            final String tag = "yzj-im";
            Logger.info(tag,
                    "ChatActivity onGroupChangeEvent start, " +
                            ", isResume = " + isResumed() +
                            ", initFetchDone = " + initFetchDone +
                            ", event.ignoreUpdateFlag = " + ce.ignoreUpdateFlag);

            // Events for another group are dropped, but an event with no group, or a page that has
            // no groupId yet, still goes through the rest of the handler.
            if (ce.group != null && !TextUtils.isEmpty(groupId)
                    && !groupId.equals(ce.group.groupId)) {
                Logger.debug(tag, String.format(Locale.US,
                        "event携带的group（%s）不匹配本ChatActivity实例的groupId（%s）" +
                                "，do nothing return", ce.group.groupId, groupId));
                return;
            }

            boolean updateFlagChanged;
            // If the event has no group or this page has no currentGroup yet, the
            // NullPointerException lands in the catch, so a missing side counts as "changed" and
            // leads to a fetch.
            try {
                updateFlagChanged = !TextUtils.equals(
                        ce.group.updateFlag, currentGroup.updateFlag);
            } catch (Exception e) {
                e.printStackTrace();
                updateFlagChanged = true;
            }

            // The page still counts as visible while one of these two activities is on top, so
            // group changes are applied right away instead of being stored.
            Activity topActivity = ((MelvenixApplication) getApplication()).getCurrentActivity();
            boolean resumed =
                    isResumed()
                    || topActivity instanceof SubjectRepliesActivity
                    || topActivity instanceof MultiImagesFrameActivity;

            // 页面不可见时先暂存事件
            if (!resumed) {
                // Only the latest hidden event is kept, and it overwrites any earlier one. If the
                // flag had changed, ignoreUpdateFlag is set so that replaying the event still
                // fetches, even if currentGroup catches up with the new updateFlag before then.
                pendingGroupChangeEvent = ce;
                if (updateFlagChanged) {
                    pendingGroupChangeEvent.ignoreUpdateFlag = true;
                }
                return;
            }

            if (updateFlagChanged || ce.ignoreUpdateFlag) {
                String lastSyncMsgId = messageAdapter.getLatestMsgId();
                Logger.debug(tag,
                        "ChatActivity onGroupChangeEvent, " +
                                "updateFlag changed, about to fetch new msg, " +
                                "lastSyncMsgId = " + lastSyncMsgId);
                // With messages already shown, fetching goes on from the newest one, but only
                // after the first fetch has finished. Otherwise fetchDelayed records that the
                // fetch is still owed. An empty list starts again from the beginning with an empty
                // id.
                if (!TextUtils.isEmpty(lastSyncMsgId)) {
                    if (initFetchDone) {
                        String fetchType = MsgFetcher.getFetchType();
                        messageSyncHelper.requestMessages(lastSyncMsgId,
                                fetchType, 103);
                    } else {
                        Logger.debug(tag,
                                "ChatActivity onGroupChangeEvent, " +
                                "ready to fetch BIZ_ON_NEW_MSG, " +
                                "but receiveNewMsg is false, delay");
                        fetchDelayed = true;
                    }
                } else {
                    messageSyncHelper.requestMessages("",
                            "new", 400);
                }
            } else {
                Logger.debug(tag,
                        "ChatActivity onGroupChangeEvent, " +
                        "updateFlag not change, skip fetch new msg");

            }
            // Reloads the group from the public-account cache when publicId is set, and from the
            // message database otherwise. Then cardMsgUpdateTime sets the range to sync.
            if (ce.group != null && TextUtils.equals(ce.group.groupId, groupId)) {
                Group group;
                if (TextUtils.isEmpty(publicId)) {
                    group = XTMessageDataHelper.queryGroup
                            (ce.group.groupId, null, false);
                } else {
                    group = PublicGroupCacheItem.loadGroup(ce.group.groupId);

                }
                updateGroup(group, true);
                if (ce.group.cardMsgUpdateTime > 0) {
                    long oldTime = MsgChangeTimeStore.getCardMsgUpdateTime(
                            MelvenixApplication.getAppContext(), groupId);
                    // Syncs only when the event is newer than the stored time. With no stored time
                    // (0), the window starts 10,000 below the new value, so an update time of
                    // 50,000 syncs the range 40,000 to 50,000.
                    if (oldTime < ce.group.cardMsgUpdateTime) {
                        long minTime = oldTime == 0 ? ce.group.cardMsgUpdateTime - 10 * 1000 : oldTime;
                        CardMsgSyncer.sync(
                                groupId, minTime, ce.group.cardMsgUpdateTime, 1);
                    }
                }
            }

            Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(R.id.chat_decor_fragment);
            // Whatever fragment sits in chat_decor_fragment is cast to ChatDecorFragment, so that
            // container must only ever hold that type.
            if (fragment != null) {
                ((ChatDecorFragment) fragment).onGroupChangeEvent();
            }
            Logger.debug(tag, "ChatActivity onGroupChangeEvent end");
        }

        @com.squareup.otto.Subscribe
        public void onMsgUnreadChanged(UnreadChangedEvent evt) {
            // A page with no groupId refreshes on every unread event. Otherwise it refreshes only
            // when the event lists this group, and a null list is skipped.
            if (!TextUtils.isEmpty(groupId)
                    && (evt.groupIds == null || !evt.groupIds.contains(groupId))) {
                return;
            }
            if (messageAdapter != null) {
                messageAdapter.refreshDraft();
            }
        }

        @com.squareup.otto.Subscribe
        public void onSendMsgEvent(SendMsgEvent event) {
            final String tag = "yzj-im";
            Logger.info(tag, "ChatActivity onSendMsgEvent start");

            // Events without a response are ignored. After this point sendItem is used without a
            // null check.
            if (event == null || event.getResponse() == null) {
                return;
            }
            SendMessageResponse resp = event.getResponse();
            SendMessageItem sendItem = resp.getSendItem();

            if (!isCurrentChat(
                    sendItem.toUserId, sendItem.groupId, sendItem.publicId)) {
                return;
            }

            // This is the first send in a one-to-one chat that has no group yet. A local Group is
            // built from the response so that the adapter, the view model and later fetches have
            // an id. Its type is 3 when toUserId is excluded and 1 otherwise, and only type 1 gets
            // prepareGroup and setUpdateRecent.
            if (currentGroup == null) {
                int groupType = 1;
                Logger.info(tag,
                        "ChatActivity onSendMsgEvent, " +
                                "未发起过聊天的单人会话, userId = " + toUserId +
                                ", resp.getGroupId = " + resp.getGroupId());

                if (ExcludedDataKeys.isExcluded(toUserId)) {
                    groupType = 3;
                }
                currentGroup = new Group();
                currentGroup.groupId = resp.getGroupId();
                currentGroup.groupName = groupName;
                currentGroup.groupType = groupType;
                currentGroup.paticipantIds.add(toUserId);

                if (groupType == 1) {
                    MsgSelectionUtils.prepareGroup(currentGroup);
                }
                if (messageAdapter != null) {
                    messageAdapter.setGroupInfo(currentGroup);
                }
                if (viewModel != null) {
                    viewModel.setGroup(
                            currentGroup);
                }
                if (groupType == 1) {
                    messageSyncHelper.setUpdateRecent(true);
                }
                // Marks the first fetch as done, so later group changes fetch from the latest
                // message instead of being put off.
                initFetchDone = true;
            }

            String errMsg = null;
            // Error dialogs appear only while the activity is alive. They show for
            // CODE_EVENT_ERROR or msgType 9, with ext_491 as fallback text when the server gives
            // no error, and are posted to the UI thread.
            if (!ActivityUtils.isActivityFinishing(ChatActivity.this)) {
                if (resp.isOk()) {
                    if (sendItem.msgType == 9) {
                        BackgroundTasks.post(
                                new GroupChangeEvent());
                    }
                } else {
                    errMsg = resp.getError();
                    if (ExceptionCodeMessage.CODE_EVENT_ERROR == resp.getErrorCode()
                            || sendItem.msgType == 9) {
                        final String errorText = TextUtils.isEmpty(errMsg) ?
                                getString(R.string.ext_491) : errMsg;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showTipDialog(ChatActivity.this,
                                        null, errorText,
                                        ResourceUtils.getResString(
                                                R.string.sure), null);
                            }
                        });
                    }


                }
            }

            // msgType 9 never enters the list. A success already posted a GroupChangeEvent above,
            // and that refreshes the group instead.
            if (9 == sendItem.msgType) {
                Logger.info(tag, "ChatActivity onSendMsgEvent, " +
                        "event msg, return ");
                return;
            }

            // findMessageIndex returns the row position and passes the existing item back through
            // this one-slot array.
            RecMessageItem[] retOldItem = new RecMessageItem[1];
            int oldIndex = messageAdapter.findMessageIndex
                    (sendItem.msgId, retOldItem);
            RecMessageItem oldItem = retOldItem[0];

            // On failure the existing row is set to status 5, and the server message is kept only
            // for the codes SendErrorCodes allows. If the row is missing, it is loaded from the
            // cache by msgId and appended.
            if (!resp.isOk()) {//发送失败
                if (oldItem != null) {
                    oldItem.status = 5;
                    if (SendErrorCodes.shouldShowErrorMsg(resp.getErrorCode())) {
                        oldItem.sendFailErrorMsg = resp.getError();
                    }
                    Logger.info(tag,
                            "ChatActivity onSendMsgEvent, " +
                            "发送失败，oldItem不空，更新状态");
                    messageAdapter.notifyItemChangedAt(oldIndex);
                } else {
                    RecMessageItem messageItem =
                            MsgCacheItem.loadMsg(
                                    resp.getGroupId(), sendItem.msgId);
                    Logger.info(tag, "ChatActivity onSendMsgEvent, " +
                            "发送失败，oldItem为空，load msg from db " +
                            "by sendItem.msgId and append to ui list, " +
                            "loaded result is null ? " + (messageItem == null));
                    if (messageItem != null) {
                        messageAdapter.addMessage(messageItem, true);
                    }
                }
            } else {
                if (sendItem.msgType != 9) {
                    RecMessageItem item = sendItem.changeToRec(resp);
                    // The sent item is turned into a received item with syncFlag 0. It replaces
                    // the pending row when one exists and is appended otherwise.
                    item.syncFlag = 0;
                    if (oldItem != null) {
                        messageAdapter.setGroupId(resp.getGroupId());
                        messageAdapter.replaceMessageEverywhere
                                (oldItem, item);
                        Logger.info(tag, "ChatActivity onSendMsgEvent, " +
                                "发送成功，oldItem不空，mChatWrapper.updateItem");
                    } else {
                        messageAdapter.addMessage(item, true);
                        Logger.info(tag, "ChatActivity onSendMsgEvent, " +
                                "发送成功，oldItem空，mChatWrapper.appendWithNoNotify");
                    }
                }
            }
            if (!ActivityUtils.isActivityFinishing(ChatActivity.this)) {
                // The groupId from the response is used only when it is not blank, and ChatSession
                // is told about it. currentGroup is then reloaded from the cache, which replaces
                // any locally built Group.
                if (!StringUtils.isBlank(resp.getGroupId())) {
                    groupId = resp.getGroupId();
                    ChatSession.setCurrentGroupId(groupId);
                }

                if (StringUtils.isBlank(publicId)) {
                    currentGroup = Cache.getGroup(groupId);
                } else {
                    currentGroup = PublicGroupCacheItem.loadGroup(groupId);
                }
                if (viewModel != null) {
                    viewModel.setGroup(
                            currentGroup);
                }

                messageAdapter.setGroupId(groupId);
                // Scrolls only when the last visible position is past headerCount - 2. With 3
                // headers, that means position 2 or later.
                boolean scrollToBottom =
                        messageAdapter.getLastVisiblePosition() >
                        messageAdapter.getHeaderCount() - 2;
                if (scrollToBottom) {
                    scrollToLatest();
                }
            }
            Logger.info(tag, "ChatActivity onSendMsgEvent end");
        }

        @com.squareup.otto.Subscribe
        public void onStatusChangeEvent(UserStatusChangeEvent evt) {
            // Only one-to-one chats (type 1) react, and only when the status change is for the
            // first participant.
            if (currentGroup != null
                    && currentGroup.groupType == 1
                    && !TextUtils.isEmpty(firstParticipantId)
                    && firstParticipantId.equals(evt.userId)) {
                loadPersonDetail(firstParticipantId);
                if (messageAdapter != null) {
                    messageAdapter.notifyDataChanged();
                }
            }
        }

        @com.squareup.otto.Subscribe
        public void onSyncPersonEvent(SyncPersonEvent event) {
            // Sync events can arrive after finish(). This stops the adapter and bottom bar from
            // being touched by then.
            if (ChatActivity.this.isFinishing()) {
                return;
            }

            if (currentGroup != null
                    && currentGroup.groupType == 1) {
                updateBottomBarVisibility(currentGroup);
            }
            if (messageAdapter != null) {
                messageAdapter.notifyDataChanged();
            }

            if (currentGroup != null
                    && (currentGroup.groupType == 2
                    || currentGroup.groupType == 1)) {

                // Group members are queried off the UI thread. The name-to-id map and the adapter
                // refresh are then applied on the UI thread, so extraFields is only written there.
                AsyncExecutors.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List persons =
                                XTMessageDataHelper.queryGroupPersons(currentGroup.groupId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                extraFields =
                                        MarkBlockHelper.
                                                buildNameToUserIdMap(
                                                        currentGroup.groupId,
                                                        persons,
                                                        personDetailMap);
                                if (messageAdapter != null) {
                                    messageAdapter.notifyDataChanged();
                                }
                            }
                        });
                    }
                });
            }
        }
    }
}
