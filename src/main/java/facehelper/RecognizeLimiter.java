package facehelper;

import com.galvonex.face.manager.FaceRecognizeConfig;

/**
 * The sign-in time limit of face recognition: the config's verifyTimeout, counted from the
 * start of recognition.
 */
public final class RecognizeLimiter {

    private RecognizeLimiter() {
    }

    public static boolean isLimited(FaceRecognizeConfig config, long startTime) {
        return config != null && config.verifyTimeout > 0 && startTime > 0
                && System.currentTimeMillis() - startTime > config.verifyTimeout;
    }
}
