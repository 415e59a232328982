package transformations;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Scales the image to fill the target size and crops what lies outside (Glide's centre-crop).
 */
public class CenterCropTransformation extends CenterCrop {

    public CenterCropTransformation(Context context) {
        super(context);
    }
}
