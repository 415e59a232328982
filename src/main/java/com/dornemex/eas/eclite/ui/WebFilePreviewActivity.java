/*
 * Previews a file in the inherited web view, preferring the third-party preview URL and falling
 * back to the built-in one. setupPreview reads the file from the intent, either as a serialized
 * object or as a router string. For an unencrypted file it also builds the presenter and inflates
 * a bottom bar with open-elsewhere, collect and more actions. Web view scroll gestures hide or
 * reveal that bar, and read-only or restricted files keep it hidden. A receiver for the two
 * light-app share actions closes the screen; it is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.dornemex.eas.eclite.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.config.ShareFileConfig;
import com.melvenix.android.dailog.FileGridOpBottomDialog;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.yhej.yzj.R;
import com.galvonex.docrest.safeconfig.FileSafeUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.web.ui.WebActivity;

import files.FileMoreActions;
import app.files.FileOpenHelper;
import db.StringUtils;

@Router(uri = "cloudhub://file/web/preview")
public class WebFilePreviewActivity extends WebActivity implements View.OnClickListener {
    /**
     * Created only for unencrypted files, in the same branch that installs the touch listener
     * using it.
     */
    private GestureDetector gestureDetector;
    private KdFileInfo fileInfo;
    /**
     * Null when the file is missing or encrypted, which is why onClick and onDestroy check it
     * first.
     */
    private WebFilePresenter presenter;
    private View bottomBar;
    private Animation hideAnimation, showAnimation;
    /**
     * Duration in milliseconds for both the hide and the show slide.
     */
    private final int animDuration = 250;
    /**
     * Computed once in setupPreview by isRestricted; it keeps the bar hidden and is passed into
     * the share menu config.
     */
    private boolean restricted;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    /**
     * Prefers the third-party preview URL and falls back to getYzjPreviewUrl when that URL is
     * empty. The title extra is set only for a non-empty file name; file itself must not be null.
     */
    public static void startPreview(Context context, KdFileInfo file) {
        Intent intent = new Intent(context, WebFilePreviewActivity.class);
        intent.putExtra("INTENT_FILE_INFO", file);
        String webUrl = null;
        if (!StringUtils.isEmpty(file.getThirdPreviewUrl())) {
            webUrl = file.getThirdPreviewUrl();
        }

        if (StringUtils.isEmpty(webUrl)) {
            webUrl = file.getYzjPreviewUrl();
        }

        intent.putExtra("webviewUrl", webUrl);
        if (!TextUtils.isEmpty(file.getFileName())) {
            intent.putExtra("titleName", file.getFileName());
        }
        context.startActivity(intent);
    }

    /**
     * Either share action finishes the screen, unless it is already finishing.
     */
    BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "light_app_share") || TextUtils.equals(intent.getAction(), "light_app_share_cancel")) {
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("light_app_share_cancel");
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps cannot reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(shareReceiver, filter);
        }
        setupPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(shareReceiver);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Hides the inherited right, pop-up and close buttons; setupPreview supplies its own bottom
     * actions instead.
     */
    @Override
    protected void setupWebTitleBar() {
        super.setupWebTitleBar();
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setPopUpBtnStatus(View.INVISIBLE);
        titleBar.setBtnClose(View.GONE);
    }

    /**
     * Restricted when there is no file, when the file-detail switch in FileSafeUtils is off, or
     * when the file has neither a file id nor a no-file-id download URL.
     */
    private static boolean isRestricted(KdFileInfo info) {
        return info == null || !FileSafeUtils.isFileDetailOpen() || (StringUtils.isEmpty(info.getFileId()) && StringUtils.isEmpty(info.getNoFileIdDownloadUrl()));
    }

    /**
     * The serialized extra takes precedence and the router string is the fallback. An absent or
     * encrypted file gets a plain web preview with no bar, presenter or gesture handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupPreview() {
        fileInfo = (KdFileInfo) getIntent().getSerializableExtra("INTENT_FILE_INFO");
        if (fileInfo == null) {
            String fileInfoString = getIntent().getStringExtra("fileInfo");
            fileInfo = KdFileInfo.fromRouter(fileInfoString);
        }
        restricted = isRestricted(fileInfo);
        if (fileInfo != null && !fileInfo.isEncrypted()) {
            gestureDetector = new GestureDetector(this, gestureListener);
            presenter = new WebFilePresenter(this, fileInfo);
            presenter.onCreate();

            // The stub is inflated once here, and bottomBar is assigned only in this branch, which
            // is why the hide and show methods check it for null.
            ViewStub viewStub = findViewById(R.id.act_web_vs_bottom);
            viewStub.inflate();
            bottomBar = findViewById(R.id.myfile_linear_sendfile);
            View openElseButton = findViewById(R.id.open_file_else);
            View collectButton = findViewById(R.id.collect_file);
            View collectView = findViewById(R.id.collect_line);
            View btnMore = findViewById(R.id.file_more);
            openElseButton.setOnClickListener(this);
            if (FileOpenHelper.canCollect(fileInfo)) {
                collectButton.setVisibility(View.VISIBLE);
                collectView.setVisibility(View.VISIBLE);
                collectButton.setOnClickListener(this);
            } else {
                collectButton.setVisibility(View.GONE);
                collectView.setVisibility(View.GONE);
            }
            btnMore.setOnClickListener(this);
            titleBar.setPopUpBtnStatus(View.INVISIBLE);
            // Routes web view touches through gestureDetector so that scrolling drives the bar.
            getWebView().getView().setOnTouchListener((v, event) -> onBottomTouch(v, event));
            // Read-only or restricted files start with the bar gone, and the scroll listener
            // repeats these checks so they never reveal it.
            if (fileInfo.isReadOnly() || restricted) {
                bottomBar.setVisibility(View.GONE);
            }
            // Slides start with the bar hidden for ppt and pptx files; a later scroll can bring it
            // back.
            if ("ppt".equals(fileInfo.getFileExt()) || "pptx".equals(fileInfo.getFileExt())) {
                hideBottomBar();
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_file_else:
                if (presenter != null) {
                    presenter.openOther(WebFilePreviewActivity.this, fileInfo);
                }
                break;
            case R.id.collect_file:
                if (presenter != null) {
                    presenter.collect();
                }
                break;
            case R.id.file_more:
                showMoreMenu();
                break;
        }
    }

    /**
     * Does nothing while the activity is finishing; otherwise it opens the grid bottom dialog,
     * sharing this screen's presenter and a config built from restricted and fileInfo.
     */
    public void showMoreMenu() {
        if (DialogUtils.isActivityFinishing(this)) {
            return;
        }

        ShareFileConfig config = ShareFileConfig.withParams(restricted, fileInfo, 1);
        FileGridOpBottomDialog.Companion
                .newInstance().setShareConfig(config).setPresenter(presenter).show(getSupportFragmentManager(), FileGridOpBottomDialog.Companion.getTag());
    }


    /**
     * Acts on each scroll step's distanceY: 60 hides the bar, while -60 shows it only for a file
     * that is not read-only or restricted and is either unencrypted or of a type without
     * encryption support. Steps between -50 and 50 do nothing, and the default return value leaves
     * the event unconsumed.
     */
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (distanceY >= 50) {
                hideBottomBar();
            }
            if (distanceY <= -50) {
                if (fileInfo != null && !fileInfo.isReadOnly() && !restricted) {
                    if (!FileMoreActions.supportsEncryption(fileInfo) || !fileInfo.isEncrypted()) {
                        showBottomBar();
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };

    /**
     * gestureDetector is non-null here because this listener is installed only alongside it.
     */
    private boolean onBottomTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Acts only on a visible bar. The animation slides the bar down by its own height and sets it
     * to GONE when it ends; it is created on first use and reused afterwards.
     */
    private void hideBottomBar() {
        if (bottomBar == null || bottomBar.getVisibility() != View.VISIBLE) {
            return;
        }
        if (hideAnimation == null) {
            hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0F);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            hideAnimation.setDuration(animDuration);
        }
        bottomBar.startAnimation(hideAnimation);
    }

    /**
     * Acts only on a bar that is not visible. The bar is made VISIBLE when the animation starts so
     * the upward slide from one bar-height below is drawn.
     */
    private void showBottomBar() {
        if (bottomBar == null || bottomBar.getVisibility() == View.VISIBLE) {
            return;
        }
        if (showAnimation == null) {
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    bottomBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            showAnimation.setDuration(animDuration);
        }
        bottomBar.startAnimation(showAnimation);
    }
}
