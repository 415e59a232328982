package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yhej.yzj.R;

/**
 * A grid cell showing one gif expression with its name below.
 */
public class AssetsEmotionItemViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private final TextView nameView;

    public AssetsEmotionItemViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.emotion_item_image);
        nameView = itemView.findViewById(R.id.emotion_item_name);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getNameView() {
        return nameView;
    }
}
