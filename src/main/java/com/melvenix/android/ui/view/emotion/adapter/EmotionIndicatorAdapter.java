/*
 * Draws the page indicator dots for an emotion pager. getItemCount returns whatever setCount was
 * given. The dot at selectedPosition gets the pressed drawable, and every other dot gets the
 * normal one.
 */
package com.melvenix.android.ui.view.emotion.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.viewholder.EmotionIndicatorViewHolder;
import com.yhej.yzj.R;

public class EmotionIndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int count = 0;

    /**
     * Starts at 0, so the first dot is highlighted before any page change.
     */
    private int selectedPosition = 0;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EmotionIndicatorViewHolder indicatorViewHolder = (EmotionIndicatorViewHolder) holder;
        if (position == selectedPosition) {
            indicatorViewHolder.getImageView().setImageResource(R.drawable.message_btn_display_press);
        } else {
            indicatorViewHolder.getImageView().setImageResource(R.drawable.message_btn_display_normal);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.emotion_indicator_item_layout, null);
        return new EmotionIndicatorViewHolder(view);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged for the dots to redraw, as
     * the pager's page-change listener does.
     */
    public void setSelectedPosition(int selectedPosition) {

        this.selectedPosition = selectedPosition;
    }
}
