/*
 * Runs a full-screen front-camera screen for enrolling a face. An optional guide comes first, then
 * the user captures a photo from the bottom action button, and a confirm dialog hands the saved
 * photo to FaceEnrollViewModel. The camera opens only after the preview view has been laid out and
 * camera permission is held, so its measured size can size the camera preview. The view model's
 * result LiveData drives the status layout, and a success finishes the activity with the result
 * after a short delay. capturedPhotoPath and cameraController are shared by the capture, retake
 * and destroy paths.
 */
package com.galvonex.face.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.face.manager.FaceEnrollConfig;
import com.galvonex.face.util.ScreenOrientationListener;
import com.galvonex.face.viewmodel.FaceEnrollViewModel;
import com.galvonex.face.widget.view.EnrollGuideLayout;
import com.galvonex.face.widget.view.EnrollStatusLayout;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.RxUtils;

import facehelper.ResultCallback;

import files.FilePathUtils;
import ij.MainHandler;
import screen.ScreenUtils;

import db.DensityUtils;
import db.ResourceUtils;
import db.ToastUtils;

import logging.Logger;

import face.anim;
import face.drawable;
import face.id;
import face.layout;
import face.string;

import facecamera.CameraCallback;
import facecamera.CameraController;
import facecamera.PhotoSaver;

import facehelper.FaceDialogs;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import permission.PermissionCallback;
import permission.PermissionUtils;

import statusbar.StatusBarUtils;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

/**
 * 人脸录入
 */
public class FaceEnrollActivity extends MelveNixFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener,
        PermissionCallback, SurfaceHolder.Callback, View.OnClickListener {
    private SurfaceView previewView;
    private TextView cancelButton;
    private TextView actionButton;
    private CameraController cameraController;
    private EnrollGuideLayout guideLayout;
    private EnrollStatusLayout statusLayout;
    private ScreenOrientationListener orientationListener;
    /**
     * Pending photo-save subscription from processPhoto, disposed in onDestroy.
     */
    private Disposable processingTask;
    private FaceEnrollViewModel viewModel;
    /**
     * Path written by the last save, used by retakePicture to delete the old photo; deleting the
     * file does not clear it.
     */
    private String capturedPhotoPath;
    /**
     * showGuideIfNeeded sets it during onCreate and the first onResume clears it, so that resume
     * does not start the preview; later resumes restart a stopped preview.
     */
    private boolean skipGuide;
    /**
     * Stays null when the launching intent carries no config; showGuideIfNeeded and isNewCloudAtt
     * treat null as guide off and the old button style.
     */
    private FaceEnrollConfig enrollConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Keeps the screen on and hides the status bar for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(layout.act_face_enroll);
        StatusBarUtils.setTranslucentStatus(this);
        // readConfig runs first because initViews (through updateActionButton) and
        // showGuideIfNeeded both read enrollConfig.
        readConfig();
        observeViewModel();
        initViews();
        showGuideIfNeeded();
    }

    @Override
    protected void onDestroy() {
        // The camera is released and any pending save disposed before teardown, so a save that
        // finishes late does not deliver its result into a destroyed activity.
        releaseCamera();
        disposeTask();
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        // Removed on the first call so the camera is opened once; by then previewView has a
        // measured size, which openCamera passes to the controller.
        previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            // onPermissionGranted matches this request code before opening the camera; on denial
            // only a log is written and the camera stays closed.
            requestPermission(0x1001, this, Manifest.permission.CAMERA);
        } else {
            openCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 首次进入时不重启预览
        if (skipGuide) {
            skipGuide = false;
        } else if (cameraController != null && cameraController.isPreviewStopped()) {
            cameraController.startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.e("yzj_face", "camera preview surface created.");
        // Orientation is tracked only while the preview surface exists; onPictureTaken reads its
        // current angle.
        orientationListener.enable();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.e("yzj_face", "camera preview surface changed.");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.e("yzj_face", "camera preview surface destroyed.");
        orientationListener.disable();
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> grantedPermissions) {
        if (requestCode == 0x1001) {
            openCamera();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
        Logger.e("yzj_face", "on request permission result failed.");
    }

    @Override
    public boolean shouldShowRationale() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so every exit, including the delayed finish on success, uses
        // the hold and top-to-bottom slide-out transition.
        overridePendingTransition(anim.hold, anim.anim_top_to_bottom_out);
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by identity; clicks from other views are ignored.
        if (view == cancelButton) {
            finish();
        } else if (view == actionButton) {
            handleActionClick();
        }
    }

    /**
     * 处理底部按钮点击
     */
    private void handleActionClick() {
        // The action is picked by comparing the button's current label with three string
        // resources; a label that matches none of them does nothing.
        String actionText = actionButton.getText().toString();
        if (TextUtils.equals(ResourceUtils.getString(string.face_btn_enroll_now), actionText)) {
            guideLayout.startEnroll();
        } else if (TextUtils.equals(ResourceUtils.getString(string.face_btn_capture_register), actionText)) {
            captureForEnroll();
        } else if (TextUtils.equals(ResourceUtils.getString(string.face_btn_capture_again), actionText)) {
            // The status layout is reset before the old photo is deleted and the preview
            // restarted.
            statusLayout.reset();
            retakePicture();
        }
    }

    private void captureForEnroll() {
        capture();
    }

    /**
     * Saves the captured bytes as a photo through RxUtils and sends the outcome to
     * handlePhotoResult; a save error is turned into an empty path, so both kinds of failure end
     * in the same toast.
     */
    public void processPhoto(final byte[] data, final int cameraRotation,
                             final boolean isFront,
                             final int screenAngle) {
        Logger.e("yzj_face", "enroll photo capture:screenAngle =" + screenAngle + ",cameraRotation=" + cameraRotation);
        processingTask = RxUtils.subscribeWithError(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // 保存原始人脸图片
                String photoPath = PhotoSaver.savePhoto(true, data, cameraRotation,
                        true, !isFront, null);
                // Remembered so retakePicture can delete this file later.
                capturedPhotoPath = photoPath;
                // A null path becomes an empty string because RxJava 2 rejects null items;
                // handlePhotoResult treats empty as failure.
                emitter.onNext(photoPath == null ? "" : photoPath);
                emitter.onComplete();
            }
        }, new Consumer<String>() {
            @Override
            public void accept(String photoPath) throws Exception {
                handlePhotoResult(photoPath);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.e("yzj_face", "save photo failed: " + throwable.getMessage());
                handlePhotoResult("");
            }
        });
    }

    /**
     * 照片保存结果
     *
     * @param photoPath 照片路径
     */
    private void handlePhotoResult(final String photoPath) {
        // Empty means the save failed or gave no path: a toast is shown and no confirm dialog
        // opens.
        if (TextUtils.isEmpty(photoPath)) {
            ToastUtils.show(this, string.face_take_picture_error);
            return;
        }

        FaceDialogs.showPhotoDialog(this, photoPath, new ResultCallback() {
            @Override
            public void onResult(int code) {
                // CONFIRM submits the photo to the view model and shows loading. RETAKE deletes
                // the file, rescans it so the media store drops it, and restarts the preview. Any
                // other code leaves the screen as it is.
                if (code == FaceDialogs.CONFIRM) {
                    viewModel.confirmPhoto(photoPath);
                    statusLayout.showLoading();
                } else if (code == FaceDialogs.RETAKE) {
                    FilePathUtils.deleteFile(photoPath);
                    MediaFileUtils.scanMediaFile(photoPath);
                    cameraController.restartPreview();
                }
            }
        });
    }

    /**
     * 读取传入的参数
     */
    private void readConfig() {
        Intent intent = getIntent();
        // Without the extra, enrollConfig keeps its null default.
        if (intent != null && intent.getSerializableExtra("EXTRA_FACE_ENROLL_CONFIG") != null) {
            // 解析intent配置
            enrollConfig = (FaceEnrollConfig) ResourceUtils.cast(intent.getSerializableExtra("EXTRA_FACE_ENROLL_CONFIG"));
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        CameraCallback cameraCallback = new CameraCallback() {
            // Only logs the opened size and the preview size chosen in the camera parameters.
            @Override
            public void onCameraOpened(Camera camera, int width, int height, boolean isFront) {
                Logger.e("yzj_face", "onCameraOpened: " + width + "  " + height + " " + isFront);
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = parameters.getPreviewSize();
                Logger.e("yzj_face", "onCameraOpened preview height=" + size.height + ",width =" + size.width);
            }

            @Override
            public void onPreviewFrame(byte[] bytes, Camera camera) {
            }

            @Override
            public void onPictureTaken(byte[] data, int cameraRotation, boolean isFront) {
                // The screen angle is sampled when the picture arrives, not when the button was
                // pressed.
                Logger.e("yzj_face", "take picture: cameraRotation=" + cameraRotation + ",screenAngle=" + orientationListener.getAngle());
                processPhoto(data, cameraRotation, isFront, orientationListener.getAngle());
            }

            @Override
            public void onCameraClosed() {
                Logger.e("yzj_face", "onCameraClosed: ");
            }

            @Override
            public void onCameraError(Exception e) {
                Logger.e("yzj_face", "onCameraError: " + e.getMessage());
            }
        };

        // Built from the preview view's measured size, which is why openCamera waits for the first
        // global layout; display rotation and the front-facing camera are fixed at build time.
        cameraController = new CameraController.Builder()
                // SurfaceView大小
                .setPreviewSize(new Point(
                        previewView.getMeasuredWidth(),
                        previewView.getMeasuredHeight()))
                .setRotation(getWindowManager().getDefaultDisplay().getRotation())
                .setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setFlash(false).setPreviewView(previewView)
                .setAutoFocus(true)
                .setCallback(cameraCallback).build();
        // The size listener reshapes previewView through adjustPreviewSize; the controller is
        // opened before the preview is started.
        cameraController.setPreviewSizeListener((size, screenWidth, screenHeight) -> adjustPreviewSize(size, screenWidth, screenHeight)).open();

        // 开始预览
        cameraController.startPreview();
    }

    /**
     * 订阅录入结果
     */
    private void observeViewModel() {
        viewModel = FaceEnrollViewModel.getInstance(this);
        viewModel.getResult().observe(this, new Observer<FaceEnrollWrapper>() {
            @Override
            public void onChanged(FaceEnrollWrapper wrapper) {
                // On success the status shows success and the activity finishes after a delay; on
                // failure the error code is shown and the screen stays open.
                if (wrapper.success) {
                    statusLayout.showSuccess();
                    finishWithResult(wrapper);
                } else {
                    statusLayout.showError(wrapper.errCode);
                }
            }
        });
    }

    /**
     * 修正录入界面
     *
     * @param size   照片尺寸
     * @param width  相机预览宽度
     * @param height 相机预览高度
     */
    private void adjustPreviewSize(Camera.Size size, int width, int height) {
        // Example: a 640x480 picture with width and height both 1080 on a 1080 px wide screen
        // gives ratio 640/480 ≈ 1.333, realWidth 1440 and realHeight 1080, so the view becomes
        // 1080 wide and 1440 tall with topMargin 216 - (1440 - 1080) / 2 = 36.
        int pictureWidth = Math.min(size.width, size.height);
        int pictureHeight = Math.max(size.width, size.height);
        int screenWidth = ScreenUtils.getScreenWidth();

        // The base top offset is 20% of the screen width; it is then reduced by half the
        // difference between the long and short sides, which can make it negative.
        int topMargin = Math.round(screenWidth * 0.2f);
        float felxRatio = (float) pictureHeight / pictureWidth;
        int realWidth = width;
        int realHeight = height;
        if (felxRatio >= 1) {
            realWidth = Math.round(realHeight * felxRatio);
        } else {
            realHeight = Math.round(realWidth * felxRatio);
        }

        int maxSize = Math.max(realHeight, realWidth);
        int minSize = Math.min(realHeight, realWidth);
        int resultMargin = topMargin - (maxSize - minSize) / 2;

        // Width always gets the shorter and height the longer of the scaled pair, so the view
        // stays portrait-shaped.
        if (previewView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewView
                    .getLayoutParams();
            params.topMargin = resultMargin;
            params.width = minSize;
            params.height = maxSize;
            previewView.setLayoutParams(params);
        }
    }

    /**
     * 重新拍照
     */
    public void retakePicture() {
        // Expects the camera to be open, since cameraController is used here without a null check.
        deleteCapturedFile();
        cameraController.restartPreview();
    }

    /**
     * 拍照
     */
    public void capture() {
        // Does nothing before the camera has been opened (permission or layout still pending) or
        // after it has been released.
        if (cameraController != null) {
            cameraController.takePicture();
        }
    }

    /**
     * 释放相机
     */
    private void releaseCamera() {
        if (cameraController != null) {
            cameraController.release();
            // Cleared so capture and onResume skip the released controller.
            cameraController = null;
        }
    }

    /**
     * 显示录入提示
     */
    public void showGuideIfNeeded() {
        // Set before the config check, so the first onResume skips the preview start even when no
        // guide is shown.
        skipGuide = true;

        if (enrollConfig == null || !enrollConfig.showGuide) {
            return;
        }

        guideLayout.show();
    }

    /**
     * 释放任务
     */
    public void disposeTask() {
        if (processingTask != null && !processingTask.isDisposed()) {
            processingTask.dispose();
        }
    }

    private void finishWithResult(final FaceEnrollWrapper wrapper) {
        // The 650 ms delay keeps the success state visible before the activity returns RESULT_OK
        // with the wrapper under EXTRA_FACE_ENROLL_RESULT.
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_FACE_ENROLL_RESULT", wrapper);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 650);
    }

    /**
     * 删除图片
     */
    private void deleteCapturedFile() {
        // A null or empty path means nothing has been saved yet, so nothing is deleted.
        if (!TextUtils.isEmpty(capturedPhotoPath)) {
            FilePathUtils.deleteFile(capturedPhotoPath);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        previewView = findViewById(id.previewView);
        SurfaceHolder surfaceHolder = previewView.getHolder();
        // Camera preview needed the push-buffer surface type on old platform versions; newer ones
        // set it automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        // The first layout pass triggers onGlobalLayout, which requests permission or opens the
        // camera once sizes are known.
        previewView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        orientationListener = new ScreenOrientationListener(this);

        cancelButton = findViewById(id.btnCancel);
        guideLayout = findViewById(id.enrollGuideLayout);

        statusLayout = findViewById(id.enrollProgressLayout);
        actionButton = findViewById(id.btnAction);

        // The guide and status layouts get the same two buttons.
        statusLayout.bindButtons(actionButton, cancelButton);
        guideLayout.bindButtons(actionButton, cancelButton);

        // 底部按钮样式
        updateActionButton();

        cancelButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    /**
     * 是否为新云考勤
     *
     * @return true 新云考勤，false 老云考勤
     */
    public boolean isNewCloudAtt() {
        return enrollConfig != null && enrollConfig.isNewCloudATT;
    }

    private void updateActionButton() {
        // New cloud attendance uses a 64dp-tall button with 24dp side margins and the inner attend
        // selector; otherwise the button is 60dp tall with 82dp margins and the round blue
        // selector.
        boolean newCloudAtt = isNewCloudAtt();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();
        params.height = DensityUtils.dp2px(this, newCloudAtt ? 64 : 60);
        params.leftMargin = DensityUtils.dp2px(this, newCloudAtt ? 24 : 82);
        params.rightMargin = DensityUtils.dp2px(this, newCloudAtt ? 24 : 82);
        actionButton.setLayoutParams(params);
        actionButton.setBackgroundResource(newCloudAtt
                ? drawable.selector_attend_btn_state_inner
                : drawable.biz_face_btn_circle_blue_select);
    }
}
