package transformations;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.FitCenter;

/**
 * Scales the image to fit inside the target size, keeping its aspect ratio (Glide's fit-centre).
 */
public class FitCenterTransformation extends FitCenter {

    public FitCenterTransformation(Context context) {
        super(context);
    }
}
