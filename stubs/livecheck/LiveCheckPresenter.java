// Stand-in for the face liveness engine's presenter (a vendor SDK with native face detection that no
// registry serves). It has no detector: each startDetect reports one "no face" (4099) to the
// listener, which the screen shows as a detect failure; frames pass through unchanged.
package livecheck;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.opencv.core.Mat;

public class LiveCheckPresenter {
    /** Error code of a frame without a face. */
    public static final int NO_FACE = 4099;

    private final LiveCheckListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean detecting;

    public LiveCheckPresenter(Context context, Object cameraView, LiveCheckListener listener) {
        this.listener = listener;
    }

    public void startDetect() {
        detecting = true;
        handler.post(() -> {
            if (detecting) {
                listener.onFaceDetectFailed(NO_FACE);
            }
        });
    }

    public void stopDetect() {
        detecting = false;
    }

    public Mat processFrame(Mat frame) {
        return frame;
    }

    public void release() {
        stopDetect();
    }
}
