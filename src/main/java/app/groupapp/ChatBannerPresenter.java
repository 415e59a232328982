/*
 * Decides whether a group's chat banner entries need refetching and, if so, loads them, caches
 * them and pushes them to the chat view. loadDynamics is the public entry: needsUpdate compares
 * the caller's stamp with the one cached in ChatTopCacheItem on an io thread, and a true result
 * triggers fetchDynamics on the main thread. fetchDynamics asks the server for changes since the
 * cached stamp, reports deleted entries through showNotice, then hands the list to saveDynamics.
 * saveDynamics writes the list and the caller's stamp to the cache off the main thread, then
 * updates the view per entry type.
 */
package app.groupapp;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetGroupDynamicsRequest;

import java.util.ArrayList;
import java.util.List;

import chat.view.ChatView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Consumer;

/**
 * 聊天表头
 */
public class ChatBannerPresenter {

    /**
     * Receives every callback. Each one is posted to the main thread through observeOn before it
     * touches the view.
     */
    private ChatView view;

    public ChatBannerPresenter(ChatView view) {
        this.view = view;
    }

    /**
     * 获取聊天公告，并保存
     *
     * @param groupId    群id
     * @param updateTime 时间戳
     */
    @SuppressLint("CheckResult")
    private void fetchDynamics(final String groupId, final String updateTime) {
        // The null constructor argument is passed through as it stands; the request is configured
        // only by setParam.
        GetGroupDynamicsRequest request = new GetGroupDynamicsRequest(null);
        // The query uses the locally cached stamp, read through getUpdateTime, not the updateTime
        // argument; the argument is only carried on to saveDynamics.
        request.setParam(groupId, getUpdateTime(groupId));
        NetManager.getInstance().rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetGroupDynamicsRequest.DynamicsResult>>() {
                    @Override
                    public void accept(Response<GetGroupDynamicsRequest.DynamicsResult> result) throws Exception {
                        // Any failed, empty or null part of the response ends the callback
                        // silently, with no cache write and no view call.
                        if (result != null && result.isSuccess() && result.getResult() != null && result.getResult().dynamics != null) {
                            List<ChatBannerBean> allDynamics = new ArrayList<>();
                            // Every entry is kept for saving, deleted ones included; a deleted
                            // entry is also reported at once by its type.
                            for (int i = 0; i < result.getResult().dynamics.size(); i++) {
                                ChatBannerBean bean = result.getResult().dynamics.get(i);
                                allDynamics.add(bean);
                                if (bean.isDeleted()) {
                                    view.showNotice(bean.getDynamicType());
                                }
                            }
                            // An empty dynamics list skips the cache write and the banner updates
                            // in saveDynamics.
                            if (allDynamics.size() > 0) {
                                saveDynamics(groupId, updateTime, allDynamics);
                            }
                        }
                    }
                });
    }

    /**
     * 获取更新时间
     *
     * @param groupId 群id
     */
    private long getUpdateTime(String groupId) {
        long time = 0;
        // A missing or empty cached stamp gives 0. Otherwise the cached text must be a decimal
        // long; anything else makes Long.parseLong throw NumberFormatException.
        String localTime = ChatTopCacheItem.queryUpdateTime(groupId);
        if (!TextUtils.isEmpty(localTime)) {
            time = Long.parseLong(localTime);
        }
        // For example, a cached "1700" gives 1700L, and no cached stamp gives 0L.
        return time;
    }

    /**
     * 判断是否需要更新
     *
     * @param updateTime 时间戳
     */
    private boolean needsUpdate(String groupId, String updateTime) {
        // Runs on the io thread from loadDynamics, since it reads the cache.
        String localTime = ChatTopCacheItem.queryUpdateTime(groupId);
        // An empty or "0" remote stamp never triggers a fetch, whatever is cached.
        if (TextUtils.isEmpty(updateTime) || TextUtils.equals(updateTime, "0")) {
            return false;
        } else if (TextUtils.isEmpty(localTime) || TextUtils.equals(localTime, "0")) {
            return true;
        } else {
            // Stamps are compared as text, character by character: "1700" beats "1699", and "9"
            // also ranks above "10".
            return updateTime.compareTo(localTime) > 0;
        }
    }

    /**
     * 保存聊天置顶功能
     */
    @SuppressLint("CheckResult")
    private void saveDynamics(final String groupId, final String updateTime, final List<ChatBannerBean> dynamics) {
        // The cache write runs on an io thread; the view is touched only after it finishes, back
        // on the main thread.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                ChatTopCacheItem.bulkInsertDB(dynamics, updateTime, groupId);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // fetchDynamics never passes null, but the guard keeps the loop from
                        // failing on a null list.
                        if (dynamics == null) {
                            return;
                        }
                        // Entries are applied in list order, so a later entry of the same type
                        // replaces what an earlier call showed.
                        for (int i = 0; i < dynamics.size(); i++) {
                            // A deleted NOTICE clears that banner by passing null. Entries of
                            // types other than NOTICE and WORKFLOW are saved but not shown.
                            if (TextUtils.equals(dynamics.get(i).getDynamicType(), "NOTICE")) {
                                view.updateChatBanner(dynamics.get(i).isDeleted() ? null : dynamics.get(i), false);
                            } else if (TextUtils.equals(dynamics.get(i).getDynamicType(), "WORKFLOW")) {
                                view.showChatBanner(dynamics.get(i).isDeleted() ? null : dynamics.get(i));
                            }
                        }
                    }
                });
    }

    /**
     * 加载数据
     *
     * @param groupId    群id
     * @param UpdateTime 时间戳
     */
    @SuppressLint("CheckResult")
    public void loadDynamics(final String groupId, final String UpdateTime) {
        // needsUpdate runs on an io thread. Its single boolean result is delivered on the main
        // thread, so fetchDynamics starts from there.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(needsUpdate(groupId, UpdateTime));
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean needsUpdate) throws Exception {
                        // needsUpdate returns a primitive, so the emitted Boolean is never null
                        // and unboxing it here cannot fail.
                        if (needsUpdate) {
                            fetchDynamics(groupId, UpdateTime);
                        }
                    }
                });
    }
}
