/*
 * Forwards local public-account matches, fetched when page 1 of a remote public-account search
 * fails, to the listener's callback as local results with no more pages; a null callback drops
 * them.
 */
package app.search2;

import com.galvonex.search.entity.SearchInfo;

import java.util.List;

import io.reactivex.functions.Consumer;

class LocalPublicAccountCallback implements Consumer<List<SearchInfo>> {
    final PublicAccountSearchListener outer;

    @Override
    public void accept(List<SearchInfo> localAccounts) throws Exception {
        if (outer.callback != null) {
            outer.callback.onResult(outer.name, outer.searchType,
                    localAccounts, false, true);
        }
    }

    LocalPublicAccountCallback(PublicAccountSearchListener outer) {
        this.outer = outer;
    }
}
