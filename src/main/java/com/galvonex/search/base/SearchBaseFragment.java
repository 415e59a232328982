package com.galvonex.search.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.widget.SearchFilterView;
import com.melvenix.android.base.BaseFragment;
import com.yhej.yzj.R;

import java.util.List;

import search.SearchAdapter;
import search.ui.SearchQuery;
import searchcore.FileOpener;

/**
 * A search tab: a filter bar over a result list. Subclasses build the query (draft) and the
 * engine (startMsgId) in initSearchQuery and set up the filter bar in initFilterView.
 */
public abstract class SearchBaseFragment extends BaseFragment {

    /** Shows the state of the query above the list. */
    protected interface QueryTip {
        void updateQuery(SearchQuery query);
    }

    protected int searchType;
    /** How many sources a search asks (remote, filter, local). */
    protected int atMeMsgs;
    protected SearchQuery draft;
    protected FileOpener startMsgId;
    protected Object multiSelectHelper;
    protected Object filterOptions;
    protected SearchFilterView filterView;
    protected SearchAdapter resultView;
    protected QueryTip isPaused;
    private TextView tipView;

    protected abstract void initSearchQuery();

    /** Returns false to hide the filter bar. */
    protected abstract boolean initFilterView(SearchFilterView filterView);

    protected abstract void clearSearch();

    public int getSearchType() {
        return searchType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_base_r4, container, false);
        tipView = view.findViewById(R.id.search_base_tip);
        ListView list = view.findViewById(R.id.search_base_list);
        initSearchQuery();
        resultView = new SearchAdapter(getContext(), draft);
        list.setAdapter(resultView);
        isPaused = query -> tipView.setVisibility(TextUtils.isEmpty(query.getKeyword()) ? View.GONE : View.VISIBLE);
        filterView = view.findViewById(R.id.search_base_filter);
        if (!initFilterView(filterView)) {
            filterView.setVisibility(View.GONE);
        }
        resetSearchParams();
        return view;
    }

    @Override
    public void onDestroyView() {
        clearSearch();
        super.onDestroyView();
    }

    /** Starts from the first page again. */
    protected void resetSearchParams() {
        if (draft != null) {
            draft.setPage(1);
        }
    }

    protected void doSearch() {
        if (startMsgId != null) {
            startMsgId.search();
        }
    }

    protected void clearSearchResult() {
        if (resultView != null) {
            resultView.clear();
        }
    }

    /** Shows a search's hits in place of the ones before; the tip says when there are none. */
    public void showResults(List<SearchInfo> infos) {
        if (resultView == null) {
            return;
        }
        resultView.appendResults(infos, true);
        resultView.notifyDataSetChanged();
        tipView.setText(infos == null || infos.isEmpty() ? getString(R.string.search_base_no_result) : "");
    }

    /** Returns true when the fragment used the back press. */
    public boolean onBackPressed() {
        return false;
    }
}
