package com.galvonex.face.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.opencv.core.Mat;

/**
 * The camera view of the liveness screen. Its frames come from OpenCV's camera as Mat, each handed
 * to the CameraFrameListener; the last frame shown is kept as cacheBitmap. With OpenCV's stand-in
 * no frame arrives.
 */
public class LiveCameraView extends SurfaceView {

    public interface CameraFrameListener {
        Mat onCameraFrame(Mat mat);
    }

    private int cameraIndex;
    private int maxWidth;
    private int maxHeight;
    private CameraFrameListener frameListener;
    private boolean enabled;
    private boolean paused;
    private Bitmap cacheBitmap;

    public LiveCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The camera to use; 98 is the front camera, as in OpenCV's CameraBridgeViewBase. */
    public void setCameraIndex(int index) {
        cameraIndex = index;
    }

    public void setMaxFrameSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void setCameraFrameListener(CameraFrameListener listener) {
        frameListener = listener;
    }

    public void enableView() {
        enabled = true;
    }

    public void disableView() {
        enabled = false;
    }

    /** Frames still reach the listener, but the view keeps showing the last one. */
    public void pausePreview() {
        paused = true;
    }

    public void resumePreview() {
        paused = false;
    }

    public Bitmap getCacheBitmap() {
        return cacheBitmap;
    }
}
