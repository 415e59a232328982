package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;

import java.util.List;

import image.ImageLoader;

/**
 * The public accounts the user may subscribe to: each row shows the account's photo and name
 * (a tap opens its info page) and a subscribe button.
 */
public class AddSubscriptionAdapter extends RecyclerView.Adapter<AddSubscriptionAdapter.Holder> {

    /** Told when a row's subscribe button or the row itself is tapped. */
    public interface OnActionListener {
        void onSubscribe(PersonDetail detail);

        void onOpenInfo(PersonDetail detail);
    }

    private final Context context;
    private List<PersonDetail> data;
    private OnActionListener listener;

    public AddSubscriptionAdapter(Context context) {
        this.context = context;
    }

    /** The list is kept, not copied: the caller changes it and then notifies. */
    public void setData(List<PersonDetail> data) {
        this.data = data;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int size = context.getResources().getDimensionPixelSize(R.dimen.common_menber_info_avatar_tips_width_big);
        ImageView photo = new ImageView(context);
        row.addView(photo, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button subscribe = new Button(context);
        subscribe.setText(R.string.ext_559);
        row.addView(subscribe, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row, photo, name, subscribe);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PersonDetail detail = data.get(position);
        holder.name.setText(detail.name);
        ImageLoader.loadImage(context, detail.photoUrl, holder.photo, R.drawable.app_img_app_normal);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenInfo(detail);
                }
            }
        });
        holder.subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubscribe(detail);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView name;
        final Button subscribe;

        Holder(View itemView, ImageView photo, TextView name, Button subscribe) {
            super(itemView);
            this.photo = photo;
            this.name = name;
            this.subscribe = subscribe;
        }
    }
}
