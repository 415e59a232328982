package com.galvonex.attendance.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.ui.viewholder.SAOfflineItemVH;

import vg.AttendEvent;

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

    public List<SAOfflinePhotoData> getAllList() {
        return items;
    }

    /** The rows still to upload: ready, or failed for want of network. */
    public List<SAOfflinePhotoData> getUploadList() {
        List<SAOfflinePhotoData> list = new ArrayList<>();
        for (SAOfflinePhotoData item : items) {
            if (item.getStatus() == 0 || item.getStatus() == 3) {
                list.add(item);
            }
        }
        return list;
    }

    public void removeItem(SAOfflinePhotoData data) {
        int index = indexOf(data.getClockId());
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /** Shows the new upload state the event carries on its row. */
    public void updateItem(AttendEvent event) {
        SAOfflinePhotoData data = event.getPhotoData();
        int index = data == null ? -1 : indexOf(data.getClockId());
        if (index >= 0) {
            data.setShowDate(items.get(index).isShowDate());
            items.set(index, data);
            notifyItemChanged(index);
        }
    }

    private int indexOf(String clockId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getClockId() != null && items.get(i).getClockId().equals(clockId)) {
                return i;
            }
        }
        return -1;
    }
}
