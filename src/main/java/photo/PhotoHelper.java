package photo;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.activity.PhotoFilterActivity;

import java.util.ArrayList;

/**
 * Opens a photo just taken with the camera in the photo screen, whose result (request code 5)
 * sends it.
 */
public final class PhotoHelper {

    private static final int REQUEST_PHOTO_FILTER = 5;

    private PhotoHelper() {
    }

    public static void open(Activity activity, String photoPath, int rotateDegree) {
        ImageUrl photo = new ImageUrl(photoPath);
        photo.setThumbUrl(photoPath);
        photo.setRotateDegree(rotateDegree);
        ArrayList<StatusAttachment> photos = new ArrayList<>();
        photos.add(photo);
        Intent intent = new Intent(activity, PhotoFilterActivity.class);
        intent.putExtra("sl", photos);
        activity.startActivityForResult(intent, REQUEST_PHOTO_FILTER);
    }
}
