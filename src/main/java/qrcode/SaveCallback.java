package qrcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Told how making a QR code picture ended.
 */
public interface SaveCallback {

    void onFail(@NonNull Exception e);

    void onSuccess(@NonNull Bitmap bitmap);
}
