/*
 * Builds the list of group apps shown in the chat view and marks the apps that are new.
 * loadAppList and refreshGroupApps do their cache and sync work on an io thread. loadGroupApps
 * syncs the local cache when the group's remote stamp is newer, then reads from it. Each resulting
 * list is shown on the main thread and passed to markNewApps. markNewApps compares every item's
 * red-dot stamp with the one cached in RedCircleAppListCacheItem, flags newer items and shows the
 * list again. markRedRead writes an item's stamp back to that cache, and hasNewApp checks the
 * flags.
 */
package app.groupapp;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.utils.GroupAppListUtils;

import java.util.ArrayList;
import java.util.List;

import chat.view.ChatView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Consumer;

import data.ExcludedDataKeys;
import model.AppConfigItem;
import event.AppListChangedEvent;
import groupevent.GroupUpdateEvent;

public class GroupAppPresenter {
    private ChatView view;

    public GroupAppPresenter(ChatView view) {
        this.view = view;
    }

    /**
     * 获取IDs
     */
    private List<String> getGroupAppIds(final List<AppConfigItem> appList) {
        // A null list gives null rather than an empty list.
        if (appList == null) {
            return null;
        }
        // IDs keep the list's order; duplicates and null FIDs are kept as they come.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < appList.size(); i++) {
            ids.add(appList.get(i).getGroupAppFID());
        }
        return ids;
    }

    /**
     * 加载group remote app功能，与本地cache对比，如需更新则更新
     */
    private List<AppConfigItem> loadGroupApps(String groupId, String remoteUpdateTime, String type, String name) {
        //实际的更新逻辑
        List<AppConfigItem> appList = null;
        // A missing or "0" remote stamp, or an empty group id, returns null. loadAppList reads
        // that null as its cue to fall back to the type-based lists.
        if (!TextUtils.isEmpty(remoteUpdateTime) && !TextUtils.equals(remoteUpdateTime, "0")
                && !TextUtils.isEmpty(groupId)) {
            String localUpdateTime = GroupAppListCacheItem.queryUpdateTime(groupId);
            // With no local stamp the sync always runs. Otherwise the stamps are compared as text,
            // so "200" beats "150" and "9" also beats "10". An empty local stamp is beaten by any
            // non-empty remote stamp.
            if (localUpdateTime == null || remoteUpdateTime.compareTo(localUpdateTime) > 0) {
                //认为服务器数据比本地缓存新，开始更新本地缓存以及更新群应用列表
                GroupAppListUtils.syncGroupAppConfig(groupId, remoteUpdateTime, type, name);
            }
            // The cache is read whether or not a sync ran, so an up-to-date group still gets its
            // cached list.
            appList = GroupAppListUtils.queryExistingApps(GroupAppListCacheItem.getGroupAppBean(groupId));
        }
        return appList;
    }

    /**
     * 获取新应用
     */
    @SuppressLint("CheckResult")
    private void markNewApps(final List<AppConfigItem> appList) {
        if (appList == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<AppConfigItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AppConfigItem>> emitter) throws Exception {
                // addAll copies only the references. setIsNew therefore changes the same item
                // objects that were already passed to showMembers.
                List<AppConfigItem> data = new ArrayList<>();
                data.addAll(appList);
                List<AppConfigItem> recommendApps = RedCircleAppListCacheItem.getRedAppListByIDs(getGroupAppIds(appList));
                // Without cached red-dot data the list is not shown a second time.
                if (recommendApps == null) {
                    emitter.onComplete();
                    return;
                }
                // Each cached entry is checked against every item. An item is flagged when both
                // stamps are non-empty, the FIDs match and the item's stamp sorts after the cached
                // one as text: item "200" against cached "150" sets isNew to 1.
                for (int i = 0; i < recommendApps.size(); i++) {
                    for (int j = 0; j < data.size(); j++) {
                        if (!TextUtils.isEmpty(recommendApps.get(i).getRedTimeStamp()) && !TextUtils.isEmpty(data.get(j).getRedTimeStamp()) && TextUtils.equals(data.get(j).getGroupAppFID(), recommendApps.get(i).getGroupAppFID()) && data.get(j).getRedTimeStamp().compareTo(recommendApps.get(i).getRedTimeStamp()) > 0) {
                            data.get(j).setIsNew(1);
                        }
                    }
                }
                emitter.onNext(data);

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AppConfigItem>>() {
                    @Override
                    public void accept(List<AppConfigItem> appConfigItems) throws Exception {
                        // Shows the list again, this time with the new-app flags applied.
                        view.showMembers(appConfigItems);
                    }
                });
    }

    /**
     * 更新小红点状态
     */
    @SuppressLint("CheckResult")
    public void markRedRead(final AppConfigItem item) {

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Runs on an io thread; the view call below waits for this write to finish.
                RedCircleAppListCacheItem.updateRedTimeStamp(item);
                emitter.onNext(new Object());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        view.setLoading(true);
                    }
                });
    }

    /**
     * 加载应用列表
     */
    @SuppressLint("CheckResult")
    public void loadAppList(final AppListChangedEvent event) {
        // The event's fields are read on the caller's thread, before any background work.
        final String groupAppId = event.getGroupAppId();
        final Group eventGroup = event.getGroup();
        final String orgId = event.getOrgId();
        Observable.create(new ObservableOnSubscribe<List<AppConfigItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AppConfigItem>> emitter) throws Exception {
                // A non-empty groupAppId ends the load with nothing emitted, so the view is left
                // as it was.
                if (!TextUtils.isEmpty(groupAppId)) {
                    emitter.onComplete();
                    return;
                }

                // An org id that ExcludedDataKeys matches gets the default public apps, without
                // any group-based lookup.
                if (!TextUtils.isEmpty(orgId) && ExcludedDataKeys.isExcludedKey(orgId)) {
                    final List<AppConfigItem> appList = GroupAppListUtils.getDefaultPublicApps();
                    emitter.onNext(appList);
                    return;
                }

                // Group type 3 also gets the default public apps.
                if (eventGroup != null && eventGroup.groupType == 3) {
                    final List<AppConfigItem> appList = GroupAppListUtils.getDefaultPublicApps();
                    emitter.onNext(appList);
                    return;
                }

                // Other group types, except 1 and TYPE_MULTI, get no list. A null group goes on to
                // the type-based path below.
                if (eventGroup != null
                        && eventGroup.groupType != 1
                        && eventGroup.groupType != Group.TYPE_MULTI) {
                    emitter.onComplete();
                    return;
                }
                List<AppConfigItem> gotData = null;
                // Without a group the type stays "1".
                String type = "1";
                // The chat name is read from the view on the io thread.
                String chatName = view.getChatName();
                if (eventGroup != null) {
                    type = String.valueOf(eventGroup.groupType);
                    gotData = loadGroupApps(eventGroup.groupId, eventGroup.appUpdateTime, type, chatName);
                }
                // Covers both a null group and a null result from loadGroupApps.
                if (gotData == null) {//本地空或者更新失败，传统加载方式
                    gotData = GroupAppListUtils.getAppsByTypeAndRange(type, chatName);
                }
                // If even the fallback gives null, the stream completes with no list and the view
                // is not updated.
                if (gotData != null) {
                    emitter.onNext(gotData);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AppConfigItem>>() {
                    @Override
                    public void accept(List<AppConfigItem> appConfigItems) throws Exception {
                        // The list is shown at once, and markNewApps may show it a second time
                        // with flags set.
                        view.showMembers(appConfigItems);
                        markNewApps(appConfigItems);
                    }
                });
    }

    /**
     * 查询是否有新应用
     */
    public boolean hasNewApp(List<AppConfigItem> appList) {
        if (appList == null) {
            return false;
        }
        // Returns true as soon as one item has isNew equal to 1; a null or empty list gives false.
        boolean hasNew = false;
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).getIsNew() == 1) {
                hasNew = true;
                break;
            }
        }
        return hasNew;
    }

    /**
     * 刷新应用列表
     */
    @SuppressLint("CheckResult")
    public void refreshGroupApps(final GroupUpdateEvent event) {
        final Group group = event.getGroup();
        // Without a group the event is ignored.
        if (group == null) {
            return;
        }
        // Overwrites the stamp on the event's own Group object before the background step, so
        // loadGroupApps compares the new stamp.
        group.appUpdateTime = event.getAppUpdateTime();
        Observable.create(new ObservableOnSubscribe<List<AppConfigItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AppConfigItem>> emitter) throws Exception {
                //实际的更新逻辑
                List<AppConfigItem> appList = null;
                String chatName = view.getChatName();
                String type = String.valueOf(group.groupType);
                // Unlike loadAppList there is no fallback: a null result shows nothing, and the
                // view keeps its current list.
                appList = loadGroupApps(group.groupId, group.appUpdateTime, type, chatName);
                if (appList != null) {
                    emitter.onNext(appList);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AppConfigItem>>() {
                    @Override
                    public void accept(List<AppConfigItem> appList) throws Exception {
                        view.showMembers(appList);
                        markNewApps(appList);
                    }
                });
    }

}
