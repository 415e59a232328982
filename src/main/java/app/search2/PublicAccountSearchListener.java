/*
 * Handles the reply to a paged public-account search. Success passes the converted result and its
 * more-flag to the callback as remote data. A failure on page 1 falls back to a local
 * public-account search whose matches LocalPublicAccountCallback delivers. A failure on any later
 * page reports onError with the exception's message. With a null callback every path does nothing,
 * and no local search is started.
 */
package app.search2;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.other.model.remote.SearchPublicAccountRequest;

import ot.PersonManager;

class PublicAccountSearchListener extends Response.ResponseCallback<SearchPublicAccountRequest.PublicAccountResult> {
    final SearchRequests.SearchCallback callback;
    final String name;
    final int searchType;
    final int pageIndex;

    @Override
    protected void onFailure(NetworkException e) {
        if (pageIndex == 1 && callback != null) {
            //第一页请求失败时查询本地
            PersonManager.instance()
                    .contacts()
                    .searchLocalPublicAccounts(name, 0,
                            new LocalPublicAccountCallback(this));
        } else {
            if (callback != null) {
                callback.onError(searchType, e.getErrorMessage());
            }
        }
    }

    PublicAccountSearchListener(SearchRequests.SearchCallback callback, String name, int searchType, int pageIndex) {
        this.callback = callback;
        this.name = name;
        this.searchType = searchType;
        this.pageIndex = pageIndex;
    }

    @Override
    protected void onSuccess(SearchPublicAccountRequest.PublicAccountResult result) {
        if (callback != null) {
            callback.onResult(name, searchType,
                    result.transformToSearchInfo(), result.hasMore, false);
        }
    }

}
