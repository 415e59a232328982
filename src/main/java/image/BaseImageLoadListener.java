package image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told when an image requested through ImageLoader has been loaded into its view.
 */
public abstract class BaseImageLoadListener {

    /** imageUri: the requested image; view: the view it was loaded into; loadedImage: the image. */
    public abstract void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
