package com.galvonex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.utils.helper.ItemDragHelperCallback;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import image.ImageLoader;
import model.AppConfigItem;

/**
 * The apps of a chat panel in a grid that can be dragged into a new order and, in edit mode, deleted. It keeps
 * the order it was given to tell whether anything changed.
 */
public class DragAdapter extends RecyclerView.Adapter<DragAdapter.Holder>
        implements ItemDragHelperCallback.OnItemMoveListener {

    private final Context context;
    private List<AppConfigItem> oriApps = new ArrayList<>();
    private final List<AppConfigItem> apps = new ArrayList<>();
    private final List<String> delFIDs = new ArrayList<>();
    private boolean editMode;

    public DragAdapter(Context context, List<AppConfigItem> data) {
        this.context = context;
        setData(data);
    }

    /** The apps in their original order; deletions are forgotten. */
    public void setData(List<AppConfigItem> data) {
        oriApps = data == null ? new ArrayList<AppConfigItem>() : new ArrayList<>(data);
        resetOriginalOrder();
    }

    public void resetOriginalOrder() {
        apps.clear();
        apps.addAll(oriApps);
        delFIDs.clear();
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public List<AppConfigItem> getSortApps() {
        return new ArrayList<>(apps);
    }

    public String getSortGroupAppFIDs() {
        return joinFIDs(apps);
    }

    public String getDelGroupAppFIDs() {
        return TextUtils.join(",", delFIDs);
    }

    public boolean isSortChanged() {
        return !joinFIDs(oriApps).equals(joinFIDs(apps));
    }

    /** The server took the changes: the shown order becomes the original. */
    public void applyChanges() {
        setData(apps);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(apps, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.drag_sort_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final AppConfigItem app = apps.get(position);
        holder.title.setText(app.getAppName());
        ImageLoader.loadImage(context, app.getIconUrl(), holder.icon, R.drawable.app_img_app_normal);
        holder.delete.setVisibility(editMode && app.getIsEnableDel() ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = apps.indexOf(app);
                if (index < 0) {
                    return;
                }
                apps.remove(index);
                delFIDs.add(app.getGroupAppFID());
                notifyItemRemoved(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    private static String joinFIDs(List<AppConfigItem> list) {
        List<String> fids = new ArrayList<>();
        for (AppConfigItem app : list) {
            fids.add(app.getGroupAppFID());
        }
        return TextUtils.join(",", fids);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView icon;
        final ImageView delete;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.session_func_item_text);
            icon = itemView.findViewById(R.id.session_func_item_icon);
            delete = itemView.findViewById(R.id.del_btn);
        }
    }
}
