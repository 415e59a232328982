/*
 * Grid cell for the capture entry: it binds no media data, takes its width and height from
 * setItemSize and reports a click on its root layout to the listener with a null item.
 */
package com.galvonex.mediapicker.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galvonex.mediapicker.bean.BMediaFile;

import app.resources.IdRes2;

import listener.MediaItemListener;

public class MPCaptureVHolder extends BaseMpVHolder<BMediaFile> {

    private MediaItemListener listener;
    private View rootView;

    public MPCaptureVHolder(@NonNull View itemView, MediaItemListener listener) {
        super(itemView);

        this.listener = listener;
        rootView = itemView.findViewById(IdRes2.rootLayout);
        rootView.setOnClickListener(this);
    }

    @Override
    void bindItem(BMediaFile bMediaFile) {

    }

    @Override
    public void setItemSize(int[] itemSize) {
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // itemSize[0] is the width and itemSize[1] the height, so the array needs at least two
        // entries.
        params.width = itemSize[0];
        params.height = itemSize[1];
        rootView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored.
        if (v == rootView && listener != null) {
            listener.onItemClick(null, getAdapterPosition(), v);
        }
    }
}
