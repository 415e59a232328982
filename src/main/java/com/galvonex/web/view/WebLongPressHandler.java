/*
 * Turns a long press on a web view into a context menu built from the current hit-test result.
 * Link hits offer copying the link, and image hits offer saving the image and, for some types,
 * copying its address. Image hits also start QR decoding of a view snapshot and of the downloaded
 * image. Decoding is asynchronous, so each menu gets a generation number and a result counts only
 * if that menu is still current and showing, in which case a QR entry is appended and the dialog
 * is rebuilt. The clicked entry's resource id picks the action.
 */
package com.galvonex.web.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.config.MelvenixApplication;
import com.yhej.yzj.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.scan.helper.QRBizHelper;
import com.galvonex.utils.RxUtils;

import db.ActivityUtils;
import db.ImageSaveUtils;
import db.ResourceUtils;
import db.ToastUtils;
import db.ViewCaptureUtils;

import codec.Base64Util;
import ij.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WebLongPressHandler implements View.OnLongClickListener, View.OnTouchListener {
    private FragmentActivity activity;
    /**
     * 主要是截图
     */
    private View captureView;
    private HitTestResult.HitTestResultProvider webView;
    private WebSettingsCompat cookieProvider;
    /**
     * Set from the hit result's extra each time a menu opens; copy, save and image loading all act
     * on the most recent press.
     */
    private String hitUrl;
    private AlertDialog menuDialog;
    private GestureDetector gestureDetector;
    /**
     * String resource ids of the current menu; each id is both the label and the key the click
     * handler switches on.
     */
    private List<Integer> menuItems = new ArrayList<>();
    /**
     * Assigned only together with adding the QR entry, and menuItems is cleared on every press, so
     * that entry never appears without a target from the same menu.
     */
    private jt.QRDecodeResult pendingTarget;
    private int menuGeneration;
    /**
     * The contains check keeps only the first decode result per menu, whether it comes from the
     * snapshot or the downloaded file; re-showing the dialog is how the added entry becomes
     * visible.
     */
    private jt.QRDecodeCallback menuCallback = new jt.QRDecodeCallback() {
        @Override
        public void onResult(@NonNull jt.QRDecodeResult target) {
            if (!menuItems.contains(R.string.btn_dialog_qrcode)) {
                pendingTarget = target;
                menuItems.add(R.string.btn_dialog_qrcode);
                showMenuDialog();
            }
        }
    };

    public WebLongPressHandler(FragmentActivity _activity, View _captureView,
                               HitTestResult.HitTestResultProvider _view, WebSettingsCompat cookieProvider) {
        activity = _activity;
        captureView = _captureView;
        webView = _view;
        this.cookieProvider = cookieProvider;
    }

    /**
     * Only the first decoded content is used; no target or an empty contents array does nothing.
     */
    private void scanQrCode() {
        if (pendingTarget == null) {
            return;
        }
        if (pendingTarget.getContents().length > 0) {
            QRBizHelper.setFromWebView(activity, true);
            QRBizHelper.Companion.handleResult(activity, pendingTarget.getContents()[0], "");
        }
    }

    /**
     * Incrementing the generation invalidates decode callbacks still pending from an earlier
     * press. Unlisted hit types show no menu and start no decoding. Image types start decoding
     * before the dialog exists; results that arrive while no dialog is showing are dropped by
     * callbackFor.
     */
    private void showHitMenu() {
        HitTestResult result = webView.getWebHitTestResult();
        int type = result.getType();
        menuGeneration++;
        menuItems.clear();
        hitUrl = result.getExtra();
        switch (type) {
            case 1: // 超链接
                menuItems.add(R.string.webview_copy_link);
                showMenuDialog();
                break;
            case 5: // 图片
                menuItems.add(R.string.webview_save_image);
                downloadAndScanImage();
                showMenuDialog();
                break;
            case 6: //带有链接的图片类型
                menuItems.add(R.string.webview_save_image);
                menuItems.add(R.string.webview_copy_image_url);
                downloadAndScanImage();
                showMenuDialog();
                break;
            case 7: // 超链接
                menuItems.add(R.string.webview_copy_link);
                showMenuDialog();
                break;
            case 8: //带有链接的图片类型
                menuItems.add(R.string.webview_save_image);
                menuItems.add(R.string.webview_copy_image_url);
                downloadAndScanImage();
                showMenuDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Two decodes run per image press, one on a capture of captureView and one on the file Glide
     * downloads, both tied to the generation current at this call.
     */
    private void downloadAndScanImage() {
        //图片尝试扫描
        scanViewSnapshot();
        final int generation = menuGeneration;
        Object imageModel = buildImageModel();
        com.bumptech.glide.Glide.with(activity)
                .load(imageModel)
                .downloadOnly(new com.bumptech.glide.request.target.SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, com.bumptech.glide.request.animation.GlideAnimation<? super File> transition)  {
                        QRBizHelper.Companion.decode(activity, null,
                                resource.getAbsolutePath(), callbackFor(generation));
                    }
                });
    }

    /**
     * For example, a press at generation 3 starts a download, the user presses again (generation
     * 4), then the file for 3 decodes; 3 != 4, so the new menu gets no QR entry. Results are also
     * dropped once the dialog is dismissed.
     */
    private jt.QRDecodeCallback callbackFor(final int generation) {
        return new jt.QRDecodeCallback() {
            @Override
            public void onResult(@NonNull jt.QRDecodeResult target) {
                if (generation == menuGeneration && menuDialog != null && menuDialog.isShowing()) {
                    menuCallback.onResult(target);
                }
            }
        };
    }

    /**
     * 二维码也可能是整个View生成的
     */
    private void scanViewSnapshot() {
        Bitmap bitmap = ViewCaptureUtils.capture(captureView);
        QRBizHelper.Companion.decode(activity, bitmap, null, callbackFor(menuGeneration));
    }


    /**
     * An empty hitUrl saves nothing and shows no message. Inline data URIs are decoded from Base64
     * via RxUtils and saved as the current millis plus .png; other URLs load through Glide with
     * the same cookie model used for scanning.
     */
    private void saveImage() {
        if(TextUtils.isEmpty(hitUrl)) {
            return;
        }
        // For data:image/png;base64,AAAA the split yields two parts and part [1], AAAA, is
        // decoded; a data URI without a base64 marker falls through to Glide.
        if (hitUrl.startsWith("data:") && hitUrl.split("base64,").length > 1) {
            RxUtils.subscribeWithError(new io.reactivex.ObservableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(io.reactivex.ObservableEmitter<Bitmap> e) throws Exception {
                    Bitmap bitmap = BitmapUtil.decode(Base64Util.decode(hitUrl
                            .split("base64,")[1]));
                    // A payload that yields no bitmap completes without emitting, so nothing is
                    // saved and no failure toast appears.
                    if (bitmap != null) {
                        e.onNext(bitmap);
                    }
                    e.onComplete();
                }
            }, new io.reactivex.functions.Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    ImageSaveUtils.saveToGallery( activity, bitmap, System.currentTimeMillis() + ".png");
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtils.showToast(MelvenixApplication.getAppContext(),R.string.save_failed);
                }
            });
            return;
        }
        Object imageModel = buildImageModel();
        com.bumptech.glide.Glide.with(activity)
                .load(imageModel)
                .asBitmap()
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable)  {
                        super.onLoadFailed(e, errorDrawable);
                        ToastUtils.showToast(MelvenixApplication.getAppContext(),R.string.save_failed);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition)  {
                        if (resource == null || resource.getByteCount() <= 0) {
                            ToastUtils.showToast(MelvenixApplication.getAppContext(),R.string.save_failed);
                            return;
                        }
                        // Traced: downloadfile.bin becomes a random UUID plus .jpg, photo.bin
                        // becomes photo.jpg, and photo becomes photo.jpg. The downloadfile.bin
                        // check runs first because the .bin rule would otherwise turn it into
                        // downloadfile.jpg.
                        String filename = URLUtil.guessFileName(hitUrl, null, "image/jpeg");
                        if (filename.equals("downloadfile.bin")) {
                            filename = UUID.randomUUID() + ".jpg";
                        }
                        if(filename.endsWith(".bin")) {
                            filename = filename.replaceAll("\\.bin","\\.jpg");
                        }
                        if (!filename.contains(".")) {
                            filename = filename + ".jpg";
                        }
                        ImageSaveUtils.saveToGallery(activity, resource, filename);
                    }
                });

    }

    /**
     * Also called by menuCallback to add the QR entry. Dismissing a showing dialog first keeps one
     * menu on screen, and menuDialog then refers to the newest dialog, which callbackFor checks.
     */
    private void showMenuDialog() {
        String[] items = new String[menuItems.size()];
        for (int i = 0; i < menuItems.size(); i++) {
            items[i] = ResourceUtils.getString(menuItems.get(i));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dispatch uses the id at the clicked index, so entries appended later, such as
                // the QR entry, still map to the right action.
                switch (menuItems.get(which)) {
                    case R.string.btn_dialog_qrcode:
                        scanQrCode();
                        break;
                    case R.string.webview_copy_link:
                    case R.string.webview_copy_image_url:
                        ResourceUtils.setClipboardText(activity, hitUrl);
                        break;
                    case R.string.webview_save_image:
                        saveImage();
                        break;
                    default:
                        break;
                }
            }
        });
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        menuDialog = builder.show();
        ICareService.Companion.getInstance().assistAlertDialog(menuDialog);
    }

    /**
     * With a cookie stored for hitUrl the image is requested as a GlideUrl carrying a Cookie
     * header; otherwise the bare URL string is loaded.
     */
    private Object buildImageModel() {
        Object imageModel;
        String cookie = cookieProvider.getCookie(hitUrl);
        if (!TextUtils.isEmpty(cookie)) {
            com.bumptech.glide.load.model.LazyHeaders.Builder builder = new com.bumptech.glide.load.model.LazyHeaders.Builder();
            builder.addHeader("Cookie", cookie);
            com.bumptech.glide.load.model.LazyHeaders header = builder.build();
            imageModel = new com.bumptech.glide.load.model.GlideUrl(hitUrl, header);
        } else {
            imageModel = hitUrl;
        }
        return imageModel;
    }

    @Override
    public boolean onLongClick(View v) {
        showHitMenu();
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Created on the first touch and reused. Each event is fed to it and false is returned so
        // the view still handles the touch; a detected long press opens the same menu as
        // onLongClick.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(activity,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public void onLongPress(MotionEvent e) {
                            super.onLongPress(e);
                            showHitMenu();
                        }
                    });
        }
        gestureDetector.onTouchEvent(event);
        return false;
    }
}
