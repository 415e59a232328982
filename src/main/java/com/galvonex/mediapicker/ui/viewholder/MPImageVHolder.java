/*
 * Grid cell for an image file. bindItem loads the thumbnail, loading it as a GIF and showing its
 * mask when the mime is image/gif, and updateCheckState shows either a single tick or a numbered
 * badge. Clicks on the cell and on the select area go to separate listener methods. The clicked
 * item is read from the itemView tag under tag_media_item_data, not from the bound file, so that
 * tag must hold the current BMediaFile.
 */
package com.galvonex.mediapicker.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvonex.mediapicker.bean.BMediaFile;

import app.resources.DrawableRes2;
import app.resources.IdRes2;

import java.util.HashMap;

import listener.MediaItemListener;

import image.ImageLoader;

public class MPImageVHolder extends BaseMpVHolder<BMediaFile> {

    public ImageView picView;
    public ImageView checkIcon;
    public View rootView;
    public View selectArea;
    public TextView countText;
    public View gifMask;
    /**
     * Set once at construction; when true the check views are gone and updateCheckState does
     * nothing.
     */
    private boolean hideCheck;

    MediaItemListener listener;

    HashMap<String, String> extraData;

    public MPImageVHolder(@NonNull View itemView, MediaItemListener listener, boolean hideCheck) {
        super(itemView);
        this.listener = listener;
        this.hideCheck = hideCheck;
        picView = itemView.findViewById(IdRes2.ivPic);
        checkIcon = itemView.findViewById(IdRes2.ivCheck);
        rootView = itemView.findViewById(IdRes2.rootLayout);
        selectArea = itemView.findViewById(IdRes2.rlSelect);
        countText = itemView.findViewById(IdRes2.tvCheck);
        gifMask = itemView.findViewById(IdRes2.maskGif);

        rootView.setOnClickListener(this);
        selectArea.setOnClickListener(this);

        if (hideCheck) {
            countText.setVisibility(View.GONE);
            checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    void bindItem(BMediaFile bMediaFile) {
        String path = bMediaFile.getPath();

        // Both branches set the mask visibility because a recycled holder may still show it from a
        // previous GIF.
        if ("image/gif".equals(bMediaFile.getMime())) {
            gifMask.setVisibility(View.VISIBLE);
            ImageLoader.loadGif(itemView.getContext(), path, picView, DrawableRes2.image_default_pic);
        } else {
            gifMask.setVisibility(View.GONE);
            ImageLoader.loadImage(itemView.getContext(), path, picView,
                    DrawableRes2.image_default_pic, DrawableRes2.dm_img_forpic_default_mp);
        }
    }

    @Override
    public void setExtraData(HashMap<String, String> extraData) {
        super.setExtraData(extraData);
        this.extraData = extraData;
    }

    @Override
    public void setItemSize(int[] itemSize) {
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.width = itemSize[0];
        params.height = itemSize[1];
        rootView.setLayoutParams(params);
    }

    @Override
    public void updateCheckState(boolean singleType, boolean isChecked, int checkIndex) {
        if (hideCheck) return;
        // Single-type mode shows only the tick icon and hides the count badge.
        if (singleType) {
            countText.setVisibility(View.GONE);
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(isChecked ? DrawableRes2.common_select_check : DrawableRes2.common_select_uncheck);
        } else {
            // Multi-select shows the selection order as a badge: checkIndex 2 gives 2 on the
            // checked background, and unchecked clears the text. Visibility is not changed here,
            // so it stays as the constructor or an earlier single-type call left it.
            if (isChecked) {
                countText.setText(String.valueOf(checkIndex));
                countText.setBackgroundResource(DrawableRes2.bg_theme_galley_checked_mp);
                checkIcon.setImageResource(DrawableRes2.common_select_check);
            } else {
                countText.setText("");
                countText.setBackgroundResource(DrawableRes2.bg_gallery_item_uncheck_mp);
                checkIcon.setImageResource(DrawableRes2.common_select_uncheck);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is cast to BMediaFile, so anything else stored under this key fails with
            // ClassCastException.
            BMediaFile itemData = (BMediaFile) itemView.getTag(IdRes2.tag_media_item_data);
            if (v == rootView) {
                listener.onItemClick(itemData, getAdapterPosition(), v);
            } else if (v == selectArea) {
                listener.onCheckClick(itemData, getAdapterPosition(), v, this);
            }
        }
    }
}
