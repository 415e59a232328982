/*
 * Hosts a mini app in a web view. onCreate reads launch parameters from the intent, hands the
 * views and parameters to MiniAppHelper, and then forwards lifecycle, result and back events to
 * it. In multiple-task mode the activity registers itself with MultipleTaskStackManger under the
 * intent's multipleTaskId, labels its task with the app name, and goes to the background on back
 * instead of closing. When such an activity stops, a timer finishes it after 300000 ms unless it
 * resumes first. finish unregisters the task and plays the exit animation chosen at creation.
 */
package com.galvonex.web.miniapp;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.router.MultipleTaskStackManger;
import com.galvonex.web.view.SampleWebView;

import apps.AppRepository;
import app.hybrid.WebLog;

@Router(uri = "cloudhub://mini/app")
public class MiniAppActivity extends SwipeBackActivity {

    private MiniAppHelper pageController;
    /**
     * Created as the activity is constructed on the main thread, so the posted finish runs on the
     * UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * Activity自动销毁倒计时，300秒
     */
    private final long destroyDelayMillis = 300 * 1000;

    /**
     * 是否激活了destroyer
     */
    private boolean destroyerActive;

    /**
     * 是否为多任务轻应用模式
     */
    private boolean multipleTaskMode;

    /**
     * The same Runnable instance is used for posting and removing, which is what lets
     * removeCallbacks find the pending post.
     */
    private final Runnable destroyRunnable = this::finish;

    /**
     * 默认的打开关闭动画
     */
    private int[] animations = new int[]{R.anim.hold, R.anim.bottom_to_top_out};

    private void scheduleAutoDestroy() {
        WebLog.log(this + " -> activateDestroyer");
        // The flag records that a finish is pending, so cancelAutoDestroy only acts and logs when
        // there is something to remove.
        handler.postDelayed(destroyRunnable, destroyDelayMillis);
        destroyerActive = true;
    }

    private void cancelAutoDestroy() {
        // removeCallbacks drops every queued post of the runnable, so repeated onStop calls are
        // all cleared by one cancel.
        if (destroyerActive) {
            handler.removeCallbacks(destroyRunnable);
            destroyerActive = false;
            WebLog.log(this + " -> stopDestroyer");
        }
    }

    @Override
    public void finish() {
        // The helper handles back before super.finish. The timer also calls finish, so a timed-out
        // page goes through this same path.
        pageController.onBack();
        Intent intent = getIntent();
        if (intent != null && MultipleTaskStackManger.isMultipleTask(intent)) {
            // Unregistering here stops the stack manager from holding a finished activity.
            MultipleTaskStackManger.getInstance().removeTask(intent.getStringExtra("multipleTaskId"));
        }
        super.finish();
        // 退出动画
        overridePendingTransition(animations[0], animations[1]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pageController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When canGoBack returns true, nothing else happens here, so the activity stays open.
        if (!pageController.canGoBack()) {
            if (MultipleTaskStackManger.isMultipleTask(getIntent())) {
                //多任务模式 点击返回键会后台运行而不是退出到原打开轻应用的页面
                moveTaskToBack(true);
            } else {
                //非多任务模式正常退出
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_miniapp);

        setSwipeBackEnabled(false);

        MiniAppTitleBar titleBar = findViewById(R.id.titlebar_mini);
        SampleWebView webView = findViewById(R.id.act_web_swv);
        RelativeLayout rlRoot = findViewById(R.id.act_web_root);
        ViewGroup rlContent = findViewById(R.id.act_web_content);
        View netErrorView = findViewById(R.id.act_web_refresh);

        // Parameters come from a serialized miniAppParams extra if one is present, otherwise from
        // separate string extras.
        MiniAppParams miniAppParams = new MiniAppParams.Builder(getIntent()).build();

        // Only the native animation type changes the exit animation, to a slide to the right; any
        // other value, including null, keeps the default.
        if (TextUtils.equals(MiniAppParams.MINIAPP_LAUNCH_ANIM_NATIVE, miniAppParams.getAnimationType())) {
            //重置退出动画
            animations[1] = R.anim.activity_out_to_right;
        }

        // The helper is built before any later callback, because onResume, onPause,
        // onActivityResult and finish all call into it.
        pageController = new MiniAppHelper(this, webView, miniAppParams.getForceX5());
        pageController.attachLoading(rlContent);
        pageController.attachTitleBar(rlRoot, rlContent, titleBar);
        pageController.attachView(netErrorView);
        pageController.bindParams(miniAppParams);

        //多任务模式:是否是多任务模式
        Intent intent = getIntent();
        if (intent != null && MultipleTaskStackManger.isMultipleTask(intent)) {
            //多任务模式开启时
            multipleTaskMode = true;
            //把当前页面加入到stack
            MultipleTaskStackManger.getInstance().addTask(intent.getStringExtra("multipleTaskId"), this);
            // The same multipleTaskId extra serves as the app id for the label lookup; no label is
            // set if the app is not found or has no name.
            AppEntity appEntity = AppRepository.findApp(intent.getStringExtra("multipleTaskId"));
            if (appEntity != null && appEntity.getAppName() != null) {
                setTaskDescription(new ActivityManager.TaskDescription(appEntity.getAppName()));
            }
        }
        // Called last, so a subclass override runs after the helper and the task registration are
        // set up.
        initExtras();
    }

    @Override
    protected void onDestroy() {
        cancelAutoDestroy();
        pageController.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pageController.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the foreground cancels any pending timed finish.
        cancelAutoDestroy();
        pageController.onResume();
    }

    /**
     * 多任务模式，切到后台时，延时销毁页面
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Pages outside multiple-task mode never schedule the timed finish.
        if (multipleTaskMode) {
            scheduleAutoDestroy();
        }
    }

    protected void initExtras() {

    }

    /**
     * 多任务模式下退到后台，否则关闭页面
     */
    public void exitPage() {
        // Makes the same choice as onBackPressed, but without asking the web view to go back
        // first.
        if (MultipleTaskStackManger.isMultipleTask(getIntent())) {
            moveTaskToBack(true);
        } else {
            finish();
        }
    }
}
