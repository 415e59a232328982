/*
 * Handles the server reply to a group search. A non-null result goes to the SearchCallback as
 * remote data with the server's more-flag. A null result or a network failure starts a local
 * contact search with the keyword and 0. NullResultLocalCallback or ErrorLocalCallback then reads
 * callback, keyword and searchType back from this listener to report under the same keyword and
 * type.
 */
package app.search2;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.entity.GroupSearchResult;

import ot.PersonManager;

class GroupSearchListener extends Response.ResponseCallback<GroupSearchResult> {
    final SearchRequests.SearchCallback callback;
    final String keyword;
    final int searchType;

    @Override
    protected void onSuccess(GroupSearchResult result) {
        if (result != null) {
            callback.onResult(keyword, searchType,
                    result.transformToSearchInfo(), result.hasMore, false);
        } else {
            PersonManager.instance().contacts()
                    .searchLocalContacts(keyword, 0, new NullResultLocalCallback(this));
        }
    }

    GroupSearchListener(SearchRequests.SearchCallback callback, String keyword, int searchType) {
        this.callback = callback;
        this.keyword = keyword;
        this.searchType = searchType;
    }

    @Override
    protected void onFailure(NetworkException e) {//出错后展示本地群
        PersonManager.instance()
                .contacts()
                .searchLocalContacts(keyword, 0,
                        new ErrorLocalCallback(this));
    }
}
