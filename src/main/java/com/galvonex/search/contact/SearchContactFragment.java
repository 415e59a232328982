/*
 * Builds and drives the contact search screen on top of SearchBaseFragment. initSearchQuery fills
 * the shared draft SearchQuery and hands it, with this fragment, to a FileOpener that it starts.
 * The filter view's keyword callback and reset listener then edit draft and call doSearch.
 * resetSearchParams sets draft's flags and atMeMsgs from whether the filter view is active, and
 * pushes draft to resultView and isPaused.
 */
package com.galvonex.search.contact;

import com.galvonex.search.base.SearchBaseFragment;
import com.galvonex.search.widget.FilterType;
import com.galvonex.search.widget.SearchFilterView;

import kotlin.Unit;

import searchcore.FileOpener;
import search.ui.SearchQuery;

public class SearchContactFragment extends SearchBaseFragment {

    /**
     * The networkSearch value goes straight into the inherited searchType field before the
     * fragment is attached.
     */
    public static SearchContactFragment newInstance(int networkSearch) {
        SearchContactFragment searchContactsFragment = new SearchContactFragment();
        searchContactsFragment.searchType = networkSearch;
        return searchContactsFragment;
    }

    @Override
    protected void initSearchQuery() {
        // 3 is the same value resetSearchParams restores; a keyword search or an active filter
        // sets 1 instead.
        this.atMeMsgs = 3;
        draft = new SearchQuery();
        draft.setPageSize(10);
        draft.setLimit(10);
        draft.setLoadMore(true);
        draft.setSortable(false);
        draft.setCacheEnabled(true);
        draft.setIncludeExternal(true);
        draft.setIncludeGroups(true);
        draft.setSelectHelper(multiSelectHelper);
        draft.setFilterOptions(filterOptions);

        // startMsgId receives the draft built above, so every draft setting must be in place
        // before start() runs.
        startMsgId = new FileOpener(this, draft);
        startMsgId.start();
    }

    @Override
    protected boolean initFilterView(SearchFilterView it) {
        if (getHostActivity() != null) {
            // The keyword callback is attached only when a host activity exists, but the reset
            // listener below is attached either way.
            it.setupFilter(getHostActivity(), new FilterType.KeywordCallback(this::searchByKeyword));
        }
        it.setResetListener(this::resetSearch);
        return true;
    }

    /**
     * Returns Unit.INSTANCE so the method can serve as a Kotlin function callback. It clears the
     * same two flags as the active-filter branch of resetSearchParams.
     */
    private Unit searchByKeyword(String keyword) {
        this.draft.setKeyword(keyword);
        this.atMeMsgs = 1;
        this.draft.setFilterEnabled(false);
        this.draft.setLocalEnabled(false);
        doSearch();
        return Unit.INSTANCE;
    }

    private Unit resetSearch() {
        // Defaults are restored first, then the keyword is blanked, so doSearch runs an unfiltered
        // query.
        resetSearchParams();
        draft.setKeyword("");
        doSearch();
        return Unit.INSTANCE;
    }

    @Override
    protected void clearSearch() {
        clearSearchResult();
        draft.setKeyword("");
        resetSearchParams();
        // startMsgId is used without a null check, so clearSearch expects initSearchQuery to have
        // run first.
        startMsgId.cancel();
    }

    @Override
    protected void resetSearchParams() {
        super.resetSearchParams();
        if (draft != null) {
            this.atMeMsgs = 3;
            draft.setRemoteEnabled(true);
            draft.setEnableSearch(true);
            draft.setFilterEnabled(true);
            draft.setLocalEnabled(true);
            // An active filter overrides the defaults just set: atMeMsgs becomes 1 and filter and
            // local turn off, while remote and enableSearch stay true.
            if (filterView != null && filterView.isActive()) {
                this.atMeMsgs = 1;
                draft.setFilterEnabled(false);
                draft.setLocalEnabled(false);
            }
            if (resultView != null) {
                resultView.bindQuery(draft);
                // isPaused is updated only when resultView also exists.
                if (isPaused != null) {
                    isPaused.updateQuery(draft);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment never handles the back press itself.
        return false;
    }
}
