/*
 * Builds a FaceEnrollConfig through chained setters and starts FaceEnrollActivity with it as an
 * intent extra. Instances come only from from(), since the constructor is private. Options not set
 * keep FaceEnrollConfig's defaults.
 */
package face.navigation;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.face.manager.FaceEnrollConfig;
import com.galvonex.face.ui.FaceEnrollActivity;

import app.resources.AnimRes;

/**
 * 录入人脸
 */
public class FaceEnrollLauncher {
    private FaceEnrollConfig config;
    private Activity activity;

    private FaceEnrollLauncher(Activity activity) {
        this.activity = activity;
        config = new FaceEnrollConfig();
    }

    public void launch(int requestCode) {
        Intent intent = new Intent(activity, FaceEnrollActivity.class);
        intent.putExtra("EXTRA_FACE_ENROLL_CONFIG", config);
        // A requestCode of -1 starts without expecting a result; any other value uses
        // startActivityForResult.
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
        // The transition is applied after the start call so it affects the screen just launched.
        activity.overridePendingTransition(AnimRes.anim_bottom_top_in, AnimRes.hold);
    }

    public static FaceEnrollLauncher from(Activity activity) {
        return new FaceEnrollLauncher(activity);
    }

    public FaceEnrollLauncher setShowGuide(boolean showGuide) {
        config.showGuide = showGuide;
        return this;
    }

    public FaceEnrollLauncher setNewCloudATT(boolean newCloudATT) {
        config.isNewCloudATT = newCloudATT;
        return this;
    }

}
