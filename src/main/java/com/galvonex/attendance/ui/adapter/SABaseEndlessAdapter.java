package com.galvonex.attendance.ui.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that loads page after page: the owner fills the first page (onDataLoaded type 0) and each
 * further page (type 1); scrolling to the last row asks for the next page while the last page was
 * full. A footer row shows loading or failure.
 */
public abstract class SABaseEndlessAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore(int currentPage);
    }

    protected static final int STATE_IDLE = 0;
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_FAILED = 2;

    protected final List<T> dataList = new ArrayList<>();
    protected int state = STATE_IDLE;
    private int startPage;
    private int pageSize = 20;
    private int currentPage;
    private boolean hasMore;

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void clearData() {
        dataList.clear();
        hasMore = false;
        state = STATE_IDLE;
        notifyDataSetChanged();
    }

    public void showLoading() {
        state = STATE_LOADING;
        notifyDataSetChanged();
    }

    public void onLoadFailed() {
        state = STATE_FAILED;
        notifyDataSetChanged();
    }

    /** type 0 replaces the list with the first page, type 1 appends the next page. */
    public void onDataLoaded(int type, List<T> list) {
        if (type == 0) {
            dataList.clear();
            currentPage = startPage;
        } else {
            currentPage++;
        }
        if (list != null) {
            dataList.addAll(list);
        }
        hasMore = list != null && list.size() >= pageSize;
        state = STATE_IDLE;
        notifyDataSetChanged();
    }

    /** Asks the listener for the page after the last loaded one once the last row is shown. */
    public RecyclerView.OnScrollListener createScrollListener(final OnLoadMoreListener listener) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (state != STATE_IDLE || !hasMore || !(manager instanceof LinearLayoutManager)) {
                    return;
                }
                if (((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getItemCount() - 1) {
                    listener.onLoadMore(currentPage + 1);
                }
            }
        };
    }
}
