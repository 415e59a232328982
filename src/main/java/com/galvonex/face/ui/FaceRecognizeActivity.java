/*
 * Runs a full-screen front-camera sign-in screen. Pressing the action button checks the network
 * and RecognizeLimiter, then takes a photo, which processPhoto saves with the config's watermark
 * and FaceCompareUtils compares. The result goes to RecognizeStatusLayout, and after 650 ms the
 * screen either finishes with RESULT_OK (also posting the result on EventBus) or deletes the photo
 * and restarts the preview for another try. The camera opens after the first layout pass once
 * camera permission is held. The busy flag spans one attempt, from the button press to the delayed
 * result or a save failure, and recognizeConfig picks between the old and new-cloud bottom bars.
 */
package com.galvonex.face.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.galvonex.face.data.FaceCompareData;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.face.manager.FaceRecognizeConfig;
import com.galvonex.face.util.ScreenOrientationListener;
import com.galvonex.face.widget.view.RecognizeStatusLayout;
import com.galvonex.utils.DisplayCutoutHelper;
import com.galvonex.utils.RxUtils;

import facehelper.ResultCallback;

import files.FilePathUtils;
import ij.MainHandler;
import util.NetworkUtils;

import compare.CompareCallback;
import compare.CompareResult;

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

import facecompare.FaceCompareUtils;

import facehelper.FaceDialogs;
import facehelper.RecognizeLimiter;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import permission.PermissionCallback;
import permission.PermissionUtils;

import statusbar.StatusBarUtils;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

/**
 * 人脸识别
 */
public class FaceRecognizeActivity extends MelveNixFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener,
        PermissionCallback, SurfaceHolder.Callback, View.OnClickListener {
    private SurfaceView previewView;
    private View closeButton;
    private TextView actionButton;
    private CameraController cameraController;
    /**
     * Stays null without the intent extra; isNewCloudAtt and isDirectAttend then return false, but
     * processPhoto and handlePhotoResult read its fields, so a capture expects it to be present.
     */
    protected FaceRecognizeConfig recognizeConfig;
    private RecognizeStatusLayout statusLayout;
    private ScreenOrientationListener orientationListener;
    private Disposable processingTask;
    private String capturedPhotoPath;
    /**
     * Set true in submitSignIn just before capture; it is cleared when the save fails or gives no
     * path, and otherwise only when the delayed result runs.
     */
    private AtomicBoolean busy = new AtomicBoolean(false); // 简单锁，防重复识别
    /**
     * Assigned only in startRecognizing during onCreate, so failed attempts do not move it.
     */
    private long lastRecognizeTime = -1; // 开始识别的时间戳，用于判断签到限制
    /**
     * Set by startRecognizing in onCreate and cleared by the first onResume, which then leaves the
     * preview alone.
     */
    private boolean skipPreviewRestart;
    private View closeNewButton;
    /**
     * Bars and buttons of the new-cloud layout; updateLayout shows either this bar or
     * bottomLayout.
     */
    private View newCloudBottomLayout;
    private View bottomLayout;
    private TextView newActionText;
    private View newActionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(layout.act_face_recognize);
        StatusBarUtils.setTranslucentStatus(this);
        // readConfig and initViews must come before startRecognizing, whose updateLayout reads
        // recognizeConfig and the looked-up views.
        readConfig();
        prepareLayout();
        initViews();
        startRecognizing();
    }

    private void prepareLayout() {
    }

    @Override
    protected void onDestroy() {
        // Releases the camera, stops a pending save and removes the last captured photo file when
        // the screen goes away.
        resetPreview();
        disposeTask();
        deleteCapturedFile();
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        // Removed at once so this runs a single time, after the first layout, when previewView has
        // a measured size.
        previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            // onPermissionGranted matches this request code; a denial is only logged and the
            // camera stays closed.
            requestPermission(0x1001, this, Manifest.permission.CAMERA);
        } else {
            openCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 首次进入时不重启预览
        if (skipPreviewRestart) {
            skipPreviewRestart = false;
        } else if (cameraController != null && cameraController.isPreviewStopped()) {
            cameraController.startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.e("yzj_face", "camera preview surface created.");
        // The orientation angle is tracked only while the preview surface exists; onPictureTaken
        // samples it.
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
        // Runs after super.finish so every exit, including the delayed finish after a match, uses
        // the slide-out transition.
        overridePendingTransition(anim.hold, anim.anim_top_to_bottom_out);
    }

    @Override
    public void onClick(View view) {
        // The old and new-cloud bars each have their own close and action buttons, and both pairs
        // lead to the same handlers.
        if (view == closeButton || view == closeNewButton) {
            finish();
        } else if (view == actionButton || view == newActionButton) {
            submitSignIn();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user on the screen; leaving goes through the close
        // buttons, the limit dialog's EXIT, or a successful match.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 识别机处理拍摄后的照片
     *
     * @param data        照片数据
     * @param orientation 照片方向
     * @param isFront     是否前置摄像头
     * @param screenAngle 屏幕角度
     */
    public void processPhoto(final byte[] data, final int orientation, final boolean isFront,
                             final int screenAngle) {
        Logger.e("yzj_face", "recognize photo capture:screenAngle =" + screenAngle + ",cameraRotation=" + orientation);
        // The watermark comes from recognizeConfig; a null save result becomes an empty string
        // because RxJava 2 rejects null items.
        processingTask = RxUtils.subscribeWithError(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String photoPath = PhotoSaver.savePhoto(false, data, orientation,
                        false, !isFront, recognizeConfig.waterMark);
                // Kept so deleteCapturedFile can remove it after a failed match or on destroy.
                capturedPhotoPath = photoPath;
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
                // A save error never reaches handlePhotoResult, so busy is released and the toast
                // is shown here.
                busy.set(false);
                ToastUtils.show(FaceRecognizeActivity.this, string.face_take_picture_error);
            }
        });
    }

    /**
     * 照片保存结果
     *
     * @param photoPath 照片路径
     */
    private void handlePhotoResult(final String photoPath) {
        // Empty means there is no usable file: busy is released so the next press can capture
        // again.
        if (TextUtils.isEmpty(photoPath)) {
            busy.set(false);
            ToastUtils.show(this, string.face_take_picture_error);
            return;
        }

        // busy stays set while the comparison runs; showResultDelayed releases it.
        statusLayout.showRecognizing();
        // 执行识别
        FaceCompareUtils.compare(recognizeConfig.isNewCloudATT, photoPath, new CompareCallback() {
            @Override
            public void onCompared(boolean success, String path, String msg, FaceCompareData compareData,
                                   CompareResult compareResult) {
                // The compared file is deleted as soon as the result arrives, whatever the
                // outcome; the wrapper carries the result token and the caller's inParams.
                FilePathUtils.deleteFile(path);
                FaceCompareWrapper compareWrapper = FaceCompareWrapper.wrap(success, compareResult.token, null, msg, compareData, recognizeConfig.inParams);
                showCompareResult(compareWrapper);
            }
        });
    }

    /**
     * 读取传入的参数
     */
    private void readConfig() {
        Intent intent = getIntent();
        if (intent != null && intent.getSerializableExtra("EXTRA_FACE_RECOGNIZE_CONFIG") != null) {
            // 解析intent配置
            recognizeConfig = (FaceRecognizeConfig) ResourceUtils.cast(intent.getSerializableExtra("EXTRA_FACE_RECOGNIZE_CONFIG"));
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        CameraCallback cameraCallback = new CameraCallback() {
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

        // Uses the measured preview size; unlike enrollment, no preview-size listener is
        // registered here.
        cameraController = new CameraController.Builder()
                // SurfaceView大小
                .setPreviewSize(new Point(previewView.getMeasuredWidth(), previewView.getMeasuredHeight()))
                .setRotation(getWindowManager().getDefaultDisplay().getRotation())
                .setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setFlash(false).setPreviewView(previewView)
                .setContinuous(true)
                .setCallback(cameraCallback).build();
        // Opened before the preview starts.
        cameraController.open();

        // 开始预览
        cameraController.startPreview();

    }

    private void resetPreview() {
        // Clearing the field makes capture and resetPreviewAndDelete skip the released controller.
        if (cameraController != null) {
            cameraController.release();
            cameraController = null;
        }
    }

    /**
     * 显示识别结果
     *
     * @param compareResult 识别结果
     */
    private void showCompareResult(final FaceCompareWrapper compareResult) {
        // A match needs both a successful comparison and passed authorization; anything else shows
        // failure.
        if (compareResult.compareSuccess && compareResult.isAuthPassed()) {
            statusLayout.showSuccess();
        } else {
            statusLayout.showFailure();
        }
        showResultDelayed(compareResult);
    }

    /**
     * 停留状态页一会儿之后执行后续动作
     *
     * @param compareResult 识别结果
     */
    private void showResultDelayed(final FaceCompareWrapper compareResult) {
        // The 650 ms delay leaves the success or failure state on screen before the next step.
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Released first, so after a failure the user can press the action button again.
                busy.set(false);
                if (compareResult.compareSuccess && compareResult.isAuthPassed()) {
                    // 识别成功，直接结束
                    EventBus.getDefault().post(compareResult);
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_FACE_RECOGNIZE_RESULT", compareResult);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // 识别失败，恢复底部UI，继续识别
                    resetPreviewAndDelete();
                    statusLayout.reset();
                }
            }
        }, 650);
    }

    /**
     * Called from onCreate: stamps the start time that RecognizeLimiter checks and picks the
     * bottom bar.
     */
    public void startRecognizing() {
        skipPreviewRestart = true;
        lastRecognizeTime = System.currentTimeMillis();
        updateLayout();
    }

    /**
     * 是否是直接打卡
     *
     * @return true 直接打卡，false 否
     */
    private boolean isDirectAttend() {
        return recognizeConfig != null && recognizeConfig.isDirectAttend;
    }

    /**
     * 是否为新云考勤
     *
     * @return true 新云考勤，false 老云考勤
     */
    private boolean isNewCloudAtt() {
        return recognizeConfig != null && recognizeConfig.isNewCloudATT;
    }

    public void resetPreviewAndDelete() {
        // Removes the last captured photo, then restarts the preview only if the camera is still
        // held.
        deleteCapturedFile();
        // 重新识别
        if (cameraController != null) {
            cameraController.restartPreview();
        }
    }

    /**
     * 拍照
     */
    public void capture() {
        // Does nothing when the camera has not been opened yet or has already been released.
        if (cameraController != null) {
            cameraController.takePicture();
        }
    }

    /**
     * 删除图片
     */
    private void deleteCapturedFile() {
        FilePathUtils.deleteFile(capturedPhotoPath);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        new DisplayCutoutHelper(this).enableCutoutMode();
        previewView = findViewById(id.previewView);
        SurfaceHolder surfaceHolder = previewView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        // The first layout pass triggers onGlobalLayout, which requests permission or opens the
        // camera.
        previewView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        orientationListener = new ScreenOrientationListener(this);

        newCloudBottomLayout = findViewById(id.rlNewCloudAttBottom);
        bottomLayout = findViewById(id.rl_bottom);
        closeButton = findViewById(id.btnClose);
        closeNewButton = findViewById(id.btnCloseNew);
        statusLayout = findViewById(id.recognizeStatusLayout);

        actionButton = findViewById(id.btnAction);
        newActionButton = findViewById(id.btnActionNew);
        newActionText = findViewById(id.tvNewAction);

        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        closeNewButton.setOnClickListener(this);
        newActionButton.setOnClickListener(this);

    }

    /**
     * 释放任务
     */
    public void disposeTask() {
        if (processingTask != null && !processingTask.isDisposed()) {
            processingTask.dispose();
        }
    }

    private void updateLayout() {
        // New-cloud mode shows the new bar with the attend label, using the inner selector for
        // direct attendance and the out selector otherwise; in any other case the old bar is shown
        // and the new one hidden.
        if (isNewCloudAtt()) {
            newCloudBottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);

            newActionButton.setBackgroundResource(isDirectAttend()
                    ? drawable.selector_attend_btn_state_inner
                    : drawable.selector_attend_btn_state_out);
            newActionText.setText(string.face_attend);
            return;
        }
        bottomLayout.setVisibility(View.VISIBLE);
        newCloudBottomLayout.setVisibility(View.GONE);
    }

    /**
     * 提交
     */
    private void submitSignIn() {
        // The label is read from actionButton even for clicks on newActionButton; only the sign-in
        // label starts an attempt, and any other label does nothing.
        String actionText = actionButton.getText().toString();
        if (TextUtils.equals(ResourceUtils.getString(string.face_btn_recognize_sign_in), actionText)) {
            // Checks run in order: network, attempt limit, then busy flag. The first two give
            // feedback, while a press during a running attempt is dropped silently.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.show(this, string.face_tips_net_available);
                return;
            }
            if (RecognizeLimiter.isLimited(recognizeConfig, lastRecognizeTime)) {
                FaceDialogs.showLimitDialog(this, new ResultCallback() {
                    @Override
                    public void onResult(int flag) {
                        // Only EXIT closes the screen. Any other result keeps it open without
                        // capturing.
                        if (flag == FaceDialogs.EXIT) {
                            finish();
                        }
                    }
                });
                return;
            }
            if (busy.get()) {
                return;
            }
            // Set before capture so a second press while the photo is taken or compared returns
            // early.
            busy.set(true);
            capture();
        }
    }
}
