package search;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.entity.SearchInfo;
import com.melvenix.android.ui.view.LoadingFooter;

import java.util.List;

import contract.SearchPresenter;
import contract.SearchView;
import request.SearchRequest;
import search.ui.SearchQuery;

/**
 * The presenter of a search screen, working on a thread of its own: it hands itself to the view on
 * construction, runs each page request on its thread and reports results, footer state and
 * clearing on the main thread. A newer search makes the replies of older ones be dropped.
 */
public class SearchTask implements SearchPresenter {

    private final SearchView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final HandlerThread thread = new HandlerThread("search-task");
    private Handler worker;
    private volatile SearchQuery query;
    private volatile int generation;

    public SearchTask(SearchView view, SearchQuery query) {
        this.view = view;
        this.query = query;
        view.setPresenter(this);
    }

    public void start() {
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    @Override
    public void setQuery(SearchQuery query) {
        this.query = query;
    }

    @Override
    public void search(String keyword) {
        final SearchQuery current = query;
        if (current == null) {
            return;
        }
        current.setKeyword(keyword);
        generation++;
        // on the caller's (main) thread, so what the view posts while clearing comes before the reply
        view.onClearResults();
        requestSearch(new SearchRequest(current.getRequestParams()));
    }

    @Override
    public void requestSearch(final SearchRequest request) {
        if (worker == null) {
            return;
        }
        final int requestGeneration = generation;
        worker.post(new Runnable() {
            @Override
            public void run() {
                final SearchQuery current = query;
                final Response<List<SearchInfo>> response = NetManager.getInstance().performRequest(request);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestGeneration != generation || current == null) {
                            return;
                        }
                        deliver(current, response);
                    }
                });
            }
        });
    }

    private void deliver(SearchQuery current, Response<List<SearchInfo>> response) {
        if (!response.isSuccess()) {
            // A failed page leaves the footer Idle so scrolling can try again.
            view.onFooterStateChanged(LoadingFooter.State.Idle);
            return;
        }
        List<SearchInfo> results = response.getResult();
        int page = current.getPage();
        if (results == null || results.size() < current.getLimit()) {
            view.onFooterStateChanged(LoadingFooter.State.TheEnd);
            current.setFinished(true);
        } else {
            current.setPage(page + 1);
            view.onFooterStateChanged(LoadingFooter.State.Idle);
        }
        view.onSearchResult(page, results, current.getKeyword(), false);
    }

    @Override
    public void cancelSearch(boolean quit) {
        generation++;
        if (worker != null) {
            worker.removeCallbacksAndMessages(null);
        }
        if (quit) {
            thread.quitSafely();
        }
    }
}
