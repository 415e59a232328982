package com.galvonex.mediapicker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * One picture page of the gallery.
 */
public class MPTouchImageView extends ImageView {

    public MPTouchImageView(Context context) {
        super(context);
    }

    /** The bitmap shown, or null while none is loaded. */
    public Bitmap getImageBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
