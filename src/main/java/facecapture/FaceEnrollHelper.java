package facecapture;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts face enrollment; its result (EXTRA_FACE_ENROLL_RESULT) returns under requestCode.
 */
public class FaceEnrollHelper {

    /** The enrollment screen, named so this helper does not need the face engine to build. */
    static final String ENROLL_SCREEN = "com.galvonex.face.ui.FaceEnrollActivity";

    public static void startEnroll(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent().setClassName(activity, ENROLL_SCREEN), requestCode);
    }
}
