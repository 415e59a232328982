package facecamera;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Opens a camera (android.hardware.Camera), shows its preview on a SurfaceView and takes
 * pictures, reporting to a CameraCallback.
 */
public class CameraController {

    /** Told the chosen preview size before the preview starts, to fit the view to it. */
    public interface PreviewSizeListener {
        void onPreviewSize(Camera.Size size, int width, int height);
    }

    private Point previewSize;
    private int rotation;
    private int facing;
    private boolean flash;
    private boolean autoFocus;
    private boolean continuous;
    private SurfaceView previewView;
    private CameraCallback callback;
    private PreviewSizeListener sizeListener;
    private Camera camera;
    private int cameraRotation;
    private boolean previewing;

    public CameraController setPreviewSizeListener(PreviewSizeListener listener) {
        sizeListener = listener;
        return this;
    }

    /** Opens the camera of the chosen facing; a failure goes to onCameraError. */
    public void open() {
        try {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    id = i;
                    break;
                }
            }
            camera = Camera.open(id);
            Camera.getCameraInfo(id, info);
            int degrees = rotation * 90;
            cameraRotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(cameraRotation);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = bestSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> modes = parameters.getSupportedFocusModes();
            String mode = continuous ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                    : autoFocus ? Camera.Parameters.FOCUS_MODE_AUTO : null;
            if (mode != null && modes != null && modes.contains(mode)) {
                parameters.setFocusMode(mode);
            }
            if (flash) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            }
            camera.setParameters(parameters);
            if (sizeListener != null && size != null) {
                sizeListener.onPreviewSize(size, previewSize.x, previewSize.y);
            }
            camera.setPreviewCallback((data, cam) -> callback.onPreviewFrame(data, cam));
            callback.onCameraOpened(camera, previewSize.x, previewSize.y, isFront());
        } catch (RuntimeException e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            callback.onCameraError(e);
        }
    }

    public void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(previewView.getHolder());
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            callback.onCameraError(e);
        }
    }

    public boolean isPreviewStopped() {
        return camera != null && !previewing;
    }

    public void restartPreview() {
        if (camera != null) {
            camera.stopPreview();
            previewing = false;
            startPreview();
        }
    }

    /** Takes a picture; the preview stops until restartPreview. */
    public void takePicture() {
        if (camera == null || !previewing) {
            return;
        }
        previewing = false;
        camera.takePicture(null, null, (data, cam) -> callback.onPictureTaken(data, cameraRotation, isFront()));
    }

    public void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
            callback.onCameraClosed();
        }
    }

    private boolean isFront() {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** The supported size whose long/short ratio is nearest the view's. */
    private Camera.Size bestSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float want = (float) Math.max(previewSize.x, previewSize.y) / Math.max(1, Math.min(previewSize.x, previewSize.y));
        Camera.Size best = sizes.get(0);
        for (Camera.Size s : sizes) {
            float ratio = (float) Math.max(s.width, s.height) / Math.min(s.width, s.height);
            float bestRatio = (float) Math.max(best.width, best.height) / Math.min(best.width, best.height);
            if (Math.abs(ratio - want) < Math.abs(bestRatio - want)) {
                best = s;
            }
        }
        return best;
    }

    public static class Builder {
        private final CameraController controller = new CameraController();

        public Builder setPreviewSize(Point size) {
            controller.previewSize = size;
            return this;
        }

        /** One of the Surface.ROTATION_* values of the display. */
        public Builder setRotation(int rotation) {
            controller.rotation = rotation;
            return this;
        }

        public Builder setCameraFacing(int facing) {
            controller.facing = facing;
            return this;
        }

        public Builder setFlash(boolean flash) {
            controller.flash = flash;
            return this;
        }

        public Builder setPreviewView(SurfaceView view) {
            controller.previewView = view;
            return this;
        }

        public Builder setAutoFocus(boolean autoFocus) {
            controller.autoFocus = autoFocus;
            return this;
        }

        public Builder setContinuous(boolean continuous) {
            controller.continuous = continuous;
            return this;
        }

        public Builder setCallback(CameraCallback callback) {
            controller.callback = callback;
            return this;
        }

        public CameraController build() {
            return controller;
        }
    }
}
