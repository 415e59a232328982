// A stand-in for uCrop (com.yalantis.ucrop): the served 2.2.0 calls back without the crop offsets.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the source image and crops the largest centred area of the target aspect ratio out of
 * it, scaled down to the maximum result size, into the output uri. Gestures are not followed.
 */
public class GestureCropImageView extends ImageView {

    private Bitmap source;
    private Uri outputUri;
    private int maxResultX, maxResultY;
    private float targetAspectRatio;

    public GestureCropImageView(Context context) {
        super(context);
    }

    public void setImageUri(Uri imageUri, Uri outputUri) throws Exception {
        this.outputUri = outputUri;
        try (InputStream in = getContext().getContentResolver().openInputStream(imageUri)) {
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null) {
            throw new IOException("Cannot decode " + imageUri);
        }
        setImageBitmap(source);
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        maxResultX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        maxResultY = maxResultImageSizeY;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    /** Refits the image into the crop frame; the crop area is always the centred one here. */
    public void setImageToWrapCropBounds(boolean animate) {
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        try {
            int w = source.getWidth(), h = source.getHeight();
            if (targetAspectRatio > 0) {
                if (w > h * targetAspectRatio) {
                    w = Math.round(h * targetAspectRatio);
                } else {
                    h = Math.round(w / targetAspectRatio);
                }
            }
            int x = (source.getWidth() - w) / 2, y = (source.getHeight() - h) / 2;
            Bitmap cropped = Bitmap.createBitmap(source, x, y, w, h);
            float scale = 1f;
            if (maxResultX > 0 && maxResultY > 0) {
                scale = Math.min(1f, Math.min((float) maxResultX / w, (float) maxResultY / h));
            }
            if (scale < 1f) {
                cropped = Bitmap.createScaledBitmap(cropped, Math.round(w * scale), Math.round(h * scale), true);
            }
            try (OutputStream out = getContext().getContentResolver().openOutputStream(outputUri)) {
                cropped.compress(format, quality, out);
            }
            callback.onBitmapCropped(outputUri, x, y, cropped.getWidth(), cropped.getHeight());
        } catch (Exception e) {
            callback.onCropFailure(e);
        }
    }
}
