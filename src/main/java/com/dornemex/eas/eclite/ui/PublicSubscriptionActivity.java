/*
 * Shows the user's public-account subscriptions in a grid with two sections: accounts the user
 * subscribed to, followed by an add tile, and company subscriptions that cannot be unsubscribed.
 * On create it first renders whatever the local cache holds, then refreshes from the server on a
 * network thread. The refresh fetches the subscription list, then asks for details of any ids
 * found in the local group table but missing from that list; only when no step fails does it
 * replace the cached accounts and reload from the cache. Background threads reach the UI through
 * the handler messages and runOnUiThread. Tapping a subscribed account opens its chat after a
 * database lookup, and tapping any other account opens its info screen.
 */
package com.dornemex.eas.eclite.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.NewSubscriptionAdapter;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.yhej.yzj.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.CareUtils;

import async.AsyncExecutor;
import executor.AsyncExecutors;
import logging.Logger;
import request.PersonDetailResponse;
import request.PublicAccountListRequest;
import request.PublicAccountsInfoRequest;
import subscription.SubscriptionItem;
import db.LoadingDialogManager;
import db.ResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * 公共号订阅管理界面
 */
@SuppressLint("HandlerLeak")
public class PublicSubscriptionActivity extends SwipeBackActivity {
    /**
     * Bound to items; every rebuild of items is followed by notifyDataSetChanged so the grid
     * matches the list.
     */
    private NewSubscriptionAdapter adapter;
    private Activity activity = this;
    /**
     * Shared by the adapter and the span lookup, so both read the same entries; it is only cleared
     * and refilled inside handler cases.
     */
    private List<SubscriptionItem> items = new ArrayList<>();
    /**
     * Id of the latest cache-load task; stays -1 until one starts, and onDestroy cancels it only
     * when positive.
     */
    private int cacheTaskId = -1;

    /**
     * Receives work posted from background threads: 16 only redraws, 17 rebuilds the list from the
     * PersonDetail list in obj, 18 reloads from the cache, and 19 leaves just the header and add
     * tile when the cache had nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    adapter.notifyDataSetChanged();
                    break;
                case 17:
                    List<PersonDetail> details = (List<PersonDetail>) msg.obj;
                    showSubscriptions(details);
                    break;
                case 18:
                    loadFromCache();
                    break;
                case 19:
                    items.clear();
                    addFixedEntries();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Collects the non-empty ids of the response's details, skipping null entries; a null details
     * list yields an empty set, so the removeAll in refreshFromServer always receives a set.
     */
    private Set<String> parseIds(PersonDetailResponse response) {
        Set<String> ids = new HashSet<>();
        List<PersonDetail> details = response.details;
        if (details != null) {
            for (PersonDetail detail : details) {
                if (detail != null && !TextUtils.isEmpty(detail.id)) {
                    ids.add(detail.id);
                }
            }
        }
        return ids;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    /**
     * Right button starts a server refresh, which shows its own loading dialog; left button closes
     * the screen.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        getTitleBar().setRightBtnStatus(View.VISIBLE);
        getTitleBar().setRightBtnText(R.string.webview_refresh);
        getTitleBar().setTopTitle(R.string.ext_561);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFromServer();
            }
        });
    }

    /**
     * Returning with RESULT_OK from the info screen (request 16) or the add screen (request 17)
     * reloads from the cache so subscription changes show up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 16 || requestCode == 17) && RESULT_OK == resultCode) {
            loadFromCache();
        }
    }

    /**
     * Order matters: the adapter must exist before loadFromCache, whose handler messages call
     * adapter.notifyDataSetChanged. The cached list is shown first and the server refresh replaces
     * it later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_act_public_subscription);
        initTitleBar(this);
        setupRecyclerView();
        loadFromCache();
        refreshFromServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
        // Cancels the most recent cache load if one was started.
        if (cacheTaskId > 0) {
            AsyncExecutor.getInstance().getTaskManager().cancel(cacheTaskId, true);
        }
    }

    /**
     * Column count comes from CareUtils.getCareType. Headers span the whole row and every other
     * entry takes one cell; for example, with 4 columns a header fills a row and accounts follow
     * four per row.
     */
    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        final int careType = CareUtils.getCareType();
        GridLayoutManager layoutManager = new GridLayoutManager(this, careType);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads items directly rather than through the adapter, so items must not change
                // without a matching notify before the next layout.
                if (items.get(position).isHeader()) {
                    return careType;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NewSubscriptionAdapter(this);
        adapter.setItems(items);
        // The add tile opens AddPublicSubscriptionActivity with request 17; an account tile opens
        // a chat when the account is subscribed and the info screen otherwise.
        adapter.setListener(new NewSubscriptionAdapter.OnSubscriptionClickListener() {
            @Override
            public void onAddClick() {
                Intent intent = new Intent();
                intent.setClass(PublicSubscriptionActivity.this, AddPublicSubscriptionActivity.class);
                startActivityForResult(intent, 17);
            }

            @Override
            public void onItemClick(PersonDetail personDetail) {
                if (personDetail.isPubAccSubscribed()) {
                    openPublicAccount(personDetail);
                } else {
                    openPublicInfo(personDetail);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Minimal list used when the cache is empty: the "my subscriptions" header, then the add tile,
     * which has only an icon and a title and no detail.
     */
    private void addFixedEntries() {
        SubscriptionItem headerItem = new SubscriptionItem();
        headerItem.setTitle(ResourceUtils.getString(R.string.i_subscript));
        headerItem.setType(SubscriptionItem.TYPE_HEADER);
        items.add(headerItem);

        SubscriptionItem addItem = new SubscriptionItem();
        addItem.setIconRes(R.drawable.subscription_plus_normal);
        addItem.setTitle(ResourceUtils.getString(R.string.ext_170));
        items.add(addItem);
    }

    /**
     * Splits details by canUnsubscribe: 1 goes to the user's own section, and any other value goes
     * to the company section. For example, A(1), B(0), C(1) becomes [header, A, C, add tile,
     * company header, B]. The company header is added only when at least one such account exists.
     */
    private void showSubscriptions(List<PersonDetail> details) {
        items.clear();

        List<PersonDetail> subscriptions = new ArrayList<>();
        List<PersonDetail> companySubscriptions = new ArrayList<>();
        for (PersonDetail detail : details) {
            if (detail.canUnsubscribe == 1) {
                subscriptions.add(detail);
            } else {
                companySubscriptions.add(detail);
            }
        }

        SubscriptionItem headerItem = new SubscriptionItem();
        headerItem.setTitle(ResourceUtils.getString(R.string.i_subscript));
        headerItem.setType(SubscriptionItem.TYPE_HEADER);
        items.add(headerItem);

        // "我订阅的"公共号
        for (PersonDetail detail : subscriptions) {
            SubscriptionItem item = new SubscriptionItem();
            item.setType(SubscriptionItem.TYPE_ACCOUNT);
            item.setDetail(detail);
            items.add(item);
        }

        // 添加按钮
        SubscriptionItem addItem = new SubscriptionItem();
        addItem.setIconRes(R.drawable.subscription_plus_normal);
        addItem.setTitle(ResourceUtils.getString(R.string.ext_170));
        items.add(addItem);

        // "公司订阅"的公共号,不可取消订阅
        if (companySubscriptions.size() > 0) {
            SubscriptionItem subscriptionHeaderItem = new SubscriptionItem();
            subscriptionHeaderItem.setTitle(ResourceUtils.getString(R.string.company_subscript));
            subscriptionHeaderItem.setType(SubscriptionItem.TYPE_HEADER);
            items.add(subscriptionHeaderItem);

            for (PersonDetail detail : companySubscriptions) {
                SubscriptionItem item = new SubscriptionItem();
                item.setType(SubscriptionItem.TYPE_ACCOUNT);
                item.setDetail(detail);
                items.add(item);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Ignores null details and those with a negative hasOpened. Otherwise it opens
     * PublicInfoActivity with request 16, so a RESULT_OK return reloads the cache.
     */
    private void openPublicInfo(PersonDetail personDetail) {
        if (null == personDetail) {
            return;
        }
        int hasOpened = personDetail.hasOpened;
        if (hasOpened < 0) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, PublicInfoActivity.class);
        intent.putExtra("userId", personDetail.id);
        intent.putExtra("header", personDetail);
        startActivityForResult(intent, 16);
    }

    /**
     * The group lookup reads the database, so it runs on the database executor; ChatOpenTask then
     * hands the result back to the UI thread.
     */
    private void openPublicAccount(PersonDetail personDetail) {
        AsyncExecutors.getDbExecutor().execute(new ChatOpenTask(this, personDetail));
    }

    /**
     * Background half of opening a chat: queries the group stored for the account id, then posts
     * ChatOpenRunnable with that group, possibly null, to the activity's UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    static class ChatOpenTask implements Runnable {
        PublicSubscriptionActivity activity;
        PersonDetail detail;

        ChatOpenTask(PublicSubscriptionActivity activity, PersonDetail detail) {
            this.activity = activity;
            this.detail = detail;
        }

        @Override
        public void run() {
            Group group = XTMessageDataHelper.queryGroupByPublicId(detail.id);
            activity.runOnUiThread(new ChatOpenRunnable(this, group));
        }
    }

    /**
     * UI half: an existing group opens that group's chat, and a missing group falls back to a
     * one-to-one chat with the account.
     */
    static class ChatOpenRunnable implements Runnable {
        final ChatOpenTask task;
        final Group group;

        ChatOpenRunnable(ChatOpenTask task, Group group) {
            this.task = task;
            this.group = group;
        }

        @Override
        public void run() {
            if (group != null) {
                task.activity.openGroupChat(group);
            } else {
                task.activity.openPersonChat(task.detail);
            }
        }
    }

    /**
     * Opens ChatActivity on the account itself, passing the detail as the header plus its name,
     * open state, phone and menu. CLEAR_TOP brings an existing ChatActivity in the task to the
     * front and clears anything above it.
     */
    final void openPersonChat(PersonDetail personDetail) {
        Intent intent = new Intent();
        intent.putExtra("userId", personDetail.id);
        intent.putExtra("header", personDetail);
        intent.putExtra("title", personDetail.name);
        intent.putExtra("hasOpened", personDetail.hasOpened());
        intent.putExtra("defaultPhone", personDetail.defaultPhone);
        intent.putExtra("menu", (Serializable) personDetail.menu);
        intent.setClass(this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Opens ChatActivity on the stored group; userId is added only when the group has exactly one
     * participant.
     */
    final void openGroupChat(Group group) {
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("header", group);
        intent.putExtra("title", group.groupName);
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.paticipant.get(0).id);
        }
        // Group types of 2 or higher are always marked as opened; lower types take the first
        // participant's state.
        if (group.groupType >= 2) {
            intent.putExtra("hasOpened", true);
        } else {
            intent.putExtra("hasOpened", group.paticipant.get(0).hasOpened());
        }
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Loads cached accounts off the main thread and stores the task id for onDestroy. onSuccess
     * posts 17 with a non-empty list, or 19 when the list is null or empty, so the header and add
     * tile still appear. Failures are ignored and leave the current list as it is.
     */
    private void loadFromCache() {
        cacheTaskId = AsyncExecutor.runInBackground(null, new AsyncExecutor.AsyncCallback<Object>() {
            // Written in doInBackground and read in onSuccess of the same callback instance.
            List<PersonDetail> cached;

            @Override
            public void doInBackground(Object o) throws AbsException {
                cached = Cache.loadPublicAccounts(0);
            }

            @Override
            public void onSuccess(Object o) {
                // 先显示本地缓存的数据
                if (cached != null && cached.size() > 0) {
                    handler.obtainMessage(17, cached).sendToTarget();
                } else {
                    handler.obtainMessage(19).sendToTarget();
                }
            }

            @Override
            public void onFail(Object o, AbsException e) {
            }
        });
    }

    /**
     * 从服务器刷新公共号列表
     */
    private void refreshFromServer() {
        // This loading dialog is dismissed on both the success and the failure path of the worker
        // below.
        LoadingDialogManager.getInstance().show(this, null, true, true);
        AsyncExecutors.getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Network calls run synchronously on the network executor thread, one after
                // another.
                PublicAccountListRequest req = new PublicAccountListRequest();
                final PersonDetailResponse listResponse = new PersonDetailResponse();
                NetworkExecutor.execute(req, listResponse);

                if (listResponse.isSuccess()) {
                    // Ids the server reports as subscribed.
                    Set<String> part0Ids = parseIds(listResponse);
                    Logger.info("yzj-im", "PublicSubscriptionActivity rGPAL publicAccountList succ, returned ids=" + part0Ids);

                    List<PersonDetail> part1Details = null;
                    boolean part1Succ = false;
                    // Ids from the local group table; only those missing from part0Ids need a
                    // details request, and a null set skips the second request entirely.
                    Set<String> part1Ids = XTMessageDataHelper.getXtIdsInGroupTable();
                    boolean needReq2 = (null != part1Ids);
                    if (needReq2) {
                        // For example, group table {a, b, c} and server list {a, b} leave {c} to
                        // request, while a group table of {a} empties the set and cancels the
                        // second request.
                        part1Ids.removeAll(part0Ids);
                        if (part1Ids.isEmpty()) {
                            needReq2 = false;
                        } else {
                            Logger.info("yzj-im", "PublicSubscriptionActivity rGPAL xtIdsInGroupTable.removeAll(part1Ids)=" + part1Ids + ", set needReq2 to true");
                            JSONArray idsArr = new JSONArray();
                            for (String part1id : part1Ids) {
                                idsArr.put(part1id);
                            }

                            PublicAccountsInfoRequest req2 = new PublicAccountsInfoRequest();
                            // Ids are sent as a JSON array string, for example ["c"].
                            req2.ids = idsArr.toString();
                            final PersonDetailResponse listResponse2 = new PersonDetailResponse();
                            NetworkExecutor.execute(req2, listResponse2);
                            if (listResponse2.isSuccess()) {
                                part1Succ = true;
                                part1Details = listResponse2.details;
                                Logger.info("yzj-im", "PublicSubscriptionActivity rGPAL publicAccountsInfo succ, returned ids=" + parseIds(listResponse2));
                            } else {
                                Logger.info("yzj-im", "PublicSubscriptionActivity rGPAL publicAccountsInfo fail, err=" + listResponse2.getError());
                                // A failed second request only shows a toast; part1Succ stays
                                // false, so the cache and the list are left untouched.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, listResponse2.getError(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }

                    // The cache is replaced only when the second request was not needed or
                    // succeeded. The step clears the stored accounts, inserts both lists, then
                    // posts 18 so the UI reloads from the fresh cache instead of using the
                    // responses directly.
                    if (!needReq2 || part1Succ) {
                        Logger.info("yzj-im", "PublicSubscriptionActivity rGPAL, swap data and refresh ui");
                        PersonDao.getInstance().clearPublicAccounts();
                        PersonDao.getInstance().bulkInsert(listResponse.details, false);
                        PersonDao.getInstance().bulkInsert(part1Details, false);
                        handler.obtainMessage(18).sendToTarget();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    });
                } else {
                    // A failed first request leaves the cache and the shown list unchanged.
                    Logger.info("yzj-im", "PublicSubscriptionActivity rGPAL publicAccountList fail, err=" + listResponse.getError());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogManager.getInstance().dismiss();
                            Toast.makeText(activity, listResponse.getError(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
