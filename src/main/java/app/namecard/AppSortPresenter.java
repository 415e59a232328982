/*
 * Loads the app list for one panel and sends sort and delete requests for it, reporting each
 * outcome to the ContactSearchPresenter held as view. setIntent fills networkId, groupId and
 * panelId, which every request passes to setParam, so it should run before start. Each request
 * runs through NetManager's RxJava observable, and results are handled on the Android main thread.
 * Loading parses the server's app IDs and timestamps, compares them with the local
 * AppListCacheItem entries, and shows the cached entries.
 */
package app.namecard;

import android.content.Intent;
import android.text.TextUtils;

import app.contacts.ContactSearchPresenter;
import app.contacts.ContactSearchView;
import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.yhej.yzj.R;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DelFromPanelRequest;
import com.galvonex.request.QueryAppConfigByGroupIdV2;
import com.galvonex.request.SortPanelRequest;
import com.galvonex.ui.activity.ChatAppSortActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import model.AppConfigItem;
import model.AppGroupConfig;
import db.ResourceUtils;

public class AppSortPresenter implements ContactSearchView {
	private ContactSearchPresenter view;
	private String networkId;
	private String groupId;
	private String panelId;

	public AppSortPresenter(ContactSearchPresenter view) {
		this.view = view;
	}

	/**
	 * Returns the groupAppFIDs of appList items for which count ends equal to the cache size.
	 * count rises once per cache entry scanned, and a newer server timestamp forces it to the
	 * size. With a cache of 3: an unmatched item scans 3 entries, so count is 3 and the item is
	 * added. A match at index 0 with a newer timestamp is set to 3 and is added. A match at index
	 * 0 with an older timestamp leaves count at 1 and is skipped. An empty cache adds every item.
	 * A null cache returns null.
	 */
	private List<String> diffAppIds(List<AppConfigItem> appList, List<AppConfigItem> allAppList) {
		if (allAppList == null) {
			return null;
		}
		List<String> diffAppIds = new ArrayList<>();
		for (int i = 0; i < appList.size(); i++) {
			int count = 0;
			for (int j = 0, size = allAppList.size(); j < size; j++) {
				count++;
				if (TextUtils.equals(allAppList.get(j).getGroupAppFID(), appList.get(i).getGroupAppFID())) {
					// If either timestamp is missing, the scan ends at the match without forcing
					// count up.
					if (TextUtils.isEmpty(allAppList.get(j).getUpdateTimeStamp()) || TextUtils.isEmpty(appList.get(i).getUpdateTimeStamp())) {
						break;
					}
					// Timestamps are compared as strings, character by character, not as numbers.
					int result = appList.get(i).getUpdateTimeStamp().compareTo(allAppList.get(j).getUpdateTimeStamp());
					if (result > 0) {
						count = allAppList.size();
					}
					break;
				}
			}
			// 遍历完整个缓存列表才结束的应用
			if (count == allAppList.size()) {
				diffAppIds.add(appList.get(i).getGroupAppFID());
			}
		}
		return diffAppIds;
	}

	// 获取应用列表
	public void loadApps() {
		// Shows the loading text first. Both the success and failure consumers call refreshList.
		view.showSearchKey(ResourceUtils.getString(R.string.ext_221));
		QueryAppConfigByGroupIdV2 request = new QueryAppConfigByGroupIdV2(null);
		request.setParam(networkId, groupId, panelId);
		NetManager.getInstance().rxRequest(request).flatMap(
				new Function<Response<QueryAppConfigByGroupIdV2.AppConfigResult>, ObservableSource<AppGroupConfig>>() {
					@Override
					public ObservableSource<AppGroupConfig> apply(Response<QueryAppConfigByGroupIdV2.AppConfigResult> appConfigResultResponse) throws Exception {
						// A null response, result or config becomes an error, so the failure toast
						// shows.
						if (appConfigResultResponse != null && appConfigResultResponse.getResult() != null && appConfigResultResponse.getResult().config != null) {
							return Observable.just(appConfigResultResponse.getResult().config);
						}
						return Observable.error(new Throwable("error"));
					}
				}).flatMap(
				new Function<AppGroupConfig, ObservableSource<List<AppConfigItem>>>() {
					@Override
					public ObservableSource<List<AppConfigItem>> apply(AppGroupConfig appGroupConfig) throws Exception {
						if (appGroupConfig != null && appGroupConfig.getAppList() != null) {
							List<AppConfigItem> appList = new ArrayList<>();
							List<AppConfigItem> allAppList = new ArrayList<>();
							List<String> groupAppFIds = new ArrayList<>();
							// Only the JSONObject constructor here throws JSONException. It is
							// emitted as an error, so the failure toast shows.
							try {
								// The appList string holds a JSON object whose "appList" array
								// gives a groupAppFID and an updateTimeStamp for each entry.
								JSONArray jsonArray = new JSONObject(appGroupConfig.getAppList()).optJSONArray("appList");
								for (int i = 0; i < jsonArray.length(); i++) {
									AppConfigItem configItem = new AppConfigItem();
									configItem.setGroupAppFID(jsonArray.optJSONObject(i).optString("groupAppFID"));
									configItem.setUpdateTimeStamp(jsonArray.optJSONObject(i).optString("updateTimeStamp"));
									appList.add(configItem);
									groupAppFIds.add(jsonArray.optJSONObject(i).optString("groupAppFID"));
								}
								// Looks up cached items for the same IDs. The list emitted
								// downstream is made of these cache entries, not the parsed server
								// items.
								allAppList = AppListCacheItem.getAppListByIDs(groupAppFIds);
							} catch (JSONException e) {
								return Observable.error(e);
							}
							// A null cache lookup becomes an empty list, so diffAppIds never
							// receives null here.
							if (allAppList == null) {
								allAppList = new ArrayList<>();
							}
							List<String> diffAppIds = diffAppIds(appList, allAppList);
							if (diffAppIds != null && diffAppIds.size() > 0) {
								// Queries the cache again with the same ID list whenever at least
								// one item differs.
								allAppList = AppListCacheItem.getAppListByIDs(groupAppFIds);
							}
							return Observable.just(allAppList);

						}
						// RxJava 2 turns a null source returned from flatMap into an error, which
						// reaches the failure consumer.
						return null;
					}
				}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<AppConfigItem>>() {
			@Override
			public void accept(List<AppConfigItem> o) throws Exception {
				view.refreshList();
				view.showContacts(o);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				view.refreshList();
				view.showToast(ResourceUtils.getString(R.string.ext_222));
			}
		});

	}

	/**
	 * 排序
	 */
	@Override
	public void showSearchResult(String key, List<AppConfigItem> list) {
		if (TextUtils.isEmpty(key)) {
			view.refreshList();
			return;
		}
		SortPanelRequest sortPanelRequest = new SortPanelRequest(null);
		sortPanelRequest.setParam(networkId, groupId, panelId, key);
		NetManager.getInstance().rxRequest(sortPanelRequest)
				.flatMap(new Function<Response<SortPanelRequest.SortPanelResult>, ObservableSource<Boolean>>() {
					@Override
					public ObservableSource<Boolean> apply(Response<SortPanelRequest.SortPanelResult> nullResponse) throws Exception {
						// A null or unsuccessful response maps to false, so a server refusal and a
						// network error both end in the ext_224 toast.
						if (nullResponse != null && nullResponse.isSuccess()) {
							return Observable.just(true);
						}
						return Observable.just(false);
					}
				}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean result) throws Exception {
				view.refreshList();
				if (result) {
					view.showToast(ResourceUtils.getString(R.string.ext_223));
					view.showEmptyView();
					view.showNoMore();
				} else {
					view.showToast(ResourceUtils.getString(R.string.ext_224));
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				view.refreshList();
				view.showToast(ResourceUtils.getString(R.string.ext_224));
			}
		});
	}

	/**
	 * 删除
	 */
	@Override
	public boolean isKeywordValid(String key) {
		if (TextUtils.isEmpty(key)) {
			return true;
		}
		view.showSearchKey(ResourceUtils.getString(R.string.ext_219));
		DelFromPanelRequest delFromPanelRequest = new DelFromPanelRequest(null);
		delFromPanelRequest.setParam(networkId, groupId, panelId, key);
		NetManager.getInstance().rxRequest(delFromPanelRequest)
				.flatMap(new Function<Response<DelFromPanelRequest.DelFromPanelResult>, ObservableSource<Boolean>>() {
					@Override
					public ObservableSource<Boolean> apply(Response<DelFromPanelRequest.DelFromPanelResult> nullResponse) throws Exception {
						if (nullResponse != null && nullResponse.isSuccess()) {
							return Observable.just(true);
						}
						return Observable.just(false);
					}
				}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean result) throws Exception {
				// On success only showError is called, with no refresh or toast. A refusal or an
				// error refreshes the list and shows ext_220.
				if (result) {
					view.showError();
				} else {
					view.refreshList();
					view.showToast(ResourceUtils.getString(R.string.ext_220));
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				view.refreshList();
				view.showToast(ResourceUtils.getString(R.string.ext_220));
			}
		});
		return false;
	}

	@Override
	public void setIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		networkId = intent.getStringExtra(ChatAppSortActivity.EXTRA_GROUP_ID);
		groupId = intent.getStringExtra(ChatAppSortActivity.EXTRA_GROUP_TYPE);
		panelId = intent.getStringExtra(ChatAppSortActivity.EXTRA_GROUP_RANGE);
	}

	@Override
	public void start() {
		loadApps();
	}
}
