/*
 * Keeps a search screen's history list in step with the SearchStatistics store. init stores the
 * view and search settings, then observes stored histories for the tag codes those settings
 * enable. Each emitted list passes through handleHistoryList, which drops entries without search
 * info, keeps the first ten and fills the view's adapter. loadHistory clears stored history and
 * the shown list. Store work runs on the io scheduler, and view updates are skipped once the
 * activity is finishing.
 */
package app.search;

import android.annotation.SuppressLint;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.galvonex.room.search.SearchHistory;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import search.ui.SearchQuery;

import searchstats.SearchStatistics;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SearchHistoryPresenter {

    /**
     * init sets this field, and every method reads it, so init must run before anything else.
     */
    private SearchHistoryView view;
    /**
     * This is the list currently shown. After more than ten entries arrive, it is a subList view
     * backed by the emitted list.
     */
    private List<SearchHistory> historyList;
    /**
     * Selects which tag codes are observed, and whether loadHistory clears the whole store or only
     * the listed entries.
     */
    private SearchQuery searchConfig;

    /**
     * 全部类型时清空所有搜索历史，否则只删除当前列表中的搜索历史
     */
    @SuppressLint("CheckResult")
    public void loadHistory() {
        // In search-all mode the whole store is cleared, whatever historyList holds.
        if (searchConfig.isSearchAll()) {
            // The clear runs on the io scheduler, and its count is delivered on the main thread,
            // so accept may touch the view.
            SearchStatistics.INSTANCE.clearAllHistory()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            // The view is updated only when it and its activity still exist and
                            // the activity is not finishing.
                            if (view != null && view.getActivity() != null
                                    && !view.getActivity().isFinishing()) {
                                historyList.clear();
                                view.getHistoryAdapter().setHistories(historyList);
                                refreshAdapter();
                                view.setHistoryVisible(false);
                            }
                        }
                    });
        } else if (!(historyList == null || historyList.size() <= 0)) {
            // Otherwise only the entries now listed are deleted. A null or empty list means
            // nothing is cleared.
            SearchStatistics.INSTANCE.clearHistories(historyList)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            if (view != null && view.getActivity() != null
                                    && !view.getActivity().isFinishing()) {
                                historyList.clear();
                                view.getHistoryAdapter().setHistories(historyList);
                                refreshAdapter();
                                view.setHistoryVisible(false);
                            }
                        }
                    });
        }
    }

    /**
     * 删除该条搜索历史
     */
    public void deleteHistory(SearchHistory searchHistory) {
        // The delete runs on the io scheduler with no result handling, so the shown list is not
        // changed here.
        SearchStatistics.INSTANCE.deleteHistory(searchHistory)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * 删除给定的搜索历史
     */
    public void deleteHistoryList(List<SearchHistory> historys) {
        // Batch form of deleteHistory, with the same behaviour.
        SearchStatistics.INSTANCE.deleteHistories(historys)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * 更新历史搜索列表
     */
    @SuppressLint("CheckResult")
    public void observeHistory(final boolean visible) {
        // Each enabled search type adds its fixed group of tag codes. Search-all adds all five
        // groups: 6+4+1+2+2 = 15 codes.
        List<Integer> mTags = new ArrayList<>();
        if (searchConfig.isSearchAll() || searchConfig.isSearch410()){
            mTags.add(410);
            mTags.add(420);
            mTags.add(430);
            mTags.add(431);
            mTags.add(440);
            mTags.add(450);
        }
        if (searchConfig.isSearchAll()||searchConfig.isSearch110()) {
            mTags.add(110);
            mTags.add(120);
            mTags.add(130);
            mTags.add(140);
        }
        if (searchConfig.isSearchAll()||searchConfig.isSearch210()) {
            mTags.add(210);
        }
        if (searchConfig.isSearchAll()||searchConfig.isSearch220()){
            mTags.add(220);
            mTags.add(230);
        }
        if (searchConfig.isSearchAll()||searchConfig.isSearch310()) {
            mTags.add(310);
            mTags.add(320);
        }
        // The cast requires the view's activity to be a LifecycleOwner. The observer is then tied
        // to that lifecycle, and each emitted list goes to handleHistoryList.
        SearchStatistics.INSTANCE.getHistoriesByTags(mTags)
                .observe((LifecycleOwner)view.getActivity(), new Observer<List<SearchHistory>>() {
                    @Override
                    public void onChanged(List<SearchHistory> searchHistoryList) {
                        if (view != null && view.getActivity() != null
                                && !view.getActivity().isFinishing()) {
                            handleHistoryList(searchHistoryList,visible);
                        }
                    }
                });
    }

    /**
     * historyList starts empty, so until the first list arrives, loadHistory outside search-all
     * mode deletes nothing.
     */
    public void init(SearchHistoryView view, SearchQuery searchConfig) {
        this.historyList = new ArrayList<>();
        this.view = view;
        this.searchConfig = searchConfig;
        // The first observation passes visible as true, so a non-empty history is shown straight
        // away.
        observeHistory(true);
    }

    /**
     * 处理搜索历史的返回值
     * @param mList  搜索历史
     */
    public void handleHistoryList(List<SearchHistory> mList,boolean visible) {
        // Entries with null search info are deleted from the store and removed in place from mList
        // before the count is taken.
        if (mList.size() > 0) {
            for (Iterator<SearchHistory> iterator = mList.iterator(); iterator.hasNext(); ) {
                SearchHistory searchHistory = iterator.next();
                SearchInfo searchInfo = searchHistory.getSearchInfo();
                if (searchInfo == null) {
                    deleteHistory(searchHistory);
                    iterator.remove();
                }
            }
        }
        // 最多保留 10 条，多余的删除
        if (mList.size() > 10) {
            // Example: with 13 entries, indexes 10 to 12 go to the store delete, and indexes 0 to
            // 9 become historyList.
            deleteHistoryList(mList.subList(10, mList.size()));
            historyList = mList.subList(0, 10);
        } else {
            historyList = mList;
        }

        // An empty result hides the history section, whatever visible says.
        if (historyList == null || historyList.isEmpty()) {
            view.setHistoryVisible(false);
        } else {
            // When visible is false, showNoHistory is called instead of showing the section, yet
            // the adapter still receives the entries.
            if (visible) {
                view.setHistoryVisible(true);
            } else {
                view.showNoHistory();
            }
            view.getHistoryAdapter().setHistories(historyList);
            refreshAdapter();
        }
    }

    /**
     * Runs after each setHistories, so the adapter redraws its rows.
     */
    private void refreshAdapter() {
        view.getHistoryAdapter().notifyDataSetChanged();
    }
}
