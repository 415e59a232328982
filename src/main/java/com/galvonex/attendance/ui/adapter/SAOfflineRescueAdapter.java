package com.galvonex.attendance.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.ui.viewholder.SAOfflineItemVH;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the offline clock-ins waiting to be uploaded (rescued), one row each.
 */
public class SAOfflineRescueAdapter extends RecyclerView.Adapter<SAOfflineItemVH> {

    /**
     * Row actions: deleting a record and opening its photos.
     */
    public interface OfflineRescueListener {
        void onDeleteClick(SAOfflinePhotoData data);

        void onAttachmentClick(SAOfflinePhotoData data);
    }

    private final List<SAOfflinePhotoData> items = new ArrayList<>();
    private final OfflineRescueListener listener;

    public SAOfflineRescueAdapter(List<SAOfflinePhotoData> data, OfflineRescueListener listener) {
        if (data != null) {
            items.addAll(data);
        }
        this.listener = listener;
    }

    @NonNull
    @Override
    public SAOfflineItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.yhej.yzj.R.layout.sa_item_offline_rescue, parent, false);
        return new SAOfflineItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SAOfflineItemVH holder, int position) {
        holder.bind(items.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
