/*
 * Base activity that, while resumed, listens for screenshots and either uploads them as images or
 * asks whether to turn on auto-upload. It also records page start and stop with the signed-in
 * user's id and eid. It drops repeated starts of the same activity class that the throttle helper
 * flags, and runs cleanup hooks before finish and after destroy.
 */
package com.melvenix.android.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import tracking.PageTracker;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.model.MessageModel;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.yhej.yzj.R;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.DialogUtils;

import db.ActivityUtils;
import db.ScreenshotSettings;

import common.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ly.count.android.sdk.Countly;

/**
 * 使用fragment的基类Activity
 * <p>
 */
public class KDBaseFragmentActivity extends BaseFragmentActivity implements ScreenShotModel.ScreenshotListener {
    private String lastClassName;
    /**
     * Built once in onCreate; a key is left out when its value is empty.
     */
    private Map<String, String> userParams;

    /**
     * With auto-upload on, the image is sent at once. Otherwise the dialog appears only until its
     * tip has been saved as shown, and after that nothing happens.
     */
    @Override
    public void onScreenshot(String imagePath) {
        // 自动上传截屏功能
        if (UserPrefs.isEnableAutoUploadScreenshot()) {
            List<Object> list = new ArrayList<>();
            list.add(imagePath);
            MessageModel.getInstance().sendImages(list, false, true, null);
        } else if (!UserPrefs.isAutoUploadScreenShotTip()) {
            DialogUtils.createTwoButtonDialog(KDBaseFragmentActivity.this, null, getString(R.string.setting_auto_upload_screenshot_tip_content),
                    getString(R.string.setting_auto_upload_screenshot_tip_btn_left), new MyDialogBase.DialogClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Both buttons save the tip as shown, so either choice stops the
                            // prompt from returning.
                            UserPrefs.saveAutoUploadScreenShotTip(true);
                            ScreenshotSettings.saveAutoUploadSetting(false, true);
                        }
                    }, getString(R.string.setting_auto_upload_screenshot_tip_btn_right), new MyDialogBase.DialogClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Accepting turns auto-upload on and sends the screenshot that raised
                            // the dialog.
                            ScreenshotSettings.saveAutoUploadSetting(true, true);
                            UserPrefs.saveEnableAutoUploadScreenShot(true);
                            UserPrefs.saveAutoUploadScreenShotTip(true);
                            List<Object> list = new ArrayList<>();
                            list.add(imagePath);
                            MessageModel.getInstance().sendImages(list, false, true, null);
                        }
                    }, false, false).show();
        }

    }

    @Override
    public void finish() {
        ActivityUtils.beforeFinish(this);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userParams = new HashMap<>();
        if (!TextUtils.isEmpty(Me.get().userId))
            userParams.put("userId", Me.get().userId);
        if (!TextUtils.isEmpty(Me.get().open_eid))
            userParams.put("eid", Me.get().open_eid);
        Countly.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass has done its own teardown.
        MelvenixApplication.getInstance().getConfig().onActivityDestroyed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.markActivityHidden();
        // Registered in onResume and removed here, so only the foreground activity handles
        // screenshots.
        ScreenShotModel.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenShotModel.getInstance().addListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PageTracker.INSTANCE.onPageStart(this, userParams);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Failures in stop tracking are swallowed so they cannot break onStop.
            PageTracker.INSTANCE.onPageStop(userParams);
        } catch (Exception ignored) {
        }
    }

    /**
     * A one-element array, so StatusBarUtils.isThrottled can read and update the stored value in
     * place.
     */
    private long[] throttleGate = {0};

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        //防抖
        ComponentName ret = intent.getComponent();
        // Intents without an explicit component skip the throttle and leave lastClassName
        // unchanged. A dropped start returns silently, so no result arrives for its requestCode.
        if (ret != null) {
            String className = ret.getClassName();
            if (StatusBarUtils.isThrottled(throttleGate, TextUtils.equals(className, lastClassName))) {
                return;
            }
            // Recorded only for starts that go through, so the next check compares against the
            // last class launched.
            lastClassName = className;
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    public void resetThrottle() {
        // Restores the gate's initial value of 0.
        throttleGate[0] = 0;
    }
}
