/*
 * Binds a list of (id, app config) pairs to draggable rows that show an app name, an icon and a
 * delete button. Each icon comes either from a network URL through ImageLoader or from a local
 * drawable looked up by name. The icon view's tag keeps that URL or name so the drag preview can
 * rebuild the same icon from it. Row ids come from each pair's first value.
 */
package com.galvonex.ui.view.draglistview;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.yhej.yzj.R;
import com.galvonex.utils.GroupAppListUtils;

import java.util.List;

import model.AppConfigItem;
import image.ImageLoader;

public class ItemAdapter
        extends DragItemAdapter<Pair<Long, AppConfigItem>, ItemAdapter.ViewHolder> {

    private int layoutResId;
    private int grabHandleId;
    private boolean dragOnLongPress;

    /**
     * Stable ids are enabled before the list is set, so every row is identified by its pair's
     * first value from the first bind.
     */
    public ItemAdapter(List<Pair<Long, AppConfigItem>> list, int layoutId, int grabHandleId,
                       boolean dragOnLongPress) {
        this.layoutResId = layoutId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        setHasStableIds(true);
        setItemList(list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        String text = itemList.get(position).second.getAppName();
        holder.titleView.setText(text);
        String imgUrl = itemList.get(position).second.getIconUrl();
        //兼容本地的app图标资源。
        if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
            // The background is cleared because the local branch draws its icon as a background,
            // and a recycled view may still carry one.
            holder.iconView.setBackgroundDrawable(null);
            ImageLoader.loadImage(MelvenixApplication
                            .getAppContext(), imgUrl, holder.iconView,
                    R.drawable.app_img_app_normal);
            holder.iconView.setTag(imgUrl);
        } else {
            try {
                holder.iconView.setImageDrawable(null);
                holder.iconView.setBackgroundDrawable(GroupAppListUtils.getDrawableByName(imgUrl));
                holder.iconView.setTag(imgUrl);
            } catch (Resources.NotFoundException e) {
                holder.iconView.setBackgroundDrawable(null);
                holder.iconView.setImageResource(R.drawable.app_img_app_normal);
                holder.iconView.setTag(null);
            }
        }
        //删除按钮的显隐。
        if (!canDelete || !itemList.get(position).second.getIsEnableDel()) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        //删除按钮携带位置和FID，并设置点击事件。
        holder.deleteButton.setTag(position);
        holder.deleteButton.setTag(R.id.tag_app_sort_fid
                , itemList.get(position).second.getGroupAppFID());
        if (clickListener != null) {
            holder.deleteButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getUniqueItemId(int position) {
        // Returns the pair's first value as the row id, which keeps a row's identity while rows
        // are reordered.
        return itemList.get(position).first;
    }

    public class ViewHolder extends DragItemAdapter.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public ImageView deleteButton;

        public ViewHolder(final View itemView) {
            super(itemView, grabHandleId, dragOnLongPress);
            titleView = (TextView) itemView.findViewById(R.id.session_func_item_text);
            iconView = (ImageView) itemView.findViewById(R.id.session_func_item_icon);
            deleteButton = (ImageView) itemView.findViewById(R.id.del_btn);
        }

        @Override
        public void onItemClicked(View view) {
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true consumes the long click.
            return true;
        }
    }
}
