package facecamera;

import android.hardware.Camera;

/**
 * Events of the camera a CameraController drives.
 */
public interface CameraCallback {
    void onCameraOpened(Camera camera, int width, int height, boolean isFront);

    void onPreviewFrame(byte[] bytes, Camera camera);

    /** A picture as JPEG bytes, with the rotation it must be turned by to stand upright. */
    void onPictureTaken(byte[] data, int cameraRotation, boolean isFront);

    void onCameraClosed();

    void onCameraError(Exception e);
}
