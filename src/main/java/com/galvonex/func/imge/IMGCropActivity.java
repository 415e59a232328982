/*
 * Lets the user crop one image with a uCrop GestureCropImageView and hands the outcome back to the
 * launching activity. onCreate makes the window full-screen and reads the source and destination
 * URIs, the aspect ratio and the maximum output size from the intent into fields. It then
 * configures the crop view from those fields. The done handler saves the crop asynchronously and
 * finishes with an ActivityResult inside the result intent. Cancel finishes with RESULT_CANCELED,
 * and reset restores the untransformed image.
 */
package com.galvonex.func.imge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import imageres.ImageEditColors;
import imageres.ImageEditIds;
import imageres.ImageEditLayouts;

import imageedit.ActivityResult;
import imageedit.ImageFormats;

public class IMGCropActivity extends AppCompatActivity {
    private GestureCropImageView cropImageView;
    private Uri inputUri, outputUri;
    private float cropAspectRatio;
    private int imageWidth, imageHeight;

    /**
     * Missing extras fall back to a square aspect ratio and a 640 by 640 maximum output. Missing
     * URIs stay null, which skips the crop view setup.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            inputUri = intent.getParcelableExtra("com.galvonex.func.imageedit.InputUri");
            outputUri = intent.getParcelableExtra("com.galvonex.func.imageedit.OutputUri");
            cropAspectRatio = intent.getFloatExtra("com.galvonex.func.imageedit.CropAspectRatio", 1f);
            imageHeight = intent.getIntExtra("com.galvonex.func.imageedit.ImageHeight", 640);
            imageWidth = intent.getIntExtra("com.galvonex.func.imageedit.ImageWidth", 640);
        }
    }

    private void initCropView() {
        setupCropImage((UCropView) findViewById(ImageEditIds.ucrop));
    }

    /**
     * Without both URIs, cropImageView stays null and the done and reset handlers do nothing.
     * Exceptions while loading or configuring are printed and swallowed, so the screen stays open.
     */
    private void setupCropImage(UCropView uCropView) {
        if (null != inputUri && null != outputUri) {
            try {
                cropImageView = uCropView.getCropImageView();
                cropImageView.setImageUri(inputUri, outputUri);
                // These values cap the saved bitmap's size rather than fix it; the real size
                // arrives later in onBitmapCropped.
                cropImageView.setMaxResultImageSizeX(imageWidth);
                cropImageView.setMaxResultImageSizeY(imageHeight);
                cropImageView.setTargetAspectRatio(cropAspectRatio);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the success result with code 97. The parameters take the offsets before the size,
     * matching the crop callback's argument order.
     */
    protected ActivityResult buildResult(Uri uri, float aspectRatio, int targetX, int targetY, int targetW, int targetH) {
        return new ActivityResult(97,
                new Intent().putExtra("com.galvonex.func.imageedit.OutputUri", uri)
                        .putExtra("com.galvonex.func.imageedit.CropAspectRatio", aspectRatio)
                        .putExtra("com.galvonex.func.imageedit.ImageWidth", targetW)
                        .putExtra("com.galvonex.func.imageedit.ImageHeight", targetH)
                        .putExtra("com.galvonex.func.imageedit.OffsetX", targetX)
                        .putExtra("com.galvonex.func.imageedit.OffsetY", targetY));
    }

    protected ActivityResult buildErrorResult(Throwable throwable) {
        return new ActivityResult(96,
                new Intent().putExtra("com.galvonex.func.imageedit.Error", throwable));
    }

    /**
     * RESULT_OK is used for success and failure alike; callers tell them apart by the code inside
     * the ActivityResult extra.
     */
    void finishWithResult(ActivityResult result) {
        Intent intent = new Intent();
        intent.putExtra("com.galvonex.func.imageedit.OutputData", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void onClipCancel(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Compression quality 90 is on the 0 to 100 scale. The activity finishes from whichever
     * callback fires.
     */
    public void onClipDone(View view) {
        if (null != cropImageView) {
            // 保存裁剪图像到指定路径
            cropImageView.cropAndSaveImage(
                    ImageFormats.IMAGE_FORMAT,
                    90,
                    new BitmapCropCallback() {
                        @Override
                        public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY,
                                                    int imageWidth, int imageHeight) {
                            // Here imageWidth and imageHeight are the callback parameters, which
                            // hold the actual size of the saved crop, not the requested maximums
                            // kept in the fields.
                            ActivityResult result = buildResult(resultUri, cropImageView.getTargetAspectRatio(), offsetX, offsetY, imageWidth, imageHeight);
                            finishWithResult(result);
                        }

                        @Override
                        public void onCropFailure(@NonNull Throwable t) {
                            finishWithResult(buildErrorResult(t));
                        }
                    });
        }
    }

    /**
     * An identity matrix clears pan, zoom and rotation. The image is then fitted back over the
     * crop bounds without animation.
     */
    public void onClipReset(View view) {
        if (null != cropImageView) {
            cropImageView.setImageMatrix(new Matrix());
            cropImageView.setImageToWrapCropBounds(false);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView. The extras must be read
        // before initCropView because setupCropImage uses the fields they fill.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ImageEditLayouts.image_crop_activity);
        readIntentExtras();
        setupNavigationBar();
        initCropView();
    }

    private void setupNavigationBar() {
        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, ImageEditColors.black));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
