/*
 * Grid cell for a video file. bindItem shows the duration with an mm:ss pattern and loads a
 * thumbnail from a file URI built from the path. updateCheckState shows a tick in single-type mode
 * and the selection order otherwise. Clicks on the cell and the select area go to separate
 * listener methods, with the item taken from the itemView tag under tag_media_item_data.
 */
package com.galvonex.mediapicker.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.utils.ImageUriUtils;

import app.resources.DrawableRes2;
import app.resources.IdRes2;

import timeutil.TimeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import listener.MediaItemListener;

import image.ImageLoader;

public class MPVideoVHolder extends BaseMpVHolder<BMediaFile> {

    public ImageView picView, checkIcon;
    public View rootView, selectArea;
    public TextView countText, durationText;

    private MediaItemListener listener;
    /**
     * When true the check views are hidden at construction and updateCheckState returns at once.
     */
    private boolean hideCheck;

    public MPVideoVHolder(@NonNull View itemView, MediaItemListener listener, boolean hideCheck) {
        super(itemView);
        this.listener = listener;
        this.hideCheck = hideCheck;
        picView = itemView.findViewById(IdRes2.ivPic);
        checkIcon = itemView.findViewById(IdRes2.ivCheck);
        rootView = itemView.findViewById(IdRes2.rootLayout);
        selectArea = itemView.findViewById(IdRes2.rlSelect);
        countText = itemView.findViewById(IdRes2.tvCheck);
        durationText = itemView.findViewById(IdRes2.tvDuration);

        selectArea.setOnClickListener(this);
        rootView.setOnClickListener(this);

        if (hideCheck) {
            checkIcon.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setItemSize(int[] itemSize) {
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.width = itemSize[0];
        params.height = itemSize[1];
        rootView.setLayoutParams(params);
    }

    @Override
    public void updateCheckState(boolean singleType, boolean isChecked, int index) {
        if (hideCheck) return;
        // Single-type mode hides the count badge and shows the tick icon.
        if (singleType) {
            countText.setVisibility(View.GONE);
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(isChecked ? DrawableRes2.common_select_check : DrawableRes2.common_select_uncheck);
        } else {
            // Otherwise a checked item shows its order, e.g. index 3 gives 3 on the checked
            // background, and an unchecked item gets empty text. Visibility is left untouched.
            if (isChecked) {
                countText.setText(String.valueOf(index));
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
    void bindItem(BMediaFile bMediaFile) {
        // A new SimpleDateFormat with pattern mm:ss and Locale.CHINA is created on every bind and
        // handed to TimeUtils.formatDuration with the file's duration.
        durationText.setText(TimeUtils.formatDuration(bMediaFile.getDuration(),
                new SimpleDateFormat("mm:ss", Locale.CHINA)));
        // The path is wrapped in a File and turned into a URI by ImageUriUtils before loading,
        // unlike the image cell, which passes the path string.
        ImageLoader.loadImageUri(itemView.getContext(), ImageUriUtils.toUri(new File(bMediaFile.getPath())), picView,
                DrawableRes2.image_default_pic, DrawableRes2.dm_img_forpic_default_mp);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            BMediaFile itemData = (BMediaFile) itemView.getTag(IdRes2.tag_media_item_data);

            if (v == rootView) {
                listener.onItemClick(itemData, getAdapterPosition(), v);
            } else if (v == selectArea) {
                listener.onCheckClick(itemData, getAdapterPosition(), v, this);
            }

        }
    }


}
