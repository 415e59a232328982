package com.galvonex.search.all.history;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.room.search.SearchHistory;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the search-history list shown by SearchHistoryView: one line per kept search.
 */
public class NewSearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SearchHistory> histories = new ArrayList<>();

    public void setHistories(List<SearchHistory> histories) {
        this.histories = histories;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchInfo info = histories.get(position).getSearchInfo();
        ((TextView) holder.itemView).setText(info == null ? "" : info.highlight);
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }
}
