package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.DeleteMessageRequest;
import com.dornemex.eas.eclite.message.MessageResponseParser;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.groupapp.ChatBannerPresenter;
import app.groupapp.GroupAppPresenter;
import chat.view.ChatView;
import db.ActivityIntentTools;
import db.AppUtil;
import db.BackgroundTasks;
import event.AppListChangedEvent;
import executor.AsyncExecutors;
import groupevent.GroupUpdateEvent;
import message.MessageSender;
import model.AppConfigItem;
import session.ChatSession;
import task.ExtendUpdateTask;

/**
 * The chat screen's work that does not touch its views. Messages go out through the
 * {@link MessageSender} (and into the screen's list first); the chat's apps come from the
 * {@link GroupAppPresenter}, the banners above a group chat from the {@link ChatBannerPresenter};
 * both report back to the screen, which is their {@link ChatView}.
 */
public class ChatViewModelImpl implements ChatViewModel {

    /** A voice message ends at second 59 of its recording; the last ten seconds are counted down. */
    private static final int RECORD_LAST_SECOND = 59;
    private static final int RECORD_COUNTDOWN = 10;

    private ChatView view;
    private Context context;
    private Group group;
    private ChatSession session;
    private String groupId;
    private String publicId;
    private GroupAppPresenter appPresenter;
    private ChatBannerPresenter bannerPresenter;
    private final Object busSubscriber = new Object() {
        @com.squareup.otto.Subscribe
        public void onExtendUpdateTask(ExtendUpdateTask task) {
            loadBanners(task.extendUpdateTime);
        }
    };

    @Override
    public void onCreate() {
        BackgroundTasks.register(busSubscriber);
    }

    @Override
    public void onResume() {
        if (group != null && group.groupType == Group.TYPE_MULTI) {
            loadBanners(group.extendUpdateTime);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        BackgroundTasks.unregister(busSubscriber);
        view = null;
    }

    @Override
    public void setView(ChatView view) {
        this.view = view;
        appPresenter = new GroupAppPresenter(view);
        bannerPresenter = new ChatBannerPresenter(view);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setGroup(Group group) {
        this.group = group;
        if (group != null) {
            groupId = group.groupId;
        }
    }

    @Override
    public void setSession(ChatSession session) {
        this.session = session;
    }

    @Override
    public void setChatIds(String groupId, String publicId) {
        this.groupId = groupId;
        this.publicId = publicId;
    }

    @Override
    public int getRecordCountdown(int index) {
        int left = RECORD_LAST_SECOND - index;
        return left > 0 && left <= RECORD_COUNTDOWN ? left : -1;
    }

    /**
     * Sends the text another app shared into the chat (Intent.EXTRA_TEXT).
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            sendExtraContent(groupId, publicId, text, null);
        }
    }

    /**
     * The files chosen in the file screens come back as the list "fileList".
     */
    @Override
    public void handleMediaResult(Intent data) {
        if (data == null) {
            return;
        }
        Serializable list = data.getSerializableExtra("fileList");
        if (!(list instanceof List)) {
            return;
        }
        List<KdFileInfo> files = new ArrayList<>();
        for (Object o : (List<?>) list) {
            if (o instanceof KdFileInfo) {
                files.add((KdFileInfo) o);
            }
        }
        addFiles(files);
    }

    /**
     * The remark of a mobile sign-in: the place goes out as a location message with the remark.
     */
    @Override
    public void handleResult(Intent data) {
        if (data == null) {
            return;
        }
        String remark = data.getStringExtra("mobile_sign_remark");
        String featureName = data.getStringExtra("mobile_sign_feature_name");
        if (!TextUtils.isEmpty(remark)) {
            featureName = TextUtils.isEmpty(featureName) ? remark : featureName + " " + remark;
        }
        sendLocationShare(data.getDoubleExtra("mobile_sign_latitude", 0),
                data.getDoubleExtra("mobile_sign_longitude", 0), featureName,
                data.getStringExtra("mobile_sign_address"), null);
    }

    @Override
    public void addFiles(List<KdFileInfo> files) {
        if (files == null) {
            return;
        }
        for (KdFileInfo file : files) {
            SendMessageItem item = SendMessageItem.fromFileForShare(file);
            send(item);
        }
    }

    @Override
    public void sendExtraContent(String groupId, String publicId, String extraContent, Activity activity) {
        if (TextUtils.isEmpty(extraContent)) {
            return;
        }
        SendMessageItem item = new SendMessageItem();
        item.msgType = 2;
        item.content = extraContent;
        item.groupId = groupId;
        item.publicId = publicId;
        send(item);
    }

    /**
     * A text message naming the place, with its coordinates (and the map picture, when there is
     * one) in param.
     */
    @Override
    public void sendLocationShare(double latitude, double longitude, String featureName, String address, String picId) {
        SendMessageItem item = new SendMessageItem();
        item.msgType = 2;
        item.content = TextUtils.isEmpty(address) ? featureName
                : String.format(Locale.US, "%s %s", featureName == null ? "" : featureName, address).trim();
        if (TextUtils.isEmpty(item.content)) {
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("latitude", latitude);
            param.put("longitude", longitude);
            param.put("featureName", featureName);
            param.put("address", address);
            if (!TextUtils.isEmpty(picId)) {
                param.put("picId", picId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.param = param.toString();
        send(item);
    }

    /**
     * The message leaves the local store (the screen has already taken it off its list).
     */
    @Override
    public void removeMessage(final RecMessageItem item) {
        final String chatGroupId = groupId;
        if (item == null || TextUtils.isEmpty(item.msgId) || TextUtils.isEmpty(chatGroupId)) {
            return;
        }
        AsyncExecutors.dbExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MsgCacheItem.delete(chatGroupId, item);
            }
        });
    }

    /**
     * Each message is deleted on the server for the user, then from the local store.
     */
    @Override
    public void deleteMessages(List<RecMessageItem> items, final String groupId, Activity activity, String publicId) {
        if (items == null || items.isEmpty() || TextUtils.isEmpty(groupId)) {
            return;
        }
        final List<RecMessageItem> toDelete = new ArrayList<>(items);
        AsyncExecutors.networkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (RecMessageItem item : toDelete) {
                    if (TextUtils.isEmpty(item.msgId)) {
                        continue;
                    }
                    DeleteMessageRequest request = new DeleteMessageRequest();
                    request.groupId = groupId;
                    request.msgId = item.msgId;
                    NetworkExecutor.execute(request, new MessageResponseParser());
                    MsgCacheItem.delete(groupId, item);
                }
            }
        });
    }

    @Override
    public void shareMessage(RecMessageItem item, Activity activity, String groupId) {
        ActivityIntentTools.shareRecordItem(activity, item, 0, group);
    }

    @Override
    public boolean hasNewApps(List<AppConfigItem> apps) {
        return appPresenter != null && appPresenter.hasNewApp(apps);
    }

    /**
     * The app has been seen: its red dot is cleared in the store.
     */
    @Override
    public void saveApp(AppConfigItem app) {
        if (appPresenter != null) {
            appPresenter.markRedRead(app);
        }
    }

    /**
     * Opens the app's address as a light app, with the chat it is opened from in its query.
     */
    @Override
    public void openApp(AppConfigItem app, String groupId, String oid, int groupType, int personCount) {
        if (app == null || !(context instanceof Activity)) {
            return;
        }
        StringBuilder params = new StringBuilder();
        if (!TextUtils.isEmpty(groupId)) {
            params.append("groupId=").append(Uri.encode(groupId)).append('&');
        }
        if (!TextUtils.isEmpty(oid)) {
            params.append("oid=").append(Uri.encode(oid)).append('&');
        }
        params.append("groupType=").append(groupType).append("&personCount=").append(personCount);
        AppUtil.openLightApp((Activity) context, app.getAppUrl(), app.getGroupAppFID(), params.toString(),
                app.getAppName(), null);
    }

    @Override
    public void loadAppList(AppListChangedEvent event) {
        if (appPresenter != null) {
            appPresenter.loadAppList(event);
        }
    }

    /**
     * The app list was changed (e.g. sorted) in another screen: it is loaded again.
     */
    @Override
    public void onAppListChanged(AppListChangedEvent event) {
        loadAppList(event);
    }

    @Override
    public void onGroupAppUpdated(GroupUpdateEvent event) {
        if (appPresenter != null) {
            appPresenter.refreshGroupApps(event);
        }
    }

    /**
     * The group's extend data changed on the server: the banners it carries are loaded again.
     */
    @Override
    public void updateExtend(String groupId, String extend) {
        if (TextUtils.isEmpty(extend) || group == null || !TextUtils.equals(group.groupId, groupId)) {
            return;
        }
        try {
            loadBanners(new JSONObject(extend).optLong("updateTime"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadBanners(long updateTime) {
        if (bannerPresenter == null || group == null || group.groupType != Group.TYPE_MULTI
                || TextUtils.isEmpty(group.groupId) || updateTime <= 0) {
            return;
        }
        bannerPresenter.loadDynamics(group.groupId, String.valueOf(updateTime));
    }

    private void send(SendMessageItem item) {
        if (TextUtils.isEmpty(item.groupId)) {
            item.groupId = groupId;
        }
        if (TextUtils.isEmpty(item.publicId)) {
            item.publicId = publicId;
        }
        if (session != null && TextUtils.isEmpty(item.toUserId)) {
            item.toUserId = session.getToUserId();
        }
        if (view != null) {
            view.addSentMessage(item);
        }
        MessageSender.instance().send(item);
    }
}
