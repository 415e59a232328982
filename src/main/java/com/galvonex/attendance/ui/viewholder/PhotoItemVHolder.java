/*
 * Holder for one existing photo in the grid: it loads the photo's local file as a rounded image
 * and forwards taps on the image or the delete button to the listener. The photo handed to the
 * listener is read from a tag on the item view, not from the bound data, so a click passes
 * whatever object is stored under that tag id, or null if none is set.
 */
package com.galvonex.attendance.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galvonex.attendance.data.external.PhotoUrl;

import appcontext.AppContextHolder;

import db.DensityUtils;

import image.ImageLoader;

import listener.PhotoActionListener;

import res.IdRes;
import res.ShortcutIcons;

public class PhotoItemVHolder extends BasePhotoVHolder<PhotoUrl> {
    private final ImageView photoView;
    private final View deleteView;
    private final PhotoActionListener listener;

    public PhotoItemVHolder(@NonNull View itemView, PhotoActionListener listener, PhotoListProvider<PhotoUrl> photoListProvider) {
        super(itemView, photoListProvider);
        this.listener = listener;
        photoView = itemView.findViewById(IdRes.ivPhoto);
        deleteView = itemView.findViewById(IdRes.rfl_delete);
        photoView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    void bindData(PhotoUrl data) {
        // A null item leaves the image untouched, so this recycled holder may still show a photo
        // from an earlier binding.
        if (data != null) {
            Context context = itemView.getContext();
            String localPath = data.getLocalPath();
            ImageLoader.loadRoundedImage(context, localPath, photoView, ShortcutIcons.image_default_pic, ShortcutIcons.image_default_pic,
                    DensityUtils.dp2px(AppContextHolder.getContext(), 8.0F));
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        PhotoUrl photo = (PhotoUrl) itemView.getTag(IdRes.tag_sa_photo_item_data);
        if (v == photoView) {
            listener.onPhotoClick(photo, getAdapterPosition(), v);
        } else if (v == deleteView) {
            listener.onPhotoDelete(photo, getAdapterPosition());
        }
    }
}
