package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.domain.KdFileInfo;

import java.util.List;

import chat.view.ChatView;
import event.AppListChangedEvent;
import groupevent.GroupUpdateEvent;
import model.AppConfigItem;
import session.ChatSession;

/**
 * The work of a chat screen that does not touch its views: sending what the screen hands over
 * (files, locations, extra content), the chat's apps, message removal and sharing, and the results
 * of the screens it opened. The screen is its {@link ChatView}.
 */
public interface ChatViewModel {

    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    void setView(ChatView view);

    void setContext(Context context);

    void setGroup(Group group);

    void setSession(ChatSession session);

    /**
     * The chat's group id and public account id (either may be null).
     */
    void setChatIds(String groupId, String publicId);

    /**
     * Seconds left before a voice recording ends, for the recording's index-th tenth of a second;
     * -1 while no countdown is shown.
     */
    int getRecordCountdown(int index);

    void handleIntent(Intent intent);

    /**
     * The result of the media picker or camera.
     */
    void handleMediaResult(Intent data);

    /**
     * The result of another screen the chat opened.
     */
    void handleResult(Intent data);

    void addFiles(List<KdFileInfo> files);

    void sendExtraContent(String groupId, String publicId, String extraContent, Activity activity);

    void sendLocationShare(double latitude, double longitude, String featureName, String address, String picId);

    void removeMessage(RecMessageItem item);

    void deleteMessages(List<RecMessageItem> items, String groupId, Activity activity, String publicId);

    void shareMessage(RecMessageItem item, Activity activity, String groupId);

    /**
     * Whether apps contains an app the user has not seen yet.
     */
    boolean hasNewApps(List<AppConfigItem> apps);

    void saveApp(AppConfigItem app);

    void openApp(AppConfigItem app, String groupId, String oid, int groupType, int personCount);

    void loadAppList(AppListChangedEvent event);

    void onAppListChanged(AppListChangedEvent event);

    void onGroupAppUpdated(GroupUpdateEvent event);

    void updateExtend(String groupId, String extend);
}
