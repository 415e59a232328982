package imageedit;

import android.graphics.Bitmap;

/**
 * Format the image editor saves in.
 */
public final class ImageFormats {
    public static final Bitmap.CompressFormat IMAGE_FORMAT = Bitmap.CompressFormat.JPEG;
}
