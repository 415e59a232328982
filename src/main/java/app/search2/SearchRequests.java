/*
 * Routes searches by a numeric search type to per-category network requests and hands results to a
 * SearchCallback as keyword, type, SearchInfo list, more-flag and from-local flag. Most categories
 * send a callback-based request through NetManager.sendRequest and return its String. Contacts,
 * external persons and chat records go through rxRequest and Observables instead, returning "-1"
 * or nothing. The remote-plus-local helpers concatenate a remote Observable with a local one and
 * keep only the first wrapper emitted. Knowledge-doc paging shares an esPageIndex kept in
 * SearchCache between calls.
 */
package app.search2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.appcenter2.AppCenterData;
import app.appcenter2.JsonPayload;

import dr.AppIdResolver;

import cache.SearchCache;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.search.contact.model.remote.SearchContactWebRequest;
import com.galvonex.search.contact.model.remote.SearchCooperationPersonRequest;
import com.galvonex.search.contact.model.remote.SearchExtPersonsWebRequest;
import com.galvonex.search.entity.KnowledgeDocBean;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchKnowledgeDocResult;
import com.galvonex.search.entity.SearchResultWrapper;
import com.galvonex.search.file.model.remote.FileLastSenderRequest;
import com.galvonex.search.file.model.remote.SearchFileRequest;
import com.galvonex.search.file.model.remote.SearchKnowledgeFileRequest;
import com.galvonex.search.file.model.remote.SearchYunFileRequest;
import com.galvonex.search.groupchat.model.remote.SearchChatRecordHitRequest;
import com.galvonex.search.groupchat.model.remote.SearchChatRecordMoreRequest;
import com.galvonex.search.groupchat.model.remote.SearchChatRecordRequest;
import com.galvonex.search.groupchat.model.remote.SearchGroupRequest;
import com.galvonex.search.other.model.remote.SearchAppRequest;
import com.galvonex.search.other.model.remote.SearchApprovalRequest;
import com.galvonex.search.other.model.remote.SearchKnowledgeDocRequest;
import com.galvonex.search.other.model.remote.SearchPublicAccountRequest;
import com.galvonex.search.other.model.remote.SearchRobotRequest;

import converter.SearchResultConverter;

import filesearch.FileSearchParams;

import filesender.LastSender;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ot.PersonManager;

import search.ui.SearchQuery;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import util.StringUtils;

public final class SearchRequests {

    /**
     * Turns a PureJSONRequest into the Observable type used by the merge helpers. The request's own
     * callback is not used; the result is read from the Response instead.
     */
    private static Observable<SearchResultWrapper> rxSearchWrapper(PureJSONRequest<SearchResultWrapper> req) {
        // Because failures and null results become an empty stream rather than an error, a concat
        // of this Observable with a local source moves on to the local one whenever the request
        // gives nothing.
        return NetManager.getInstance()
                .rxRequest(req)
                .flatMap(new Function<Response<SearchResultWrapper>, ObservableSource<SearchResultWrapper>>() {
                    @Override
                    public ObservableSource<SearchResultWrapper> apply(Response<SearchResultWrapper> response) {
                        // Only a successful response with a non-null result goes to Observable.just, so
                        // Observable.just never receives null. A failure, or a success with a null result,
                        // goes to Observable.empty().
                        if (response.isSuccess()) {
                            SearchResultWrapper result = response.getResult();
                            if (result != null) {
                                return Observable.just(result);
                            }
                        }
                        return Observable.empty();
                    }
                });
    }

    //最近联系人缓存数据
    private static Observable<SearchResultWrapper> searchContactCache(final String keyword) {
        // Emits the cached wrapper for keyword at most once and always completes, so on a cache
        // miss the next source in a concat is subscribed; the cache read runs on the io scheduler.
        return Observable
                .create(new ObservableOnSubscribe<SearchResultWrapper>() {
                    @Override
                    public void subscribe(ObservableEmitter<SearchResultWrapper> emitter) {
                        SearchResultWrapper result = SearchCache.instance().contacts().get(keyword);
                        if (result != null) {
                            Logger.e("search", "命中最近联系人缓存:" + keyword);
                            emitter.onNext(result);
                        }
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * 合并并展示搜索结果
     *
     * @param remoteOb   云端数据
     * @param localOb    本地数据
     * @param word       搜索词
     * @param searchType 搜索类型
     * @param callback   回调
     */
    private static void dispatchMergedResult(Observable<SearchResultWrapper> remoteOb,
                                             Observable<SearchResultWrapper> localOb,
                                             final String word,
                                             final int searchType,
                                             final SearchCallback callback) {
        // concat subscribes remoteOb first and localOb only after remoteOb completes without an
        // item; firstElement keeps the first wrapper and disposes the rest. Example: a failed
        // request gives nothing from remoteOb, so the local wrapper is shown with its isFromLocal
        // flag. If both sources are empty, neither onResult nor onError is called.
        Observable
                .concat(remoteOb, localOb)
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SearchResultWrapper>() {
                    @Override
                    public void accept(SearchResultWrapper searchWrapper) {
                        // A wrapper whose infoList is null goes to onError with an empty message;
                        // a null callback drops the outcome either way.
                        if (searchWrapper != null && searchWrapper.infoList != null) {
                            if (callback != null) {
                                // The list comes from the converted wrapper, while hasMore and
                                // isFromLocal are read from the wrapper as received.
                                SearchResultWrapper resultWrapper = SearchResultConverter.convert(searchWrapper);
                                callback.onResult(word, searchType, resultWrapper.infoList, searchWrapper.hasMore, searchWrapper.isFromLocal);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(searchType, "");
                            }
                        }
                    }
                });
    }

    /**
     * 将合并、过滤处理过的结果分发显示
     *
     * @param remoteOb   云端数据
     * @param localOb    本地数据
     * @param cached     已展示的联系人结果
     * @param word       搜索词
     * @param searchType 搜索类型
     * @param callback   结果回调
     */
    private static void mergeFilterAndDispatch(Observable<SearchResultWrapper> remoteOb,
                                               Observable<SearchResultWrapper> localOb,
                                               final SearchResultWrapper cached,
                                               final String word,
                                               final int searchType,
                                               final SearchCallback callback) {
        // Same remote-then-local choice as dispatchMergedResult, but the chosen wrapper is passed
        // through SearchResultConverter.merge with cached before dispatch; the merge runs before
        // observeOn, on the thread that produced the wrapper.
        Observable.concat(remoteOb, localOb)
                .firstElement()
                .map(new Function<SearchResultWrapper, SearchResultWrapper>() {
                    @Override
                    public SearchResultWrapper apply(@NotNull SearchResultWrapper wrapper) throws Exception {
                        return SearchResultConverter.merge(wrapper, cached);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SearchResultWrapper>() {
                    @Override
                    public void accept(SearchResultWrapper mergedWrapper) {
                        // The list, hasMore and isFromLocal all come from the merged wrapper; a
                        // null infoList becomes onError with an empty message.
                        if (mergedWrapper != null && mergedWrapper.infoList != null) {
                            if (callback != null) {
                                callback.onResult(word, searchType, mergedWrapper.infoList, mergedWrapper.hasMore, mergedWrapper.isFromLocal);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(searchType, "");
                            }
                        }
                    }
                });
    }

    private static String searchApps(final String key, final int count,
                                     final int page, final int searchType,
                                     final SearchCallback callback) {
        SearchAppRequest searchAppRequest = new SearchAppRequest(new Response.ResponseCallback<AppCenterData>() {
            @Override
            protected void onSuccess(AppCenterData result) {
                // Every outcome, failures included, is dropped when callback is null.
                if (callback != null) {
                    List<SearchInfo> searchInfoList = new ArrayList<>();
                    // A null app list is an error; an empty list is still reported through
                    // onResult, with an empty SearchInfo list.
                    if (result.getApps() == null) {
                        callback.onError(searchType, "");
                        return;
                    } else {
                        if (!result.apps.isEmpty()) {
                            for (AppEntity entity : result.getApps()) {
                                SearchInfo searchInfo = new SearchInfo();
                                // Each entry is tagged 420, the type searchByCategory routes here,
                                // and carries the response's isEnabled value as its hasMore.
                                searchInfo.searchType = 420;
                                searchInfo.setAppEntity(entity);
                                searchInfo.hasMore = result.isEnabled();
                                searchInfoList.add(searchInfo);
                            }
                        }
                    }
                    // The same isEnabled value is also the more-flag for the whole page.
                    callback.onResult(key, searchType, searchInfoList, result.isEnabled(), false);
                }
            }

            @Override
            protected void onFailure(NetworkException e) {
                if (callback != null) {
                    callback.onError(searchType, e.getErrorMessage());
                }
            }
        });
        searchAppRequest.eid = Me.get().open_eid;
        searchAppRequest.count = count;
        searchAppRequest.key = key;
        searchAppRequest.page = page;
        return NetManager.getInstance().sendRequest(searchAppRequest);
    }

    private static String searchApprovals(final String key, final int count,
                                          final int page, final int searchType,
                                          final SearchCallback callback) {
        SearchApprovalRequest searchRequest = new SearchApprovalRequest(new Response.ResponseCallback<SearchApprovalRequest.ApprovalResult>() {
            @Override
            protected void onSuccess(SearchApprovalRequest.ApprovalResult result) {
                if (callback != null) {
                    // The more-flag is worked out by the result from count and page.
                    callback.onResult(key, searchType,
                            result.transformToSearchInfo(), result.isHasMore(count, page), false);
                }
            }

            @Override
            protected void onFailure(NetworkException e) {
                if (callback != null) {
                    callback.onError(searchType, e.getErrorMessage());
                }
            }
        });
        // The key is sent as the approval title.
        searchRequest.title = key;
        // Page numbers start at 1 and become a row offset: count 20 with page 1 gives begin 0,
        // with page 3 gives begin 40.
        searchRequest.begin = (page - 1) * count;
        searchRequest.count = count;
        return NetManager.getInstance().sendRequest(searchRequest);
    }

    public static String searchByCategory(final SearchQuery query,
                                          final String word,
                                          final int count,
                                          final int page,
                                          final int searchType,
                                          final SearchCallback callback) {
        // Callback-based types return the String from NetManager.sendRequest. 220 and 230 use
        // rxRequest, return nothing of their own and fall through to "-1", as does any unlisted
        // type. 140 also yields "-1" because searchExtPersons is Observable-based.
        switch (searchType) {
            case 210://群
                return searchGroups(query, word, count, page, searchType, callback);
            case 220:
                searchChatRecords(query, searchType, word, count, page, callback);
                break;
            case 230:
                searchChatRecordHits(searchType, word, count, page, callback);
                break;
            case 140://外部联系人
                return searchExtPersons(word, count, page, searchType, callback);
            case 430://知识库文档
                return searchKnowledgeDocs(word, count, page, searchType, callback);
            case 410://公众号
                return searchPublicAccounts(word, count, page, searchType, callback);
            case 440://机器人
                return searchRobots(word, count, page, searchType, callback);
            case 130://合作方
                return searchCooperationPersons(word, count, page, searchType, callback);
            case 420:
                return searchApps(word, count, page, searchType, callback);
            case 450://审批
                return searchApprovals(word, count, page, searchType, callback);
            case 35://更多聊天记录
                return searchChatRecordsMore(query, word, count, page, searchType, callback);
            default:
                break;
        }
        return "-1";
    }


    public static void searchContactsByType(final int searchType, final JsonPayload jsonPayload, final SearchCallback callback) {
        // Only 120 and 110 do anything; any other searchType returns without touching the
        // callback. 120 merges web and local results, while 110 asks the web only.
        switch (searchType) {
            case 120://更多联系人
                searchContacts(searchType, jsonPayload, callback);
                break;
            case 110://联系人
                SearchContactWebRequest searchPersonRequest = new SearchContactWebRequest(110,
                        new Response.ResponseCallback<SearchResultWrapper>() {
                            @Override
                            protected void onSuccess(SearchResultWrapper resultWrapper) {
                                // Neither handler checks callback for null; success reports the
                                // converted list with more and fromLocal both false.
                                callback.onResult(jsonPayload.message, searchType,
                                        SearchResultConverter.convert(resultWrapper).infoList, false, false);
                            }

                            @Override
                            protected void onFailure(NetworkException exception) {
                                callback.onError(searchType, exception.getErrorMessage());
                            }
                        });
                // The payload is changed in place, so the caller's JsonPayload keeps index 1
                // afterwards.
                jsonPayload.index = 1;
                searchPersonRequest.setParamWrapper(jsonPayload);
                NetManager.getInstance().sendRequest(searchPersonRequest);
                break;
        }
    }

    //联系人：本地缓存 + Web
    //联系人更多：Web + 本地
    @SuppressLint("CheckResult")
    public static void searchContactsCombined(final JsonPayload param1,
                                              final JsonPayload param2,
                                              final SearchCallback callback) {
        // Runs two searches in sequence: param1 drives the first stage, cache before web, reported
        // as type 110; the second stage then searches param2 as type 120, web before local, merged
        // with the first result. If the first stage yields nothing, the consumer never runs and
        // the second stage never starts.
        final String word = param1.message;
        SearchContactWebRequest request1 = new SearchContactWebRequest(110, null);
        // index is set to 1 on the caller's param1 before it is set on the request, so the first
        // stage always asks for the first page.
        param1.index = 1;
        request1.setParamWrapper(param1);
        Observable<SearchResultWrapper> remoteOb1 = rxSearchWrapper(request1);
        //展示联系人结果
        Observable<SearchResultWrapper> localOb1 = searchContactCache(word);
        // Cache first: on a cache hit concat never subscribes remoteOb1, so no web request is sent
        // for that keyword.
        Observable
                .concat(localOb1, remoteOb1)
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SearchResultWrapper>() {
                    @Override
                    public void accept(SearchResultWrapper resultWrapper1) {
                        // param2.index 1 marks a fresh search; for any other index the first-stage
                        // result only serves as cached input to the merge and is neither shown nor
                        // stored.
                        if (param2.index == 1) {
                            if (resultWrapper1 != null && resultWrapper1.infoList != null) {
                                // Stores the first-stage wrapper under word, the key
                                // searchContactCache reads, even when the wrapper came from that
                                // cache.
                                SearchCache.instance().contacts().put(word, resultWrapper1);
                                if (callback != null) {
                                    callback.onResult(word, 110,
                                            resultWrapper1.infoList, resultWrapper1.hasMore, resultWrapper1.isFromLocal);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(110, "");
                                }
                            }
                        }
                        //当前搜索，返回参数1结果，参数2参与过滤
                        SearchContactWebRequest contactWebRequest = new SearchContactWebRequest(null);
                        contactWebRequest.setParamWrapper(param2);
                        Observable<SearchResultWrapper> remoteOb2 = rxSearchWrapper(contactWebRequest);
                        // This is the same local source searchContacts uses, so the second stage
                        // behaves like a plain 120 search apart from the merge.
                        Observable<SearchResultWrapper> localOb2 = PersonManager.instance().contacts().queryLocal(false, param2.message);
                        mergeFilterAndDispatch(remoteOb2, localOb2, resultWrapper1, param2.message, 120, callback);
                    }
                });
    }

    //更多联系人：Web + 本地
    private static void searchContacts(int searchType, JsonPayload jsonPayload, SearchCallback callback) {
        // Web request first, then queryLocal(false, message) only if the web side emits nothing;
        // results are reported under jsonPayload.message.
        SearchContactWebRequest contactWebRequest = new SearchContactWebRequest(null);
        contactWebRequest.setParamWrapper(jsonPayload);
        dispatchMergedResult(rxSearchWrapper(contactWebRequest),
                PersonManager.instance().contacts().queryLocal(false, jsonPayload.message),
                jsonPayload.message, searchType, callback);
    }

    public static String searchByFileType(final String adGroupId, final FileSearchParams fileSearchParams,
                                          final int count, final int page, final int searchType,
                                          final SearchCallback callback) {
        // Only 310, 320 and 431 send a request; any other type returns "-1" without calling the
        // callback.
        if (searchType == 310) {
            return searchFiles(adGroupId, fileSearchParams, count, page, searchType, callback);
        } else if (searchType == 320) { //云盘文档
            return searchYunFiles(searchType, count, page, fileSearchParams, callback);
        } else if (searchType == 431) {
            return searchKnowledgeFiles(searchType, count, page, fileSearchParams, callback);
        }
        return "-1";
    }

    public static void fetchLastSenders(String groupId, int count, Consumer<Response<List<LastSender>>> consumer) {
        FileLastSenderRequest request = new FileLastSenderRequest();
        request.count = count;
        request.groupId = groupId;
        // The consumer gets the raw Response on the main thread, success or failure, and has to
        // check it itself.
        NetManager.getInstance()
                .rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    private static String searchFiles(String adGroupId, final FileSearchParams fileSearchParams,
                                      final int count, final int page, final int searchType,
                                      final SearchCallback callback) {
        SearchFileRequest searchFileRequest = new SearchFileRequest(new Response.ResponseCallback<SearchResultWrapper>() {
            @Override
            protected void onSuccess(SearchResultWrapper result) {
                // A null result with a non-null callback produces no callback at all.
                if (result != null && callback != null) {
                    callback.onResult(fileSearchParams.keyword, searchType, result.infoList, result.hasMore, false);
                }
            }

            @Override
            protected void onFailure(NetworkException e) {
                if (callback != null) {
                    callback.onError(searchType, e.getErrorMessage());
                }
            }
        });
        searchFileRequest.word = fileSearchParams.keyword;
        searchFileRequest.page = page;
        // A non-empty adGroupId takes precedence over the group in fileSearchParams;
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(adGroupId)) {
            searchFileRequest.groupId = fileSearchParams.groupId;
        } else {
            searchFileRequest.groupId = adGroupId;
        }
        searchFileRequest.time = fileSearchParams.time;
        searchFileRequest.senderId = fileSearchParams.senderId;
        searchFileRequest.fileExt = fileSearchParams.fileExt;
        searchFileRequest.startDate = fileSearchParams.startDate;
        searchFileRequest.endDate = fileSearchParams.endDate;
        searchFileRequest.count = count;
        return NetManager.getInstance().sendRequest(searchFileRequest);
    }

    //群
    private static String searchGroups(final SearchQuery query,
                                       final String word,
                                       final int count,
                                       final int page,
                                       final int searchType,
                                       final SearchCallback callback) {
        // The listener keeps callback, word and searchType, so its local fallback reports under
        // the same keyword and type as the remote search.
        SearchGroupRequest searchGroupRequest = new SearchGroupRequest(new GroupSearchListener(callback, word, searchType));
        searchGroupRequest.put("pageIndex", page);
        searchGroupRequest.put("pageRows", count);
        searchGroupRequest.put("criteria", word);
        //服务器结果为空或请求出错时查询本地
        searchGroupRequest.put("groupType", query.filter.groupType);
        searchGroupRequest.put("personIds", query.filter.personIds);
        // A sort field, when present, is sent as a one-entry object mapping that field to "DESC";
        // without one the sort key is left out.
        if (!TextUtils.isEmpty(query.filter.sortField)) {
            JSONObject sortJson = new JSONObject();
            try {
                sortJson.put(query.filter.sortField, "DESC");
            } catch (JSONException e) {
            }
            searchGroupRequest.put("sort", sortJson);
        }
        // Returns what sendRequest returns; the outcome arrives later through the listener.
        return NetManager.getInstance().sendRequest(searchGroupRequest);
    }

    //知识库文档
    private static String searchKnowledgeDocs(final String keyword, final int pageRows,
                                              final int pageIndex, final int searchType,
                                              final SearchCallback callback) {
        SearchKnowledgeDocRequest searchKnowledgeDocRequest = new SearchKnowledgeDocRequest(new Response.ResponseCallback<SearchKnowledgeDocResult>() {
            @Override
            protected void onSuccess(SearchKnowledgeDocResult result) {
                // On success every outcome is dropped when callback is null.
                if (callback != null) {
                    List<SearchInfo> searchInfoList = new ArrayList<>();
                    // A null list is an error; an empty list is reported as an empty SearchInfo
                    // list and leaves the stored esPageIndex unchanged.
                    if (result.getList() == null) {
                        callback.onError(searchType, "");
                        return;
                    } else {
                        if (!result.list.isEmpty()) {
                            for (KnowledgeDocBean bean : result.getList()) {
                                SearchInfo searchInfo = new SearchInfo();
                                searchInfo.searchType = 430;
                                searchInfo.setKnowledgeDocBean(bean);
                                searchInfoList.add(searchInfo);
                            }
                            //设置额外参数ES_PAGEINDEX
                            SearchCache.instance().setEsPageIndex(result.esPageIndex);
                        }
                    }
                    callback.onResult(keyword, searchType, searchInfoList, result.isHasMore(), false);
                }
            }

            @Override
            protected void onFailure(NetworkException e) {
                callback.onError(searchType, e.getErrorMessage());
            }
        });
        searchKnowledgeDocRequest.keyword = keyword;
        searchKnowledgeDocRequest.pageRows = pageRows;
        searchKnowledgeDocRequest.pageIndex = pageIndex;
        // Page 1 always restarts esPageIndex at 1; later pages reuse the value the last non-empty
        // response stored in SearchCache, so pages have to be requested in order and that value is
        // shared by every knowledge-doc search.
        if (pageIndex == 1) {
            searchKnowledgeDocRequest.esPageIndex = 1;
        } else {
            searchKnowledgeDocRequest.esPageIndex = SearchCache.instance().getEsPageIndex();
        }
        return NetManager.getInstance().sendRequest(searchKnowledgeDocRequest);
    }

    private static String searchKnowledgeFiles(final int searchType,
                                               final int pageRows,
                                               final int pageIndex,
                                               final FileSearchParams params,
                                               final SearchCallback callback) {
        SearchKnowledgeFileRequest searchRequest = new SearchKnowledgeFileRequest(new Response.ResponseCallback<SearchResultWrapper>() {
            @Override
            protected void onSuccess(SearchResultWrapper searchResultWrapper) {
                // A null wrapper produces no callback.
                if (searchResultWrapper != null) {
                    callback.onResult(params.keyword, searchType, searchResultWrapper.infoList, searchResultWrapper.hasMore, false);
                }
            }

            @Override
            protected void onFailure(NetworkException exception) {
                callback.onError(searchType, exception.getErrorMessage());
            }
        });
        searchRequest.keyword = params.keyword;
        searchRequest.pageRows = pageRows;
        searchRequest.pageIndex = pageIndex;
        // Unlike searchKnowledgeDocs, the esPageIndex for later pages comes from the caller's
        // params, not from SearchCache; page 1 always sends 1.
        if (pageIndex == 1) {
            searchRequest.esPageIndex = 1;
        } else {
            searchRequest.esPageIndex = params.esPageIndex;
        }
        searchRequest.fileType = params.fileExt;
        searchRequest.sendPersonId = params.senderId;
        searchRequest.lt = params.lt;
        searchRequest.gt = params.gt;
        return NetManager.getInstance().sendRequest(searchRequest);
    }

    private static void searchChatRecords(SearchQuery query, final int searchType, final String word,
                                          final int count, final int page,
                                          final SearchCallback callback) {
        SearchChatRecordRequest searchChatRequest = new SearchChatRecordRequest();
        searchChatRequest.count = count;
        searchChatRequest.page = page;
        searchChatRequest.word = word;
        searchChatRequest.personId = query.getPersonId();
        searchChatRequest.senderId = query.filter.robot ? StringUtils.orDefault(query.filter.senderId, "ROBOT") : query.filter.senderId;
        searchChatRequest.groupId = query.filter.groupId;
        searchChatRequest.startDate = query.filter.startDate;
        searchChatRequest.endDate = query.filter.endDate;
        // userId is the current user's id only when useSelfId is set; without notifyAll, notifyTo
        // is that userId, so it is null when useSelfId is off.
        String userId = query.filter.useSelfId ? Me.get().id : null;
        searchChatRequest.notifyTo = query.filter.notifyAll ? StringUtils.orDefault(userId, "all") : userId;
        // Delivered on the main thread through rxRequest rather than a request callback; a failed
        // response reports the message from response.getError().
        NetManager.getInstance()
                .rxRequest(searchChatRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SearchResultWrapper>>() {
                    @Override
                    public void accept(Response<SearchResultWrapper> response) {
                        if (response.isSuccess()) {
                            SearchResultWrapper resultWrapper = response.getResult();
                            callback.onResult(word, searchType, resultWrapper.infoList, resultWrapper.hasMore, false);
                        } else {
                            callback.onError(searchType, response.getError().getErrorMessage());
                        }
                    }
                });
    }

    private static void searchChatRecordHits(final int searchType, final String word,
                                             final int count, final int page,
                                             final SearchCallback callback) {
        SearchChatRecordHitRequest searchHitRequest = new SearchChatRecordHitRequest();
        searchHitRequest.count = count;
        searchHitRequest.page = page;
        searchHitRequest.word = word;
        // Sends only count, page and word, with no SearchQuery filters; outcomes reach the
        // callback as in searchChatRecords.
        NetManager.getInstance()
                .rxRequest(searchHitRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SearchResultWrapper>>() {
                    @Override
                    public void accept(Response<SearchResultWrapper> response) {
                        if (response.isSuccess()) {
                            SearchResultWrapper resultWrapper = response.getResult();
                            callback.onResult(word, searchType, resultWrapper.infoList, resultWrapper.hasMore, false);
                        } else {
                            callback.onError(searchType, response.getError().getErrorMessage());
                        }
                    }
                });
    }

    private static String searchPublicAccounts(final String name,
                                               final int pageRows,
                                               final int pageIndex,
                                               final int searchType,
                                               final SearchCallback callback) {
        // PublicAccountSearchListener chooses between showing the server page, falling back to
        // local accounts on page 1, and reporting the error.
        SearchPublicAccountRequest publicAccountReq = new SearchPublicAccountRequest(
                new PublicAccountSearchListener(callback, name, searchType, pageIndex));
        publicAccountReq.currentUserId = Me.get().id;
        publicAccountReq.name = name;
        publicAccountReq.pageRows = pageRows;
        publicAccountReq.pageIndex = pageIndex;
        return NetManager.getInstance().sendRequest(publicAccountReq);
    }

    private static String searchRobots(final String keyword,
                                       final int pageRows,
                                       final int pageIndex,
                                       final int searchType,
                                       final SearchCallback callback) {
        SearchRobotRequest robotReq = new SearchRobotRequest(new Response.ResponseCallback<SearchRobotRequest.RobotResult>() {

            @Override
            protected void onSuccess(SearchRobotRequest.RobotResult result) {
                // Outcomes are dropped when callback is null; success passes the converted robot
                // list with the server's hasMore.
                if (callback != null) {
                    callback.onResult(keyword, searchType, result.transformToSearchInfo(), result.hasMore, false);
                }
            }

            @Override
            protected void onFailure(NetworkException exception) {
                if (callback != null) {
                    callback.onError(searchType, exception.getErrorMessage());
                }
            }
        });
        robotReq.robotName = keyword;
        robotReq.pageRows = pageRows;
        robotReq.pageIndex = pageIndex;
        return NetManager.getInstance().sendRequest(robotReq);
    }

    /**
     * 外部联系人
     */
    private static String searchExtPersons(String keyword, int count, int page,
                                           int searchType, final SearchCallback callback) {
        // Built with no callback because the outcome is read through rxSearchWrapper; page goes to
        // setBegin unchanged and keyword to setWork.
        SearchExtPersonsWebRequest request = new SearchExtPersonsWebRequest(null);
        request.setBegin(page);
        request.setCount(count);
        request.setWork(keyword);
        Observable<SearchResultWrapper> remoteOb = rxSearchWrapper(request);
        // queryLocal is called with true here, where the contact searches pass false; it is
        // subscribed only when the web request yields nothing.
        Observable<SearchResultWrapper> localOb = PersonManager.instance().contacts().queryLocal(true, keyword);
        dispatchMergedResult(remoteOb, localOb, keyword, searchType, callback);
        // The Observable path has no request id, so the caller always gets "-1".
        return "-1";
    }


    //云盘文件
    private static String searchYunFiles(final int searchType, int count, int page,
                                         final FileSearchParams params, final SearchCallback callback) {
        SearchYunFileRequest searchYunRequest = new SearchYunFileRequest(new Response.ResponseCallback<SearchResultWrapper>() {
            @Override
            protected void onSuccess(SearchResultWrapper searchResultWrapper) {
                if (searchResultWrapper != null) {
                    callback.onResult(params.keyword, searchType, searchResultWrapper.infoList, searchResultWrapper.hasMore, false);
                }
            }

            @Override
            protected void onFailure(NetworkException exception) {
                callback.onError(searchType, exception.getErrorMessage());
            }
        }, AppIdResolver.resolve("YOUR_APP_ID"));
        searchYunRequest.keyword = params.keyword;
        // count is halved with integer division before both page size and offset use it: count 20
        // with page 3 gives count 10 and begin 20; count 15 gives 7.
        count /= 2;
        searchYunRequest.count = count;
        searchYunRequest.begin = (page - 1) * count;
        searchYunRequest.fileExt = params.fileExt;
        searchYunRequest.timeLimit = params.timeLimit;
        searchYunRequest.timeLimitType = params.timeLimitType;
        searchYunRequest.sender = params.senderId;
        searchYunRequest.from = params.from;
        searchYunRequest.startDate = params.startDate;
        searchYunRequest.endDate = params.endDate;
        return NetManager.getInstance().sendRequest(searchYunRequest);
    }

    //更多聊天记录
    private static String searchChatRecordsMore(final SearchQuery query,
                                                final String word,
                                                final int count,
                                                final int page,
                                                final int searchType,
                                                final SearchCallback callback) {
        SearchChatRecordMoreRequest searchChatRecordMoreRequest = new SearchChatRecordMoreRequest(new Response.ResponseCallback<SearchResultWrapper>() {
            @Override
            protected void onSuccess(SearchResultWrapper result) {
                if (callback != null) {
                    callback.onResult(word, searchType,
                            result.infoList, result.hasMore, false);
                }
            }

            @Override
            protected void onFailure(NetworkException e) {
                if (callback != null) {
                    callback.onError(searchType, e.getErrorMessage());
                }
            }
        });
        // Filled like searchChatRecords, but it also sends the query's groupId, delivers through a
        // request callback and returns the sendRequest value to the caller.
        searchChatRecordMoreRequest.word = word;
        searchChatRecordMoreRequest.page = page;
        searchChatRecordMoreRequest.groupId = query.getGroupId();
        searchChatRecordMoreRequest.personId = query.getPersonId();
        searchChatRecordMoreRequest.count = count;
        searchChatRecordMoreRequest.senderId = query.filter.robot ? StringUtils.orDefault(query.filter.senderId, "ROBOT") : query.filter.senderId;
        searchChatRecordMoreRequest.startDate = query.filter.startDate;
        searchChatRecordMoreRequest.endDate = query.filter.endDate;
        String userId = query.filter.useSelfId ? Me.get().id : null;
        // notifyTo follows the same useSelfId and notifyAll rule as in searchChatRecords.
        searchChatRecordMoreRequest.notifyTo = query.filter.notifyAll ? StringUtils.orDefault(userId, "all") : userId;
        return NetManager.getInstance().sendRequest(searchChatRecordMoreRequest);
    }

    //合作方
    private static String searchCooperationPersons(final String keyword,
                                                   final int pageRows,
                                                   final int pageIndex,
                                                   final int searchType,
                                                   final SearchCallback callback) {
        SearchCooperationPersonRequest searchCooperationPersonRequest = new SearchCooperationPersonRequest(new Response.ResponseCallback<SearchResultWrapper>() {
            @Override
            protected void onSuccess(SearchResultWrapper resultWrapper) {
                // A null wrapper becomes onError with an empty message.
                if (resultWrapper != null) {
                    callback.onResult(keyword, searchType, resultWrapper.infoList, resultWrapper.hasMore, false);
                } else {
                    if (callback != null) {
                        callback.onError(searchType, "");
                    }
                }
            }

            @Override
            protected void onFailure(NetworkException e) {
                // Failures report an empty message rather than the exception's text.
                if (callback != null) {
                    callback.onError(searchType, "");
                }
            }
        });
        searchCooperationPersonRequest.keyword = keyword;
        searchCooperationPersonRequest.count = pageRows;
        searchCooperationPersonRequest.page = pageIndex;
        return NetManager.getInstance().sendRequest(searchCooperationPersonRequest);
    }

    /**
     * fromLocal is true for the listener classes' local fallbacks and for wrappers whose
     * isFromLocal is set; the remote-only paths pass false.
     */
    public interface SearchCallback {
        void onResult(String keyword, int searchType, List<SearchInfo> infoList, boolean more, boolean fromLocal);

        void onError(int searchType, String error);
    }

}
