/*
 * Collects face-recognition options in a FaceRecognizeConfig through chained setters, then starts
 * one of two recognition screens with that config as an intent extra. Setters only store values,
 * and everything is read at launch, so their order does not matter. Instances come only from
 * from(), and the config is created in the constructor.
 */
package face.navigation;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.face.data.SignWaterMark;
import com.galvonex.face.manager.FaceRecognizeConfig;
import com.galvonex.face.ui.FaceRecognizeActV2;
import com.galvonex.face.ui.FaceRecognizeActivity;

import java.io.Serializable;

import app.resources.AnimRes;

/**
 * 人脸识别
 */
public class FaceRecognizeLauncher {
    private FaceRecognizeConfig config;
    private Activity activity;

    private FaceRecognizeLauncher(Activity activity) {
        this.activity = activity;
        config = new FaceRecognizeConfig();
    }

    public void launch(int requestCode) {
        // Only isLiveNessCheck picks the screen: true opens FaceRecognizeActV2 and false opens
        // FaceRecognizeActivity.
        Intent intent = new Intent(activity, config!=null&&config.isLiveNessCheck?FaceRecognizeActV2.class:FaceRecognizeActivity.class);
        intent.putExtra("EXTRA_FACE_RECOGNIZE_CONFIG", config);
        // -1 means no result is expected; any other code is passed to startActivityForResult.
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
        activity.overridePendingTransition(AnimRes.anim_bottom_top_in, AnimRes.hold);
    }

    public static FaceRecognizeLauncher from(Activity activity) {
        return new FaceRecognizeLauncher(activity);
    }

    /**
     * The value travels inside the config's intent extra, so it must itself be serializable for
     * the extra to be written.
     */
    public FaceRecognizeLauncher setInParams(Serializable inParams) {
        config.inParams = inParams;
        return this;
    }

    public FaceRecognizeLauncher setDirectAttend(boolean directAttend) {
        config.isDirectAttend = directAttend;
        return this;
    }

    public FaceRecognizeLauncher setLiveNessCheck(boolean isLiveNessCheck) {
        config.isLiveNessCheck = isLiveNessCheck;
        return this;
    }

    public FaceRecognizeLauncher setNewCloudATT(boolean newCloudATT) {
        config.isNewCloudATT = newCloudATT;
        return this;
    }

    public FaceRecognizeLauncher setWaterMark(SignWaterMark waterMark) {
        config.waterMark = waterMark;
        return this;
    }

    public FaceRecognizeLauncher setVerifyTimeout(long verifyTimeout) {
        config.verifyTimeout = verifyTimeout;
        return this;
    }
}
