package com.galvonex.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.galvonex.qrcode.ProcessType;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import app.qrcode.ZbarQrDecoder;
import db.ToastUtils;
import permission.PermissionUtils;
import qrcore.QRResult;

/**
 * The camera screen: scans QR codes from the camera preview (or from a photo of the album) and
 * answers the text as "qrcode_string_data"; started for a business card, it tells that card
 * recognition (the IntSig engine) is not available here and answers a cancel.
 */
public class CameraFetureBizActivity extends SwipeBackActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String EXTRA_CARD = "intent_scan_card";
    private static final int REQUEST_ALBUM = 1;

    private boolean card;
    private Camera camera;

    /** Opens the screen to read a business card; the answer comes to requestCode. */
    public static void startCardScan(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraFetureBizActivity.class).putExtra(EXTRA_CARD, true), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_camera_feture_biz);
        card = getIntent().getBooleanExtra(EXTRA_CARD, false);
        ((TextView) findViewById(R.id.camera_scan_tip)).setText(card ? R.string.card_scan_no_engine : R.string.camera_scan_qr_tip);
        View album = findViewById(R.id.camera_scan_album);
        album.setVisibility(!card && getIntent().getBooleanExtra("intent_is_show_album", true) ? View.VISIBLE : View.GONE);
        album.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM));
        ((SurfaceView) findViewById(R.id.camera_scan_preview)).getHolder().addCallback(this);
        if (!card && !PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermissions(this, 0, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (card || !PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            ToastUtils.show(this, getString(R.string.camera_scan_no_camera));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.camera_scan_preview)).getHolder();
        if (camera == null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        answer(new ZbarQrDecoder().decode(this, ProcessType.QR_CODE, data, size.width, size.height, null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            if (!answer(new ZbarQrDecoder().decodeBitmap(this, ProcessType.QR_CODE, photo))) {
                ToastUtils.show(this, getString(R.string.camera_scan_none_found));
            }
        } catch (Exception e) {
            ToastUtils.show(this, getString(R.string.camera_scan_none_found));
        }
    }

    /** Answers the first code found; false when there is none. */
    private boolean answer(QRResult[] results) {
        if (results == null || isFinishing()) {
            return false;
        }
        setResult(RESULT_OK, new Intent().putExtra("qrcode_string_data", results[0].getText())
                .putExtra("code_type", "qrcode"));
        finish();
        return true;
    }
}
