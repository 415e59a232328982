package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.yhej.yzj.R;

/**
 * One page dot of the emotion panel indicator.
 */
public class EmotionIndicatorViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;

    public EmotionIndicatorViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.emotion_indicator_image);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
