/*
 * Base activity that finds a TitleBar by id, makes it the support action bar with a default
 * back-button setup, hides the soft keyboard on finish and tracks whether it is resumed. Like
 * KDBaseFragmentActivity, it records page start and stop with the user's id and eid. It drops
 * repeated launches of one class that the throttle helper flags and adds a slide-in transition to
 * the rest. It also offers a delayed-run helper, a timezone-change hook fed by a local broadcast
 * and a storage permission request that shows a toast on denial.
 */
package com.melvenix.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tracking.PageTracker;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.dornemex.eas.eclite.model.Me;

import db.ToastUtils;
import db.WindowUtils;

import common.StatusBarUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permission.LocationPermissions;
import permission.PermissionCallback;

import resources.AnimResources;
import resources.DrawableResources;
import resources.IdResources;
import resources.StringResources;

import ly.count.android.sdk.Countly;

/**
 * 使用fragment的基类Activity
 * <p>
 */
public class MelveNixFragmentActivity extends BaseFragmentActivity {
    /**
     * Class of the last component launched through startActivityForResult, compared by the
     * throttle.
     */
    private String lastComponentClass;
    private Map<String, String> userInfoMap;

    protected TitleBar titleBar;
    /** The same bar as titleBar, for subclasses set up through initActionBar. */
    protected TitleBar topBar;
    /**
     * After setupTitleBar, holds the intent's non-empty title extra or, failing that, the nav_back
     * string.
     */
    protected String title = null;
    /**
     * Read in onCreate after super.onCreate, so a subclass must set it in a field initializer or
     * before calling super.onCreate to skip the default window style.
     */
    protected boolean translucent = false;

    private long[] throttleGate = {0};

    /**
     * True between onResume and onPause.
     */
    private boolean resumed = false;

    protected boolean isActivityResumed() {
        return resumed;
    }

    /**
     * Returns quietly when there is no input method manager, no active input or no focused view;
     * any exception is swallowed.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null)
                return;
            if (!imm.isActive())
                return;
            View view = getCurrentFocus();
            if (view == null)
                return;
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored) {
        }
    }

    /**
     * Calls super.finish directly, so the keyboard is not hidden; the transition is set right
     * after finishing so it applies to this exit.
     */
    public void finishWithTransition(int enter, int exit) {
        super.finish();
        overridePendingTransition(enter, exit);
    }

    @Override
    public void finish() {
        //隐藏键盘
        hideKeyboard();
        // The keyboard is hidden first, while the focused view still has a window token.
        super.finish();
    }

    /**
     * setupTitleBar runs only when the bar is found, so overrides can rely on titleBar being
     * non-null. A failing setSupportActionBar is ignored and setup still goes ahead.
     */
    protected void initTitleBar(Activity activity) {
        titleBar = (TitleBar) activity.findViewById(IdResources.titlebar);
        if (titleBar != null) {
            try {
                setSupportActionBar(titleBar);
            } catch (Throwable ignored) {
            }
            setupTitleBar();
        }
    }

    /**
     * As initTitleBar(Activity), then hands the bar, as topBar, to initTitleBar() for the
     * subclass's own set-up.
     */
    protected void initActionBar(Activity activity) {
        initTitleBar(activity);
        topBar = titleBar;
        if (topBar != null) {
            initTitleBar();
        }
    }

    /**
     * Hook for subclasses that set up topBar after the default set-up of initActionBar.
     */
    protected void initTitleBar() {
    }

    protected void setupTitleBar() {
        titleBar.setBtnStyleDark(true);
        title = getString(StringResources.nav_back);
        //设置顶部BAR标题文字
        if (getIntent() != null) {
            String intentTitle = getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (!TextUtils.isEmpty(intentTitle)) {
                title = intentTitle;
            }
        }
        //设置顶部BAR左边按钮文字
        titleBar.setLeftBtnIconAndText(DrawableResources.selector_nav_btn_back_dark, "");
        // The bar's own title text stays empty; the title field computed above is not shown here.
        titleBar.setTopTitle("");
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The default right-button listener does nothing.
        titleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * A zero delay runs the task at once on the calling thread. Otherwise new Handler() binds to
     * the calling thread's Looper, so that thread needs one.
     */
    protected void runWithDelay(Runnable runnable, int delayMillis) {
        if (delayMillis == 0) {
            runnable.run();
        } else {
            new Handler().postDelayed(runnable, delayMillis);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (!translucent)
            WindowUtils.applyDefaultStyle(getWindow().getDecorView());
        userInfoMap = new HashMap<>();
        if (!TextUtils.isEmpty(Me.get().userId))
            userInfoMap.put("userId", Me.get().userId);

        if (!TextUtils.isEmpty(Me.get().open_eid))
            userInfoMap.put("eid", Me.get().open_eid);

        Countly.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Paired with registerTimezoneReceiver; any error here is ignored.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(timezoneReceiver);
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        PageTracker.INSTANCE.onPageStart(this, userInfoMap);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            PageTracker.INSTANCE.onPageStop(userInfoMap);
        } catch (Exception ignored) {
        }
    }

    public void startActivityWithTransition(Intent intent, int requestCode, int enter, int exit) {
        // The two-argument form forwards to the three-argument startActivityForResult overridden
        // below, so the throttle still applies, and this transition replaces that method's default
        // slide.
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(enter, exit);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Intents with no explicit component bypass the throttle; a dropped start returns silently
        // with no result for requestCode.
        ComponentName ret = intent.getComponent();
        if (ret != null) {
            String className = ret.getClassName();
            if (StatusBarUtils.isThrottled(throttleGate, TextUtils.equals(className, lastComponentClass))) {
                return;
            }
            lastComponentClass = className;
        }
        super.startActivityForResult(intent, requestCode, options);
        // Applied only to starts that were not dropped.
        overridePendingTransition(AnimResources.activity_in_from_right, AnimResources.hold);
    }

    public void resetThrottle() {
        throttleGate[0] = 0;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void registerTimezoneReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(timezoneReceiver, new IntentFilter("com.galvonex.actions.TIMEZONE_CHANGE"));
    }

    private final BroadcastReceiver timezoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onTimezoneChange();
        }

    };

    public void onTimezoneChange() {
        Log.i("tz_debug", getClass().getSimpleName() + "::onTimezoneChange");
    }

    /**
     * Uses request code 1001. The callback must be non-null, since both outcomes forward to it,
     * and a denial first shows a toast.
     */
    public void requestStoragePermission(PermissionCallback callback) {
        requestPermission(1001, new PermissionCallback() {
            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                ToastUtils.show(MelveNixFragmentActivity.this, StringResources.tip_no_storage_perm);
                callback.onPermissionsDenied(requestCode, perms);
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                callback.onPermissionsGranted(requestCode, perms);
            }
        }, LocationPermissions.STORAGE);
    }
}
