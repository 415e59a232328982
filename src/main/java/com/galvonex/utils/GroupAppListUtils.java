/*
 * Keeps an in-memory cache of group-chat apps, split by chat type and visibility range, and keeps
 * the local app database in step with the server. initAppCache fills the four static lists from
 * the database, or from the bundled defaultApp.json asset when the database has no global group
 * apps, and then loads defaultPublicApp.json. syncAppConfigFromServer replaces the database from
 * the server at most about every four hours unless forced, then rebuilds the cache.
 * queryExistingApps reads cached entries for a group's app list and asks the server, in the
 * background, for any entries that are missing or out of date. Each update path ends by posting an
 * AppListChangedEvent so listeners can reload.
 */
package com.galvonex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetGPAppDetailRequest;
import com.galvonex.request.QueryAppConfigByEid;
import com.galvonex.request.QueryAppConfigByGroupIdV2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import debug.LogUtils;
import event.AppListChangedEvent;
import logging.Logger;
import model.AppConfigItem;
import model.AppGroupConfig;
import app.team.settings.TeamPrefs;
import io.reactivex.functions.Consumer;
import db.BackgroundTasks;
import db.StringUtils;

public class GroupAppListUtils {

    /**
     * The four lists stay null until initAppCache or parseAppJson first assigns them, and each
     * rebuild swaps in new list objects, so a caller holding a list from an earlier
     * getAppsByTypeAndRange call keeps the old contents. One item can sit in up to four lists.
     */
    private static List<AppConfigItem> appsTypeOneRangeTwo;//群组且企业
    private static List<AppConfigItem> appsTypeTwoRangeTwo;//讨论组且企业
    private static List<AppConfigItem> appsTypeOneRangeOne;//群组
    private static List<AppConfigItem> appsTypeTwoRangeOne;//讨论组

    /**
     * Starts empty and is replaced as a whole by initAppCache after every cache rebuild, never
     * appended to.
     */
    private static List<AppConfigItem> defaultPublicApps = new ArrayList<>();//默认应用

    /**
     * @param spID          群组应用列表中解析出的应用（FID 与更新时间）
     * @param moreInfo      服务器返回当前的群组应用详情
     * @param groupAppFIDIs 需要更新的FID列表
     */
    private static void handleGpAppDetailResponse(final List<AppConfigItem> spID, final List<String> groupAppFIDIs, Response<GetGPAppDetailRequest.AppDetailResult> moreInfo) throws Exception {
        // A failed, empty or null response leaves the database untouched and posts no event.
        if (moreInfo == null || !moreInfo.isSuccess() || moreInfo.getResult() == null || !CollectionUtils.isNotEmpty(moreInfo.getResult().appList)) {
            return;
        }
        //先更新网络获取到的最新的数据到数据库
        AppListCacheItem.bulkInsertDB(moreInfo.getResult().appList);
        //红点检查更新
        RedCircleAppListCacheItem.syncDataFromAppList(moreInfo.getResult().appList);
        //取得最新的结果
        final List<AppConfigItem> newApps = AppListCacheItem.getAppListByIDs(groupAppFIDIs);
        //检查更新结果，如果失败了更新事件不发送
        List<AppConfigItem> failedApps = findUpdatedApps(spID, newApps);
        if (failedApps.size() > 0) {
            Logger.log("GroupAppListUtils", "getGPAppDetail update Failed. updateFailedApps:" + failedApps);
        } else {
            Logger.log("GroupAppListUtils", "getGPAppDetail update Success.");
            //发送数据更新的事件
            BackgroundTasks.post(new AppListChangedEvent());
        }
    }

    /**
     * Appends a newline after every line, so "a\nb" read in comes back as "a\nb\n". On an
     * IOException the text read so far is returned and the exception is only logged.
     */
    private static String readStream(InputStream inStream, String charsetName) {
        StringBuffer sb = new StringBuffer();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(inStream, charsetName));
            String line = null;

            while ((line = in.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            in.close();
            inStream.close();
        } catch (IOException e) {
            LogUtils.logException(e);
        }
        return sb.toString();
    }

    /**
     * The four lists must already be assigned before this runs. Range 3 means both ranges and type
     * 3 means both types; for example, range 2 with type 3 lands in appsTypeOneRangeTwo and
     * appsTypeTwoRangeTwo. Any other range or type value adds the item nowhere.
     */
    private static void classifyGroupApp(AppConfigItem appConfigItem) {
        if (null == appConfigItem)
            return;

        if (appConfigItem.getGroupRange() == 3) {//群组和企业都
            if (appConfigItem.getGroupType() == 3) {//群组和讨论组都
                appsTypeOneRangeTwo.add(appConfigItem);
                appsTypeOneRangeOne.add(appConfigItem);
                appsTypeTwoRangeTwo.add(appConfigItem);
                appsTypeTwoRangeOne.add(appConfigItem);
            } else if (appConfigItem.getGroupType() == 1) {//只有群组
                appsTypeOneRangeTwo.add(appConfigItem);
                appsTypeOneRangeOne.add(appConfigItem);
            } else if (appConfigItem.getGroupType() == 2) {//只有讨论组
                appsTypeTwoRangeTwo.add(appConfigItem);
                appsTypeTwoRangeOne.add(appConfigItem);
            }
        } else if (appConfigItem.getGroupRange() == 2) {//只有企业范围内
            if (appConfigItem.getGroupType() == 3) {//群组和讨论组都
                appsTypeOneRangeTwo.add(appConfigItem);
                appsTypeTwoRangeTwo.add(appConfigItem);
            } else if (appConfigItem.getGroupType() == 1) {//只有群组
                appsTypeOneRangeTwo.add(appConfigItem);
            } else if (appConfigItem.getGroupType() == 2) {
                appsTypeTwoRangeTwo.add(appConfigItem);
            }
        } else if (appConfigItem.getGroupRange() == 1) {//只在自己范围内
            if (appConfigItem.getGroupType() == 3) {//群组和讨论组都
                appsTypeOneRangeOne.add(appConfigItem);
                appsTypeTwoRangeOne.add(appConfigItem);
            } else if (appConfigItem.getGroupType() == 1) {//只有群组
                appsTypeOneRangeOne.add(appConfigItem);
            } else if (appConfigItem.getGroupType() == 2) {//只有讨论组
                appsTypeTwoRangeOne.add(appConfigItem);
            }
        }
    }

    /**
     * 检查更新结果，对比可能存在的更新 如果有更新，则记录更新的 AppConfigItem
     *
     * @param serverApps   服务器的应用信息
     * @param existAppList 本地的应用信息
     * @return 需要更新的应用集合
     */
    private static List<AppConfigItem> findUpdatedApps(List<AppConfigItem> serverApps, List<AppConfigItem> existAppList) {
        List<AppConfigItem> newAppList = new ArrayList<>();
        if (existAppList == null || existAppList.size() == 0) {
            Logger.log("GroupAppListUtils", "existAppList is empty");
            return serverApps;
        }
        String oldTimeStamp;
        for (int i = 0; i < serverApps.size(); i++) {
            AppConfigItem chatApp = serverApps.get(i);
            if (existAppList.contains(chatApp)) {
                for (int j = 0; j < existAppList.size(); j++) {
                    AppConfigItem appConfigItem = existAppList.get(j);
                    if (TextUtils.equals(appConfigItem.getGroupAppFID(), chatApp.getGroupAppFID())) {
                        oldTimeStamp = appConfigItem.getUpdateTimeStamp();
                        if (!TextUtils.isEmpty(oldTimeStamp) && !TextUtils.isEmpty(chatApp.getUpdateTimeStamp())) {
                            // Timestamps are compared as strings: with server "200" and local
                            // "150" the result is positive and the app is reported; equal values,
                            // or an empty timestamp on either side, do not report it.
                            int result = chatApp.getUpdateTimeStamp().compareTo(oldTimeStamp);
                            if (result > 0) {
                                newAppList.add(chatApp);
                                Logger.log("GroupAppListUtils", "chatApp need update.  chatApp=" + chatApp + ";oldTimeStamp:" + oldTimeStamp);
                            }
                        }
                        // Only the first local entry with a matching FID is checked.
                        break;
                    }
                }
            } else {
                newAppList.add(chatApp);
                Logger.log("GroupAppListUtils", "chatApp not existed. chatApp=" + chatApp);
            }
        }
        return newAppList;
    }

    /**
     * 取得AppList和AppConfig同时存在的
     */
    public static List<AppConfigItem> queryExistingApps(AppGroupConfig appGroupBean) {
        List<AppConfigItem> existAppList = new ArrayList<>();
        List<AppConfigItem> spID = new ArrayList<>();
        List<String> groupAppFIDIs = new ArrayList<>();
        if (appGroupBean != null && appGroupBean.getAppList() != null) {
            String appList = appGroupBean.getAppList();
            try {


                // The app list text must be a JSON object with an "appList" array of objects;
                // entries that are not objects are skipped.
                JSONArray appArray = new JSONObject(appList).getJSONArray("appList");
                for (int k = 0; k < appArray.length(); k++) {
                    AppConfigItem item = new AppConfigItem();
                    JSONObject object = appArray.optJSONObject(k);
                    if (object != null) {
                        item.setGroupAppFID(object.optString("groupAppFID"));
                        item.setUpdateTimeStamp(object.optString("updateTimeStamp"));
                        spID.add(item);
                        groupAppFIDIs.add(object.optString("groupAppFID"));
                    }
                }
                //检查应用信息是否是最新的，如果不是最新的，更新 AppListCacheItem
                existAppList = AppListCacheItem.getAppListByIDs(groupAppFIDIs);
                List<AppConfigItem> needUpdateApps = findUpdatedApps(spID, existAppList);
                if (needUpdateApps.size() > 0) {
                    Logger.log("GroupAppListUtils", "needUpdateApps groupAppBean:" + appGroupBean + "existAppList:" + existAppList + "needUpdateApps:" + needUpdateApps);
                    requestUpdateApps(needUpdateApps);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return existAppList;
        }
        return null;
    }


    /**
     * 请求app的详细信息，去更新本地的app数据
     */
    @SuppressLint("CheckResult")
    private static void requestUpdateApps(final List<AppConfigItem> needUpdateApps) {
        // All stale apps go out in one request whose parameter is their FIDs joined by commas,
        // e.g. "a1,b2,c3" with no trailing comma.
        GetGPAppDetailRequest request = new GetGPAppDetailRequest(null);

        StringBuilder buffer = new StringBuilder();
        final List<String> groupAppFIDIs = new ArrayList<>();
        for (int k = 0; k < needUpdateApps.size(); k++) {
            String fid = needUpdateApps.get(k).getGroupAppFID();
            buffer.append(fid);
            if (k != needUpdateApps.size() - 1) {
                buffer.append(",");
            }
            groupAppFIDIs.add(fid);
        }
        request.setParam(buffer.toString());
        // The response is handled on the single-thread scheduler, the same one initAppCache uses,
        // so database writes from these paths do not run concurrently with each other.
        NetManager.getInstance().rxRequest(request)
                .observeOn(io.reactivex.schedulers.Schedulers.single())
                .subscribe(moreInfo -> handleGpAppDetailResponse(needUpdateApps, groupAppFIDIs, moreInfo)
                        , e -> handleRequestError(e));
    }

    /**
     * Request errors from both network paths end here and have no effect on the cache.
     */
    private static void handleRequestError(Throwable e) throws Exception {
    }

    /**
     * 取得本地缓存的的本群应用列表
     *
     * @param groupType  "1" 群聊类型，"2" 讨论组类型
     * @param groupRange "1" 仅群组中，"2" 企业内
     */
    public static List<AppConfigItem> getAppsByTypeAndRange(String groupType, String groupRange) {
        if (TextUtils.equals("1", groupType)) {
            //群聊
            if (TextUtils.equals("1", groupRange)) {
                //1、仅群组中
                return appsTypeOneRangeOne;
            } else if (TextUtils.equals("2", groupRange)) {
                //2、企业内
                return appsTypeOneRangeTwo;
            }
        } else if (TextUtils.equals("2", groupType)) {
            //讨论组
            if (TextUtils.equals("1", groupRange)) {
                //1、仅群组中
                return appsTypeTwoRangeOne;
            } else if (TextUtils.equals("2", groupRange)) {
                //2、企业内
                return appsTypeTwoRangeTwo;
            }

        }
        return null;
    }

    /**
     * 从本地缓存初始化应用列表
     */
    @SuppressLint("CheckResult")
    public static void initAppCache(final boolean forceUpdate) {
        // The work runs on the single-thread scheduler and completes even when loading fails, so a
        // failed load just leaves the previous lists in place.
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> e) throws Exception {
                try {
                    List<AppConfigItem> appConfigItems = AppListCacheItem.queryAllGlobalGroupApps();
                    // An empty database falls back to the bundled asset, which also rebuilds the
                    // four lists through parseAppJson.
                    if (CollectionUtils.isEmpty(appConfigItems)) {
                        //默认本地数据
                        InputStream defaultAppStream = MelvenixApplication.getAppContext().getAssets().open("defaultApp.json");
                        String defaultApp = readStream(defaultAppStream, "utf-8");
                        //解析json数据
                        parseAppJson(defaultApp);
                    } else {
                        // Fresh lists are built first so that the classification below does not
                        // add items on top of an earlier load.
                        appsTypeOneRangeTwo = new ArrayList<>();
                        appsTypeOneRangeOne = new ArrayList<>();
                        appsTypeTwoRangeTwo = new ArrayList<>();
                        appsTypeTwoRangeOne = new ArrayList<>();
                        for (AppConfigItem a : appConfigItems) {
                            classifyGroupApp(a);
                        }
                    }
                    //默认本地数据
                    InputStream defaultPublicAppStream = MelvenixApplication.getAppContext().getAssets().open("defaultPublicApp.json");
                    String defaultPublicApp = readStream(defaultPublicAppStream, "utf-8");
                    //解析json数据
                    defaultPublicApps = parseDefaultPublicApps(defaultPublicApp);
                    // The change event is only posted when the caller asks for it, so a silent
                    // rebuild updates the lists without notifying listeners.
                    if (forceUpdate) {
                        BackgroundTasks.post(new AppListChangedEvent());
                    }
                    e.onComplete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.single())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object s) throws Exception {

                    }
                });
    }

    /**
     * Looks the drawable up by resource name in the app package; getIdentifier yields 0 for an
     * unknown name, and getDrawable then throws Resources.NotFoundException.
     */
    public static Drawable getDrawableByName(String imgName) {
        android.content.res.Resources resources = MelvenixApplication.getAppContext().getResources();
        Drawable drawable = resources.getDrawable(
                resources.getIdentifier(imgName, "drawable", MelvenixApplication.getAppContext().getPackageName()));
        return drawable;
    }

    /**
     * 从网络同步群组应用配置
     *
     * @param forceUpdate 是否强制性更新
     */
    @SuppressLint("CheckResult")
    public static void syncAppConfigFromServer(boolean forceUpdate, final boolean immediatelyNotifyUpdate) {
        if (!shouldSyncAppConfig(forceUpdate)) {
            return;
        }
        final QueryAppConfigByEid eid = new QueryAppConfigByEid(null);
        NetManager.getInstance().rxRequest(eid).subscribe(new Consumer<Response<QueryAppConfigByEid.AppListResult>>() {
            @Override
            public void accept(Response<QueryAppConfigByEid.AppListResult> screenHttpNewsRltNet) throws Exception {

                if (screenHttpNewsRltNet == null || !screenHttpNewsRltNet.isSuccess()
                        || screenHttpNewsRltNet.getResult() == null
                        || !CollectionUtils.isNotEmpty(screenHttpNewsRltNet.getResult().appList)
                ) {
                    return;
                }
                // The whole app table is replaced by the server list, and the red-dot data is
                // synced from the same list.
                boolean aRet = AppListCacheItem.deleteAllThenBulkInsertDB(screenHttpNewsRltNet.getResult().appList);
                boolean bRet = RedCircleAppListCacheItem.syncDataFromAppList(screenHttpNewsRltNet.getResult().appList);
                // The sync time is only stored when both database steps report success, so a
                // partial write makes the next call sync again even inside the four-hour window.
                if (aRet && bRet)//网络返回成功之后再更新时间
                {
                    TeamPrefs.setAppUpdateTime(System.currentTimeMillis());
                }

                // The cache is rebuilt after every non-empty response, even when the sync time was
                // not stored.
                initAppCache(immediatelyNotifyUpdate);
            }
        }, e -> handleRequestError(e));
    }

    /**
     * 从网络同步群组应用配置
     */
    public static void syncGroupAppConfig(String group_id, String groupType, String groupRange, String category) {
        QueryAppConfigByGroupIdV2 groupIdV2 = new QueryAppConfigByGroupIdV2(null);
        groupIdV2.setParam(group_id, groupRange, category);
        Response<QueryAppConfigByGroupIdV2.AppConfigResult> resultResponse = NetManager.getInstance().performRequest(groupIdV2);
        if (resultResponse == null || !resultResponse.isSuccess()
                || resultResponse.getResult() == null
        ) {
            return;
        }
        GroupAppListCacheItem.insertOrUpdate(resultResponse.getResult().appList, groupType);
    }

    /**
     * Builds a query string from the arguments and the current user. With group_id "g1", groupType
     * "1" and groupRange "2", and no subType on the user, the URL reads
     * "groupId=g1&eid=<open_eid>&subType=COMPANY&groupType=1&groupRange=2". The groupId pair is
     * left out when group_id is empty.
     */
    public static XtMenu buildAppMenu(String group_id, String groupType, String groupRange) {
        XtMenu menu = new XtMenu();
        menu.setAppid("10541");
        menu.setName("");
        StringBuilder builder = new StringBuilder();
        String url = null;
        if (!TextUtils.isEmpty(group_id)) {
            builder.append("groupId=").append(group_id).append("&");
        }
        builder.append("eid=").append(Me.get().open_eid).append("&");
        builder.append("subType=").append((TextUtils.isEmpty(Me.get().subType) ? "COMPANY" : Me.get().subType)).append("&");
        builder.append("groupType=").append(groupType).append("&");
        builder.append("groupRange=").append(groupRange).append("&");
        // The builder always holds at least the eid pair here, so this strips only the trailing
        // "&".
        if (builder.length() > 0) {
            url = builder.substring(0, builder.length() - 1);
        }
        if (!TextUtils.isEmpty(url)) {
            menu.setUrl(url);
        }
        return menu;
    }

    /**
     * Resolves a string resource by name; an unknown name gives identifier 0, and getString then
     * throws Resources.NotFoundException.
     */
    private static String getStringByName(String stringName) {
        android.content.res.Resources resources = MelvenixApplication.getAppContext().getResources();
        String string = resources.getString(
                resources.getIdentifier(stringName, "string", MelvenixApplication.getAppContext().getPackageName()));
        return string;
    }

    /**
     * Expects an object with an "app" array. The four lists are only replaced when that array is
     * non-empty; unparsable text or an empty array leaves the current lists, which may still be
     * null, untouched. Missing fields fall back to optString's empty string and optInt's 0, and an
     * item with range or type 0 goes into no list.
     */
    private static void parseAppJson(String defaultApp) {
        if (StringUtils.isEmpty(defaultApp))
            return;
        JSONObject object = null;
        try {
            object = new JSONObject(defaultApp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object == null) {
            return;
        }
        JSONArray array = object.optJSONArray("app");
        if (array != null && array.length() > 0) {
            appsTypeOneRangeTwo = new ArrayList<>();//群组且企业
            appsTypeOneRangeOne = new ArrayList<>();
            appsTypeTwoRangeTwo = new ArrayList<>();
            appsTypeTwoRangeOne = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null)
                    continue;
                AppConfigItem configItem = new AppConfigItem();
                configItem.setAppName(item.optString("appName"));
                configItem.setAppUrl(item.optString("appUrl"));
                configItem.setAppType(item.optInt("appType"));
                configItem.setIconUrl(item.optString("iconUrl"));
                configItem.setGroupRange(item.optInt("groupRange"));
                configItem.setGroupType(item.optInt("groupType"));
                classifyGroupApp(configItem);
            }
        }
    }

    /**
     * Always returns a non-null list. Here "appName" holds a string resource name, not display
     * text. A name with no matching resource throws inside getStringByName; the catch below ends
     * parsing, so only the apps read before it are returned.
     */
    private static List<AppConfigItem> parseDefaultPublicApps(String defaultPublicApp) {
        ArrayList<AppConfigItem> tempDefaultPublicApps = new ArrayList<>();
        if (StringUtils.isEmpty(defaultPublicApp))
            return tempDefaultPublicApps;
        JSONObject object = null;
        try {
            object = new JSONObject(defaultPublicApp);
            if (object == null)
                return tempDefaultPublicApps;
            JSONArray array = object.optJSONArray("app");
            if (array != null && array.length() > 0) {
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item == null)
                            continue;
                        AppConfigItem configItem = new AppConfigItem();
                        configItem.setAppName(getStringByName(item.optString("appName")));
                        configItem.setAppUrl(item.optString("appUrl"));
                        configItem.setAppType(item.optInt("appType"));
                        configItem.setIconUrl(item.optString("iconUrl"));
                        configItem.setGroupRange(item.optInt("groupRange"));
                        configItem.setGroupType(item.optInt("groupType"));
                        tempDefaultPublicApps.add(configItem);
                    }
                }
            }
        } catch (Exception e) {
        }
        return tempDefaultPublicApps;
    }

    /**
     * 检查是否需要更新
     *
     * @param forceUpdate 是否强制更新
     */
    private static boolean shouldSyncAppConfig(boolean forceUpdate) {
        boolean needUpdate = false;
        boolean hasAppConfig = AppListCacheItem.hasAppConfig();
        if (!hasAppConfig) {
            //数据库中没有应用，应该更新
            return true;
        }
        if (forceUpdate) {
            //强制更新
            return true;
        }
        long appUpdateTime = TeamPrefs.getAppUpdateTime();
        if (appUpdateTime == 0) {
            //最后一次更新时间为0，则需要更新
            return true;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - appUpdateTime;
        long hour = elapsed / 1000 / 60 / 60;
        if (hour <= 3) {
            // 3小时内，不用更新
            needUpdate = false;
        } else {
            needUpdate = true;
        }
        return needUpdate;
    }

    /**
     * Returns the live list object, which initAppCache later replaces rather than changes in
     * place, so callers should fetch it again after a rebuild.
     */
    public static List<AppConfigItem> getDefaultPublicApps() {
        return defaultPublicApps;
    }

    /**
     * The app's drawable named name (a local app icon). Throws Resources.NotFoundException when
     * there is no such drawable.
     */
    public static Drawable getLocalDrawable(String name) {
        Context context = MelvenixApplication.getAppContext();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return context.getResources().getDrawable(id);
    }
}
