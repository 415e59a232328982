package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.view.CusRecyclerView;
import com.galvonex.utils.DateTimeFormatUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.web.ui.LightAppUIHelper;
import com.melvenix.android.dailog.MessageLongClickMenu;
import com.melvenix.android.ui.view.LoadingHeader;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.chat.view.FileMsgItemHolder;
import app.chat.view.TimeTipHolder;
import app.chatinfo.ChatGroupInfo;
import chat.ChatUserInfo;
import chat.message.ChatComponents;
import chat.message.TracelessMsgHandler;
import chat.message.MessageListener;
import db.ActivityIntentTools;
import executor.AsyncExecutors;
import im.message.MsgFetcher;
import logging.Logger;
import messages.MsgCheckboxUtils;
import util.TimeUtils;

/**
 * The message list of a chat screen: the messages shown in R.id.recyclerView (oldest first, below
 * headerSize header rows), the new ones held back while the user reads older ones, the chosen
 * ones in multi-select mode, and the voice message being played. It fetches pages through the
 * screen's MsgFetcher and gets their results in onMessagesFetched.
 */
public class ChatMessageList {

    private static final String TAG = "ChatMessageList";
    /** Messages read from the local store when the chat opens. */
    private static final int LOCAL_PAGE = 20;

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /** Told of each page that comes into the list. */
    public interface OnMessagesLoadedListener {
        void onLoaded(List<RecMessageItem> list);
    }

    /** The messages shown, oldest first. */
    public final List<RecMessageItem> messages = new ArrayList<>();
    /** New messages fetched while the list was scrolled up; refreshAndScrollToBottom shows them. */
    public final List<RecMessageItem> pendingNewMessages = new ArrayList<>();
    private final ChosenItems chosenItems = new ChosenItems();
    public final CusRecyclerView recyclerView;
    /** Rows of the list above the first message. */
    public int headerSize;
    /** True while an older page is being fetched. */
    public final AtomicBoolean loadingMore = new AtomicBoolean(false);
    /** Send time of the earliest message the user has scrolled to. */
    public String firstVisibleSendTime;
    /** Send time of the top message on screen now. */
    public String currentSendTime;
    /** Send time of the first message loaded ("" while none is). */
    public String firstMsgTime = "";
    public final MsgVoicePlayer voicePlayer = new MsgVoicePlayer();
    public final VoicePresenter presenter = new VoicePresenter();

    private Activity activity;
    private String groupId;
    private ChatGroupInfo viewState;
    private MsgAdapter adapter;
    private OnMessagesLoadedListener onMessagesLoadedListener;
    private HashMap<String, ChatUserInfo> extPersonMap = new HashMap<>();
    private HashMap<String, String> nicknameMap = new HashMap<>();
    /** Upload or compress percent of the messages being sent, by msgId. */
    private final Map<String, Integer> progressMap = new HashMap<>();
    private LoadingHeader.State loadingState;
    private boolean readOnly;
    private boolean dividersShown;
    private boolean olderHasMore = true;
    private boolean firstLoadDone;
    /** Message to show once it is in the list, and how many fetched rows a jump may add. */
    private String jumpTargetId;
    private int jumpCount = Integer.MAX_VALUE;
    private TracelessMsgHandler traceless;

    public ChatMessageList(Activity activity) {
        this.activity = activity;
        recyclerView = activity.findViewById(R.id.recyclerView);
    }

    public ChatMessageList(Activity activity, String groupId, String toUserId, String publicId, PersonDetail personDetail,
                           Group group, boolean isCreate, String targetMsgId) {
        this(activity);
        this.groupId = groupId;
        viewState = new ChatGroupInfo(groupId, group, toUserId, group != null ? group.groupName : null, personDetail);
        // A group just created shows the tip to name it above its first message.
        viewState.muted = isCreate;
        viewState.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChosen((RecMessageItem) v.getTag());
            }
        };
        viewState.longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showMessageMenu(v);
            }
        };
        jumpTargetId = targetMsgId;
        headerSize = 1;
        ChatComponents components = new ChatComponents();
        components.activity = activity;
        components.chatList = this;
        components.group = group;
        traceless = new TracelessMsgHandler(components);
        adapter = new MsgAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                onVisibleWindowChanged(dy);
            }
        });
    }

    public void setOnMessagesLoadedListener(OnMessagesLoadedListener listener) {
        onMessagesLoadedListener = listener;
    }

    public ChosenItems getChosenItems() {
        return chosenItems;
    }

    public int getHeaderCount() {
        return headerSize;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
        if (viewState != null) {
            viewState.groupId = groupId;
        }
    }

    public void setGroupInfo(Group group) {
        if (group == null || viewState == null) {
            return;
        }
        viewState.group = group;
        viewState.groupId = group.groupId;
        viewState.groupType = group.groupType;
        viewState.groupName = group.groupName;
        groupId = group.groupId;
        notifyDataChanged();
    }

    /** The group as reloaded after its settings changed. */
    public void setGroup(Group group) {
        setGroupInfo(group);
    }

    public void setExtPersonMap(HashMap<String, ChatUserInfo> map) {
        extPersonMap = map != null ? map : new HashMap<String, ChatUserInfo>();
    }

    /** External members' team and work status by wbUserId. */
    public HashMap<String, ChatUserInfo> getExtraInfoMap() {
        return extPersonMap;
    }

    public void setNicknameMap(HashMap<String, String> map) {
        nicknameMap = map != null ? map : new HashMap<String, String>();
    }

    /** A read-only list offers no menu on long press. */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    // ==================== Loading ====================

    /** The latest stored messages of groupId up to lastMsgSendTime; runs off the UI thread. */
    public List<RecMessageItem> loadLocalMessages(String groupId, String lastMsgSendTime) {
        if (TextUtils.isEmpty(groupId)) {
            return new ArrayList<>();
        }
        return MsgCacheItem.queryLatestMsgs(groupId, TextUtils.isEmpty(lastMsgSendTime) ? null : lastMsgSendTime, LOCAL_PAGE);
    }

    public void setMessages(List<RecMessageItem> list) {
        messages.clear();
        pendingNewMessages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        sortByTime(messages);
        messagesChanged(list);
        if (!scrollToJumpTarget()) {
            scrollToBottom();
        }
    }

    /**
     * A page fetched by MsgFetcher: older pages (200) go on top, the page around a jump target
     * ("middle") replaces the list, new messages wait in pendingNewMessages while the user reads
     * older ones, and the rest join the list.
     */
    public void onMessagesFetched(List<RecMessageItem> rows, String position, int bizType, boolean hasMore, int isHaveNewMsg) {
        Logger.d(TAG, "onMessagesFetched " + MsgFetcher.getBizName(bizType) + ", rows = " + rows.size() + ", hasMore = " + hasMore);
        if (bizType == 200) {
            loadingMore.set(false);
            loadingState = null;
            olderHasMore = !rows.isEmpty();
            int before = messages.size();
            merge(messages, rows);
            messagesChanged(rows);
            int added = messages.size() - before;
            if (added > 0) {
                // keeps the message that was on top where it was
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(headerSize + added, 0);
            }
            return;
        }
        if ("middle".equals(position)) {
            messages.clear();
            pendingNewMessages.clear();
            olderHasMore = true;
            merge(messages, rows);
            messagesChanged(rows);
            scrollToJumpTarget();
            return;
        }
        if (bizType == 500) {
            List<RecMessageItem> page = rows.size() > jumpCount ? rows.subList(0, jumpCount) : rows;
            merge(messages, page);
            messagesChanged(page);
            scrollToJumpTarget();
            return;
        }
        boolean atBottom = isAtBottom();
        if ((bizType == 103 || bizType == 400) && !atBottom && !messages.isEmpty()) {
            merge(pendingNewMessages, rows);
            pendingNewMessages.removeAll(messages);
            ((ChatActivity) activity).updateNewMsgBadge(pendingNewMessages.size(), false);
        } else {
            merge(messages, rows);
            messagesChanged(rows);
            if (atBottom || !firstLoadDone) {
                scrollToBottom();
            }
        }
        if (!hasMore && (bizType == 101 || bizType == 102)) {
            boolean firstTime = !firstLoadDone;
            firstLoadDone = true;
            ((ChatActivity) activity).onMessagesLoaded(firstTime);
        }
    }

    /** Shows msgId, fetching the page around it when it is not in the list. */
    public void msgJump(String msgId) {
        jumpTargetId = msgId;
        if (!scrollToJumpTarget()) {
            requestMessages(msgId, "middle", 300);
        }
    }

    /** Opens the chat on msgId: the page around it replaces the list. */
    public void locateMessage(String msgId) {
        jumpTargetId = msgId;
        requestMessages(msgId, "middle", 301);
    }

    /** Shows msgId with at most count messages fetched from it in direction 1 (newer) or older. */
    public void fetchJumpTarget(String msgId, int count, int direction) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        jumpTargetId = msgId;
        jumpCount = count;
        if (!scrollToJumpTarget()) {
            requestMessages(msgId, direction == 1 ? "new" : "old", 500);
        }
    }

    /** The unread messages of the hint: they join the list and the first one is shown. */
    public void handleJumpData(List<RecMessageItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        merge(messages, list);
        messagesChanged(list);
        jumpTargetId = list.get(0).msgId;
        scrollToJumpTarget();
    }

    private void requestMessages(String msgId, String position, int bizType) {
        MsgFetcher fetcher = activity instanceof ChatActivity ? ((ChatActivity) activity).messageSyncHelper : null;
        if (fetcher != null) {
            fetcher.requestMessages(msgId, position, bizType);
        }
    }

    private void loadOlder() {
        if (messages.isEmpty() || !olderHasMore || !loadingMore.compareAndSet(false, true)) {
            return;
        }
        setLoadingState(LoadingHeader.State.Loading);
        requestMessages(messages.get(0).msgId, "old", 200);
    }

    public void setLoadingState(LoadingHeader.State state) {
        loadingState = state;
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    // ==================== Changes ====================

    /** Adds item in time order; with noNotify the rows are not redrawn. */
    public void addMessage(RecMessageItem item, boolean noNotify) {
        if (item == null) {
            return;
        }
        pendingNewMessages.remove(item);
        merge(messages, Collections.singletonList(item));
        updateTimes();
        if (!noNotify) {
            notifyDataChanged();
        }
    }

    public void removeMessage(RecMessageItem item) {
        messages.remove(item);
        pendingNewMessages.remove(item);
        chosenItems.remove(item);
        updateTimes();
        notifyDataChanged();
    }

    public void removeMessages(List<RecMessageItem> items) {
        List<RecMessageItem> removed = new ArrayList<>(items);
        messages.removeAll(removed);
        pendingNewMessages.removeAll(removed);
        chosenItems.removeAll(removed);
        updateTimes();
        notifyDataChanged();
        selectionChanged();
    }

    /** Puts newItem (e.g. the sent message from the server) in the place of oldItem, in every list. */
    public void replaceMessageEverywhere(RecMessageItem oldItem, RecMessageItem newItem) {
        replaceIn(messages, oldItem, newItem);
        replaceIn(pendingNewMessages, oldItem, newItem);
        replaceIn(chosenItems, oldItem, newItem);
        updateTimes();
        notifyDataChanged();
    }

    private static void replaceIn(List<RecMessageItem> list, RecMessageItem oldItem, RecMessageItem newItem) {
        int index = list.indexOf(oldItem);
        if (index >= 0) {
            list.set(index, newItem);
        }
    }

    public void updateCompressProgress(int progress, boolean compressing, String msgId) {
        if (compressing) {
            progressMap.put(msgId, progress);
        } else {
            progressMap.remove(msgId);
        }
        notifyMessageChanged(msgId);
    }

    public void updateFilePercent(int progress, String msgId) {
        if (progress >= 100) {
            progressMap.remove(msgId);
        } else {
            progressMap.put(msgId, progress);
        }
        notifyMessageChanged(msgId);
    }

    private void notifyMessageChanged(String msgId) {
        RecMessageItem[] found = new RecMessageItem[1];
        notifyItemChangedAt(findMessage(msgId, found));
    }

    /** Reloads how many members have not read each message. */
    public void refreshDraft() {
        final String id = groupId;
        if (TextUtils.isEmpty(id)) {
            return;
        }
        AsyncExecutors.dbExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, Integer> unread = MsgUnreadCacheItem.queryMsgUnreadByGroupId(id);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (RecMessageItem item : messages) {
                            Integer count = unread.get(item.msgId);
                            if (count != null) {
                                item.unReadUserCount = count;
                            }
                        }
                        notifyDataChanged();
                    }
                });
            }
        });
    }

    /** All messages are read: the held-back new ones join the list. */
    public void markPendingAsSending() {
        merge(messages, pendingNewMessages);
        pendingNewMessages.clear();
        updateTimes();
        notifyDataChanged();
        ((ChatActivity) activity).updateNewMsgBadge(0, false);
    }

    // ==================== Lookup ====================

    /** Index of msgId among the messages shown (item in out[0]), or -1. */
    public int findMessage(String msgId, RecMessageItem[] out) {
        out[0] = null;
        if (msgId == null) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (msgId.equals(messages.get(i).msgId)) {
                out[0] = messages.get(i);
                return i;
            }
        }
        return -1;
    }

    /** Like findMessage, but also looks in pendingNewMessages, which count on after messages. */
    public int findMessageIndex(String msgId, RecMessageItem[] out) {
        int index = findMessage(msgId, out);
        if (index >= 0 || msgId == null) {
            return index;
        }
        for (int i = 0; i < pendingNewMessages.size(); i++) {
            if (msgId.equals(pendingNewMessages.get(i).msgId)) {
                out[0] = pendingNewMessages.get(i);
                return messages.size() + i;
            }
        }
        return -1;
    }

    /** findMessageIndex that looks at posHint first. */
    public int findMessageIndexHint(String msgId, int posHint, RecMessageItem[] out) {
        if (msgId != null && posHint >= 0 && posHint < messages.size() && msgId.equals(messages.get(posHint).msgId)) {
            out[0] = messages.get(posHint);
            return posHint;
        }
        return findMessageIndex(msgId, out);
    }

    /** Id of the newest message shown. */
    public String getLastMsgId() {
        return lastServerMsgId(messages);
    }

    /** Id of the newest message held, including those not shown yet. */
    public String getLatestMsgId() {
        String id = lastServerMsgId(pendingNewMessages);
        return id != null ? id : getLastMsgId();
    }

    private static String lastServerMsgId(List<RecMessageItem> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            RecMessageItem item = list.get(i);
            if (!TextUtils.isEmpty(item.msgId) && item.status != 5) {
                return item.msgId;
            }
        }
        return null;
    }

    public RecMessageItem getLastMessage() {
        if (!pendingNewMessages.isEmpty()) {
            return pendingNewMessages.get(pendingNewMessages.size() - 1);
        }
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Now, or just after the newest message when its time is ahead of this device's clock. */
    public Date getLatestDate() {
        Date now = new Date();
        RecMessageItem last = getLastMessage();
        Date latest = last != null ? parseTime(last.sendTime) : null;
        return latest != null && !latest.before(now) ? new Date(latest.getTime() + 1000) : now;
    }

    private static Date parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            return DateTimeFormatUtils.getDateTimeSecFormat().parse(TimeUtils.normalizeTime(time));
        } catch (Exception e) {
            return null;
        }
    }

    // ==================== Multi-select ====================

    public void setMultiSelectMode(boolean on, RecMessageItem message) {
        viewState.pinned = on;
        chosenItems.clear();
        if (on && pb.MsgCheckboxUtils.showCheckboxInMultiSelMode(message)) {
            chosenItems.add(message);
        }
        selectionChanged();
    }

    private void toggleChosen(RecMessageItem item) {
        if (item == null) {
            return;
        }
        if (!chosenItems.remove(item)) {
            chosenItems.add(item);
        }
        selectionChanged();
    }

    /** The chosen messages in list order that can be added to favorites. */
    public List<RecMessageItem> getSelectedMessages() {
        List<RecMessageItem> list = new ArrayList<>();
        for (RecMessageItem item : chosenInListOrder()) {
            if (MsgCheckboxUtils.isCanCollection(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /** True when some chosen message cannot be added to favorites. */
    public boolean hasUnloadedSelected() {
        return getSelectedMessages().size() < chosenItems.size();
    }

    /** The chosen messages in list order that can be forwarded together. */
    public List<RecMessageItem> getForwardableSelected() {
        List<RecMessageItem> list = new ArrayList<>();
        int groupType = viewState.group != null ? viewState.group.groupType : 1;
        for (RecMessageItem item : chosenInListOrder()) {
            if (MsgCheckboxUtils.ifCanRelay(item) && item.isCanMerge(groupType)) {
                list.add(item);
            }
        }
        return list;
    }

    /** True when some chosen message cannot be forwarded together. */
    public boolean hasUnloadedForward() {
        return getForwardableSelected().size() < chosenItems.size();
    }

    private List<RecMessageItem> chosenInListOrder() {
        List<RecMessageItem> list = new ArrayList<>();
        for (RecMessageItem item : messages) {
            if (chosenItems.contains(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /** Unchecks every message. */
    public void clearSelection() {
        chosenItems.clear();
        selectionChanged();
    }

    /** Makes items the chosen messages, in place of the ones chosen before. */
    public void replaceAllSelected(List<RecMessageItem> items) {
        chosenItems.clear();
        chosenItems.addAll(items);
        selectionChanged();
    }

    private void selectionChanged() {
        if (viewState != null) {
            viewState.messageList.clear();
            viewState.messageList.addAll(chosenItems);
        }
        RecyclerView.Adapter<?> adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (activity instanceof ChatActivity && viewState != null && viewState.pinned) {
            boolean any = !chosenItems.isEmpty();
            ((ChatActivity) activity).setDeleteEnabled(any);
            ((ChatActivity) activity).setMergeEnabled(any);
            ((ChatActivity) activity).setCollectionEnabled(any);
        }
        chosenItems.notifyChanged();
    }

    // ==================== Rows and scrolling ====================

    public void notifyItemChangedAt(int index) {
        if (index >= 0 && index < messages.size() && adapter != null) {
            adapter.notifyItemChanged(index + headerSize);
        }
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refresh() {
        updateTimes();
        notifyDataChanged();
    }

    public void refreshView() {
        refresh();
    }

    /** Shows the held-back new messages below a divider and scrolls to the newest. */
    public void refreshAndScrollToBottom() {
        if (!pendingNewMessages.isEmpty()) {
            String lastShown = getLastMsgId();
            if (lastShown != null) {
                ((ChatActivity) activity).belowNewMsgIds.add(lastShown);
            }
            merge(messages, pendingNewMessages);
            pendingNewMessages.clear();
            ((ChatActivity) activity).updateNewMsgBadge(0, false);
        }
        refresh();
        scrollToBottom();
    }

    /** Lines between the messages, for chats without an input bar. */
    public void showDividers() {
        if (!dividersShown) {
            dividersShown = true;
            recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        }
    }

    /** The title bar comes back in full when the keyboard pushes the screen up. */
    public void restoreTitleBar() {
        View titleBar = activity.findViewById(R.id.titlebar_container);
        if (titleBar != null) {
            titleBar.setTranslationY(0);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    public int getLastVisiblePosition() {
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
    }

    private boolean isAtBottom() {
        return adapter == null || getLastVisiblePosition() >= adapter.getItemCount() - 2;
    }

    private void scrollToBottom() {
        if (adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private boolean scrollToJumpTarget() {
        RecMessageItem[] found = new RecMessageItem[1];
        int index = findMessage(jumpTargetId, found);
        if (index < 0) {
            return false;
        }
        jumpTargetId = null;
        jumpCount = Integer.MAX_VALUE;
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index + headerSize, 0);
        return true;
    }

    private void onVisibleWindowChanged(int dy) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition() - headerSize;
        if (first < 0 && dy < 0) {
            loadOlder();
        }
        first = Math.max(first, 0);
        if (first < messages.size()) {
            currentSendTime = messages.get(first).sendTime;
            if (TextUtils.isEmpty(firstVisibleSendTime)
                    || (currentSendTime != null && currentSendTime.compareTo(firstVisibleSendTime) < 0)) {
                firstVisibleSendTime = currentSendTime;
            }
        }
        if (activity instanceof ChatActivity) {
            ((ChatActivity) activity).onMsgVisibleWindowChange();
        }
    }

    private void messagesChanged(List<RecMessageItem> page) {
        updateTimes();
        notifyDataChanged();
        if (onMessagesLoadedListener != null) {
            onMessagesLoadedListener.onLoaded(page);
        }
    }

    private void updateTimes() {
        firstMsgTime = messages.isEmpty() || messages.get(0).sendTime == null ? "" : messages.get(0).sendTime;
    }

    /** Adds rows to list in send time order; a row already there takes the place of the old one. */
    private static void merge(List<RecMessageItem> list, List<RecMessageItem> rows) {
        for (RecMessageItem row : rows) {
            if (row == null) {
                continue;
            }
            int index = list.indexOf(row);
            if (index >= 0) {
                list.set(index, row);
            } else {
                list.add(row);
            }
        }
        sortByTime(list);
    }

    private static void sortByTime(List<RecMessageItem> list) {
        Collections.sort(list, new Comparator<RecMessageItem>() {
            @Override
            public int compare(RecMessageItem a, RecMessageItem b) {
                String ta = a.sendTime == null ? "" : a.sendTime;
                String tb = b.sendTime == null ? "" : b.sendTime;
                return ta.compareTo(tb);
            }
        });
    }

    private boolean showMessageMenu(View v) {
        if (readOnly || viewState.pinned || !(v.getTag() instanceof RecMessageItem)) {
            return false;
        }
        RecMessageItem item = (RecMessageItem) v.getTag();
        MessageLongClickMenu menu = new MessageLongClickMenu(activity);
        menu.setGroup(viewState.group);
        menu.setPosition(messages.indexOf(item));
        menu.setMessage(item);
        menu.showFullMenu(v);
        return true;
    }

    // ==================== Voice ====================

    public void destroyPresenter() {
        presenter.stop();
    }

    public void releasePlayer() {
        presenter.stop();
        voicePlayer.release();
    }

    /**
     * Plays the voice file of one message at a time; its MediaPlayer is made on the first play and
     * again after release.
     */
    public static class MsgVoicePlayer {
        private MediaPlayer player;

        void play(String path, MediaPlayer.OnCompletionListener done) throws Exception {
            if (player == null) {
                player = new MediaPlayer();
            }
            player.reset();
            player.setOnCompletionListener(done);
            player.setDataSource(path);
            player.prepare();
            player.start();
        }

        public boolean isPlaying() {
            return player != null && player.isPlaying();
        }

        public void stop() {
            if (player != null) {
                player.reset();
            }
        }

        public void release() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    /** The voice message (type 3) being played from the list. */
    public class VoicePresenter {
        private String activeMsgId;

        /** Plays item, or stops it when it is the one playing. */
        void toggle(RecMessageItem item) {
            boolean same = TextUtils.equals(activeMsgId, item.msgId);
            stop();
            if (same || TextUtils.isEmpty(item.localPath)) {
                return;
            }
            try {
                voicePlayer.play(item.localPath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stop();
                    }
                });
                activeMsgId = item.msgId;
            } catch (Exception e) {
                Logger.e(TAG, "cannot play " + item.localPath + ": " + e.getMessage());
            }
        }

        public boolean isActive() {
            return activeMsgId != null;
        }

        public boolean isPlaying() {
            return isActive() && voicePlayer.isPlaying();
        }

        public String getActiveMsgId() {
            return activeMsgId;
        }

        public void stop() {
            voicePlayer.stop();
            activeMsgId = null;
        }

        /** Stops the voice message, e.g. before recording one. */
        public void stopPlayback() {
            stop();
        }
    }

    /** Taps inside a text message body. */
    private final MessageListener.Callback rowCallback = new MessageListener.Callback() {
        @Override
        public void onMentionClick(String mention) {
            // a mention by person id opens that person; a bare "@name" has no id to open
            if (!TextUtils.isEmpty(mention) && !mention.startsWith("@")) {
                ActivityIntentTools.openUserInfoById(activity, mention);
            }
        }

        @Override
        public void onMarkClick(String type, String data, boolean forwarded) {
            if ("link".equals(type)) {
                LightAppUIHelper.goToUrl(activity, data);
            } else {
                onMentionClick(data);
            }
        }

        @Override
        public void onContentClick(RecMessageItem msg, View row) {
            // a tap on plain text does nothing
        }

        @Override
        public void onPhoneClick(String phone, String name) {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }

        @Override
        public void onEmailClick(String email) {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
        }

        @Override
        public void onContentDoubleClick(String plainText) {
            // the list has no full-screen text view
        }

        @Override
        public void onImageClick(RecMessageItem msg, String data) {
            LightAppUIHelper.goToUrl(activity, YzjRemoteUrlAssembler.assemble(data, YzjRemoteUrlAssembler.DownloadType.BIG, "xuntong"));
        }

        @Override
        public void onReplyJumpClick(String msgId, boolean fromReplyText) {
            msgJump(msgId);
        }
    };

    // ==================== Adapter ====================

    /** Row 0 shows older messages loading; the others are MsgRow. */
    private class MsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return headerSize + messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerSize) {
                return 0;
            }
            // text messages (type 2) get the TextMsgHolder body
            return messages.get(position - headerSize).msgType == 2 ? 2 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                ProgressBar bar = new ProgressBar(parent.getContext());
                LinearLayout header = new LinearLayout(parent.getContext());
                header.setGravity(Gravity.CENTER);
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                header.addView(bar);
                return new RecyclerView.ViewHolder(header) {
                };
            }
            return new MsgRow(LayoutInflater.from(parent.getContext()).inflate(R.layout.chatlist_msg_row, parent, false), viewType == 2);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position < headerSize) {
                boolean loading = loadingState == LoadingHeader.State.Loading || loadingMore.get();
                holder.itemView.setVisibility(loading ? View.VISIBLE : View.GONE);
                return;
            }
            int index = position - headerSize;
            ((MsgRow) holder).bind(messages.get(index), index > 0 ? messages.get(index - 1) : null, index);
        }
    }

    private class MsgRow extends MsgProvider.FrameHolder {
        private final TimeTipHolder timeTip;
        private final LinearLayout body;
        private final TextView name;
        private final TextView content;
        private final TextView state;
        private final TextMsgHolder textHolder;
        private final FileMsgItemHolder fileFooter;

        MsgRow(View itemView, boolean isText) {
            super(itemView);
            textHolder = isText ? new TextMsgHolder(activity, itemView.findViewById(R.id.chatlist_row_text), rowCallback) : null;
            fileFooter = new FileMsgItemHolder(activity, itemView);
            timeTip = new TimeTipHolder(activity, itemView);
            body = itemView.findViewById(R.id.chatlist_row_body);
            name = itemView.findViewById(R.id.chatlist_row_name);
            content = itemView.findViewById(R.id.chatlist_row_content);
            state = itemView.findViewById(R.id.chatlist_row_state);
        }

        void bind(final RecMessageItem item, RecMessageItem prev, int index) {
            int unread = activity instanceof ChatActivity ? ((ChatActivity) activity).groupUnreadCount : 0;
            timeTip.bind(item, prev, viewState, index, unread);
            pendingRequestId.bind(item, viewState);
            body.setGravity(item.isLeftShow() ? Gravity.START : Gravity.END);
            String nickname = nicknameMap.get(item.fromUserId);
            String shownName = !TextUtils.isEmpty(nickname) ? nickname : item.nickname;
            name.setVisibility(item.isLeftShow() && !TextUtils.isEmpty(shownName) ? View.VISIBLE : View.GONE);
            name.setText(shownName);
            if (textHolder != null) {
                content.setVisibility(View.GONE);
                itemView.findViewById(R.id.chatlist_row_text).setVisibility(View.VISIBLE);
                textHolder.bindContent(new TextMsgEntity(item), viewState);
            }
            fileFooter.bind(item, viewState);
            content.setText(MsgCheckboxUtils.getMsgContentForShowing(item));
            content.setTag(item);
            content.setOnLongClickListener(viewState.longClickListener);
            content.setOnClickListener(item.msgType == 3 ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.toggle(item);
                }
            } : null);
            // a traceless message (type 14) is read while it is held
            content.setOnTouchListener(item.msgType == 14 ? (v, event) ->
                    traceless.touchListener.onTouch(v, event, new TracelessMsgEntity(item)) : null);
            Integer progress = progressMap.get(item.msgId);
            if (item.status == 5) {
                state.setVisibility(View.VISIBLE);
                state.setText(TextUtils.isEmpty(item.sendFailErrorMsg) ? activity.getString(R.string.ext_491) : item.sendFailErrorMsg);
            } else if (progress != null) {
                state.setVisibility(View.VISIBLE);
                state.setText(progress + "%");
            } else {
                state.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The chosen messages, in the order they were chosen.
     */
    public class ChosenItems extends ArrayList<RecMessageItem> {
        private OnDataChangedListener listener;

        public void setOnDataChangedListener(OnDataChangedListener listener) {
            this.listener = listener;
        }

        /** The chosen message that comes first in the list, or null when none is chosen. */
        public RecMessageItem getTopMessageItem() {
            for (RecMessageItem message : messages) {
                if (contains(message)) {
                    return message;
                }
            }
            return null;
        }

        void notifyChanged() {
            if (listener != null) {
                listener.onDataChanged();
            }
        }
    }
}
