package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;

import java.util.List;

import image.ImageLoader;
import subscription.SubscriptionItem;

/**
 * The cells of the public-account subscription grid: section headers (a title), accounts (photo
 * and name; a tap reports the account) and the "add" cell (icon and title; a tap reports it).
 */
public class NewSubscriptionAdapter extends RecyclerView.Adapter<NewSubscriptionAdapter.Holder> {

    /** Told when the "add" cell or an account cell is tapped. */
    public interface OnSubscriptionClickListener {
        void onAddClick();

        void onItemClick(PersonDetail personDetail);
    }

    private final Context context;
    private List<SubscriptionItem> items;
    private OnSubscriptionClickListener listener;

    public NewSubscriptionAdapter(Context context) {
        this.context = context;
    }

    /** The list is kept, not copied: the caller changes it and then notifies. */
    public void setItems(List<SubscriptionItem> items) {
        this.items = items;
    }

    public void setListener(OnSubscriptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = null;
        if (viewType != SubscriptionItem.TYPE_HEADER) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.common_menber_info_avatar_tips_width_big);
            icon = new ImageView(context);
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        TextView title = new TextView(context);
        cell.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell, icon, title);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SubscriptionItem item = items.get(position);
        holder.itemView.setOnClickListener(null);
        if (item.getType() == SubscriptionItem.TYPE_HEADER) {
            holder.title.setText(item.getTitle());
        } else if (item.getType() == SubscriptionItem.TYPE_ACCOUNT) {
            final PersonDetail detail = item.getDetail();
            holder.title.setText(detail == null ? null : detail.name);
            ImageLoader.loadImage(context, detail == null ? null : detail.photoUrl, holder.icon,
                    R.drawable.app_img_app_normal);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && detail != null) {
                        listener.onItemClick(detail);
                    }
                }
            });
        } else {
            holder.title.setText(item.getTitle());
            holder.icon.setImageResource(item.getIconRes());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View itemView, ImageView icon, TextView title) {
            super(itemView);
            this.icon = icon;
            this.title = title;
        }
    }
}
