/*
 * Forwards local results fetched after a group search returned a null result to the owning
 * listener's callback, under its keyword and search type, flagged local with no more pages.
 */
package app.search2;

import com.galvonex.search.entity.SearchInfo;

import java.util.List;

import io.reactivex.functions.Consumer;

class NullResultLocalCallback implements Consumer<List<SearchInfo>> {
    final GroupSearchListener outer;

    NullResultLocalCallback(GroupSearchListener outer) {
        this.outer = outer;
    }

    @Override
    public void accept(List<SearchInfo> localGroups) {
        outer.callback.onResult(outer.keyword,
                outer.searchType, localGroups, false, true);
    }
}
