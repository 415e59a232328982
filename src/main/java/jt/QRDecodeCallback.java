package jt;

import androidx.annotation.NonNull;

/**
 * Told the codes found in a picture; called only when at least one was found.
 */
public interface QRDecodeCallback {
    void onResult(@NonNull QRDecodeResult result);
}
