package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.yhej.yzj.R;

/**
 * A grid cell showing one character (bundled) emotion.
 */
public class CharEmotionItemViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;

    public CharEmotionItemViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.emotion_item_image);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
