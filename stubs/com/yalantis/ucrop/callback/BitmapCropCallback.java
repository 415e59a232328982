// A stand-in for uCrop (com.yalantis.ucrop): the served 2.2.0 calls back without the crop offsets.
package com.yalantis.ucrop.callback;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Told where the cropped image was saved, where the crop starts in the source and its size.
 */
public interface BitmapCropCallback {

    void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(@NonNull Throwable t);
}
