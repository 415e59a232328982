package com.galvonex.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.activity.ColorEggsActivity;

import java.util.ArrayList;
import java.util.List;

import jv.AdapterItem;
import kv.SettingItemTypes;

/**
 * A list of settings rows (AdapterItem), each shown as its SettingItemTypes type says.
 */
public class CommonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AdapterItem> items = new ArrayList<>();

    public void setData(List<? extends AdapterItem> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(SettingItemTypes.create(parent, SettingItemTypes.Type.values()[viewType])) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettingItemTypes.bind(holder.itemView, (ColorEggsActivity.SettingItem) items.get(position).data, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
