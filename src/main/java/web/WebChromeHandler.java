/*
 * Handles WebChromeClient-style events for a WebView hosted in an Activity: file choosing,
 * JavaScript alert, confirm and prompt dialogs, console and progress logging, geolocation grants
 * and fullscreen video. At most one WebView file request is pending at a time, in
 * filePathCallback; the shared fileChooserCallback answers it once, from either the MediaChooser
 * or the hybrid bridge, and then clears it. Prompts are offered to the HybridBridge first and are
 * shown as an input dialog only when it does not handle them. Fullscreen video adds the view to
 * the host's content layout and changes orientation and window flags, which hideCustomView
 * restores.
 */
package web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.filepicker.MediaChooser;
import app.filepicker.MessageDialogs;
import app.hybrid.HybridBridge;
import app.hybrid.WebCoreManager;
import app.hybrid.WebLog;
import logging.Logger;

import com.galvonex.web.ui.WebHost;
import com.galvonex.web.view.JsListener;
import com.galvonex.web.view.ProgressListener;

import java.util.List;

import permission.LocationPermissions;
import permission.PermissionUtils;

/**
 * HTML5 profiled: <br>
 * {@linkplain android.webkit.WebView}处理支持 {@linkplain WebChromeClient}
 */
@SuppressWarnings("BooleanMethodIsAlwaysInverted") public class WebChromeHandler
        implements WebPresenter {

    private final static String TAG = "b";
    private final Activity activity;
    private final MessageDialogs dialogHelper;
    private final MediaChooser fileChooser;
    /**
     * One instance serves both the MediaChooser and the bridge, so both deliver into the same
     * pending filePathCallback.
     */
    private final MediaChooser.ChooserCallback fileChooserCallback = new FileChooserCallback();
    private JsListener titleListener;
    /**
     * Set by onBridgeReady; onJsPrompt dereferences it, so the bridge must be ready before the
     * first prompt.
     */
    private HybridBridge promptParser;
    private ProgressListener progressListener;
    /**
     * The WebView's pending file request, or null when there is none; each stored request is
     * answered once, with uris or null, and then cleared.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Video playing by embedded
     */
    private View customView;
    private ViewGroup customViewContainer;
    /**
     * Video fullscreen callback
     */
    private CustomViewCallback customViewCallback;
    /**
     * activity's requested orientation
     */
    private int originalOrientation;

    public WebChromeHandler(Activity activity) {
        this.activity = activity;
        this.dialogHelper = new MessageDialogs(activity);
        this.fileChooser = new MediaChooser(activity);
    }

    /**
     * 打开文件选择器
     *
     * @param mime         参数
     * @param multipart    是否支持多选
     * @param captureCamer 如果支持拍照，是否直接调用相机而不选中选择器
     */
    private void openChooser(String mime, boolean multipart, boolean captureCamer) {

        // The callback is set on every call, so chooser results reach the shared handler whichever
        // dialog opens.
        fileChooser.setCallback(fileChooserCallback);

        if (TextUtils.isEmpty(mime)) {
            // With no accept type, a global setting chooses between the general pick dialog and
            // the photo dialog.
            if (WebCoreManager.getInstance().isH5InputAccept()) {
                fileChooser.showPickDialog(false, multipart);
            }
            else {
                fileChooser.showPhotoDialog(false, multipart);
            }
        }
        else if (TextUtils.equals("file/*", mime)) {
            fileChooser.showPickDialog(false, multipart);
        }
        else if (mime.startsWith("video/")) {
            if (captureCamer) {
                fileChooser.startVideoCapture(mime.startsWith("video/*"));
            }
            else {
                fileChooser.showVideoDialog(multipart, mime.startsWith("video/*"));
            }
        }
        else if (captureCamer) {
            fileChooser.takePhoto(false);
        }
        else {
            fileChooser.showPhotoDialog(false, multipart);
        }
    }

    @Override public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return fileChooser.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the bridge for prompt parsing and hands it the shared chooser callback, so
     * bridge-driven file selection answers the same pending request.
     */
    @Override public void onBridgeReady(HybridBridge parser) {
        this.promptParser = parser;
        parser.withArgs(fileChooserCallback);
    }

    /**
     * 打开文件选择器
     *
     * @param filePathCallback 用于返回选择的文件路径
     * @param fileChooserParams accept参数
     * @param mode             单文件(0)/多文件(1)
     * @param directCapture    直接调用相机
     */
    public final boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback,
            String[] fileChooserParams,
            int mode,
            boolean directCapture) {
        Logger.log(TAG, "onShowFileChooser: ");

        // A still-pending earlier request is answered with null before it is replaced, so it is
        // not left without an answer.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;

        openChooser(fileChooserParams != null && fileChooserParams.length > 0
                        ? fileChooserParams[0]
                        : null,
                mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE,
                directCapture);
        return true;
    }

    /**
     * 控制台打印日志
     *
     * @param message  desc
     * @param lineNum  line
     * @param sourceID from
     */
    public final boolean onConsoleMessage(String message, int lineNum, String sourceID) {
        // Every console message is logged at error level, and true marks it as handled.
        Logger.error(TAG, "onConsoleMessage: " + message + " -- From line " + lineNum + " of " + sourceID);
        return true;
    }

    public final boolean onJsAlert(String message, final ConfirmCallback callback) {

        // The dialog's confirmed flag maps to confirm or cancel; true marks the alert as handled
        // here, with the answer coming later through callback.
        dialogHelper.showAlert(message, new MessageDialogs.ResultCallback() {
            @Override public void onResult(boolean confirmed, String inputtedValue) {
                if (confirmed) {
                    callback.confirm();
                }
                else {
                    callback.cancel();
                }
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        // Closes whatever dialog dialogHelper is showing.
        dialogHelper.dismiss();
    }

    public final boolean onJsConfirm(String message, final ConfirmCallback callback) {

        dialogHelper.showConfirm(message, new MessageDialogs.ResultCallback() {
            @Override public void onResult(boolean confirmed, String inputtedValue) {
                if (confirmed) {
                    callback.confirm();
                }
                else {
                    callback.cancel();
                }
            }
        });
        return true;
    }

    /**
     * WebView prompt事件：
     * 如果message可解析为Native调用，直接确认；
     * 否则，弹出输入框
     *
     * @param message    消息体
     * @param defaultVal 默认值
     */
    @SuppressWarnings("JavadocReference") public final boolean onJsPrompt(String message, String defaultVal,
            final PromptCallback callback) {

        Logger.log(TAG, "onJsPrompt\n" + "message:" + message);
        // A message the bridge parses as a native call is confirmed with no value and is never
        // shown to the user.
        boolean respond = promptParser.parse(message);
        if (respond) {
            callback.confirm();
            return true;
        }
        // Otherwise an input dialog is built from message and defaultVal; confirming returns the
        // typed text, dismissing cancels.
        dialogHelper.showInput(message, defaultVal, new MessageDialogs.ResultCallback() {
            @Override public void onResult(boolean confirmed, String inputtedValue) {
                if (confirmed) {
                    callback.confirm(inputtedValue);
                }
                else {
                    callback.cancel();
                }
            }
        });
        return true;
    }

    /**
     * 将页面标题回调给JsListener
     *
     * @param title title
     * @see JsListener
     */
    public final void onReceivedTitle(String title) {
        // Only one title listener is kept; addJsListener replaces it.
        if (titleListener != null) {
            titleListener.onNativeCall(title);
        }
    }

    /**
     * @param origin   url
     * @param callback 回调：应用有定位权限时才允许
     */
    public final void handleGeolocation(String origin,
            final GeolocationCallback callback) {
        // The grant reflects the permission held at call time: when it is missing, a request with
        // code 100 is started, but this call still denies, and remember is passed as false.
        boolean hasLocationPermission = PermissionUtils.hasPermissions(activity, LocationPermissions.PERMISSIONS);
        if (!hasLocationPermission) {
            //请求定位权限
            PermissionUtils.requestPermissions(activity, 100, LocationPermissions.PERMISSIONS);
        }

        //仅在应用已有定位权限时授权
        callback.invoke(origin, hasLocationPermission, false);
    }

    /**
     * WebView页面加载进度变化
     */
    public final void onProgressChanged(String url, int progress) {
        // Every progress change is logged with its URL before being forwarded to the optional
        // listener.
        WebLog.logWithNetwork("onProgressChanged=" + progress + " |url=" + url, true);
        if (progressListener != null) {
            progressListener.onProgressChanged(progress);
        }
    }

    /**
     * Video fullscreen handler
     */
    public final boolean showCustomView(View view, CustomViewCallback callback) {

        // Fullscreen needs a WebHost activity with a content layout; otherwise false leaves the
        // request unhandled.
        if (!(activity instanceof WebHost)) {
            return false;
        }
        WebHost host = (WebHost) activity;
        // The container is stored here, before the duplicate check, so that hideCustomView can
        // find it later.
        if ((this.customViewContainer = host.getContentLayout()) == null) {
            return false;
        }
        // If a video is already fullscreen, the new view is refused by reporting it hidden at
        // once, and true is still returned.
        if (customView != null) {
            callback.onCustomViewHidden();
            return true;
        }

        // show
        customViewContainer.setVisibility(View.VISIBLE);
        customViewContainer.addView(view);
        this.customView = view;

        // The current orientation is saved before switching to user orientation, and the
        // fullscreen and keep-screen-on flags are added; hideCustomView undoes each step.
        originalOrientation = this.activity.getRequestedOrientation();
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.customViewCallback = callback;
        return true;
    }

    public final boolean hideCustomView() {
        // false means no fullscreen container was ever found; true with no view means there is
        // nothing to hide.
        if (customViewContainer == null) {
            return false;
        }
        View view = customView;
        if (view == null) {
            return true;
        }

        // hide customView
        customViewContainer.removeView(view);
        customViewContainer.setVisibility(View.GONE);
        this.customView = null;

        // reset activity orientation
        activity.setRequestedOrientation(originalOrientation);

        // clear flags
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The stored callback is told the view is gone only after the activity state is restored.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        return true;
    }

    @Override public void addJsListener(JsListener listener) {
        this.titleListener = listener;
    }

    @Override public void addProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    @Override public boolean onBackPressed() {
        // Back closes fullscreen video first and is consumed; otherwise false lets the caller
        // handle it.
        if (customView != null) {
            hideCustomView();
            return true;
        }
        return false;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Also the page's file chooser that a light app's selectLocalFile answers (its operation finds it among the bridge's args). */
    private class FileChooserCallback implements MediaChooser.ChooserCallback, callback.FileChooserCallback {
        /**
         * Reports a custom chooser only while a WebView file request is pending.
         */
        @Override public boolean isCustomChooser() {
            return filePathCallback != null;
        }

        /**
         * Only the multi-selection array is delivered; the single uri argument is not used.
         */
        @Override public void onFileSelected(Uri uri, Uri[] uris) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(uris);
                filePathCallback = null;
            }
        }

        /**
         * A result with no files answers the pending request with null, whatever the value of
         * handled.
         */
        @Override public void onResult(boolean handled) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }

        @Override public void onUris(List<Uri> uris) {
            if (filePathCallback != null) {
                // Each delivery clears the request so that a later result cannot answer it a
                // second time.
                filePathCallback.onReceiveValue(uris.toArray(new Uri[uris.size()]));
                filePathCallback = null;
            }
        }

        /**
         * Cancellation leaves the request pending; it is answered with null only when the next
         * file request replaces it or onResult runs.
         */
        @Override public void onCancelled() {
        }
    }

    public interface GeolocationCallback {
        void invoke(String origin, boolean allow, boolean remember);
    }

    public interface ConfirmCallback {
        void confirm();

        void cancel();
    }

    public interface PromptCallback extends ConfirmCallback {
        void confirm(String value);
    }

    public interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
