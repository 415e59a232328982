package qrcore;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvonex.qrcode.ProcessType;

/**
 * A QR/bar code decoding engine. Both calls return the decoded symbols, or null when none was found.
 */
public interface QRDecoder {

    /**
     * Decodes a camera preview frame of 8-bit luminance bytes, width * height long.
     */
    QRResult[] decode(Context context, ProcessType processType, byte[] translateData,
                      int width, int height, DecodeParams decoder);

    /**
     * Decodes a bitmap, e.g. a picture picked from the gallery.
     */
    QRResult[] decodeBitmap(Context context, ProcessType processType, Bitmap bitmap);
}
