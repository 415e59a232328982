/*
 * Captures a photo with the system camera into a new file and uploads it with a QR API request.
 * execute creates the target file, builds a capture intent and starts it with the take-photo
 * request code. handleActivityResult checks that code and the result, shows a loading dialog, then
 * compresses the file on a new thread and sends the request. Success or failure is answered from
 * the request's callbacks. photoFile is the state shared between the two calls.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.QRAPIRequest;
import com.yhej.yzj.R;

import db.CollectionHelper;
import db.LoadingDialogManager;
import db.ResourceUtils;
import db.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.ActivityResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;

/**
 * Takes a photo and sends it with a QR API request.
 */
public class TakePhotoOperation extends AppIdOperation implements ActivityResultListener {
    /**
     * Set in execute and read by the worker thread after the camera returns; a second execute
     * before the result replaces it.
     */
    private File photoFile;
    

    private File createPhotoFile() {
        // The directory is DCIM/Camera under external storage, and mkdirs leaves an existing
        // directory in place.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator);
        dir.mkdirs();
        return new File(dir, createPhotoFileName());
    }

    private String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quotes make IMG literal, so names are IMG_ followed by yyyyMMdd_HHmmss and ".jpg".
        // Two captures in the same second therefore get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    private Intent createCaptureIntent(Context activity, File file) {
        // Without an SD card a toast is shown and null is returned instead of an intent.
        if(CollectionHelper.isSdCardAvailable()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            // The camera writes to the EXTRA_OUTPUT file, and "return-data" false asks it not to
            // put the image in the result Intent.
            intent.putExtra("return-data", false);
            return intent;
        }else{
            Toast.makeText(activity, "没有sd卡", Toast.LENGTH_LONG).show();
            return null;
        }
    }


    @Override
    public void execute(BridgeRequest reques, JsResponse response) throws Exception {
        super.execute(reques, response);

            this.response.setAsync(true);
        photoFile = createPhotoFile();
        Intent intent = createCaptureIntent(activity, photoFile);

        // Any exception from starting the camera fails the response with its message.
        try {
            activity.startActivityForResult(intent, RequestCodes.REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            response.fail(e.getMessage());
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            // Results for other request codes are left alone, and false is returned in every
            // branch.
            if (requestCode != RequestCodes.REQUEST_TAKE_PHOTO)
                return false;
            // A canceled or failed capture is answered with the user-cancel message.
            if (resultCode != Activity.RESULT_OK) {
                response.fail(ResourceUtils.getString(R.string.user_cancel));
                return false;
            }
            LoadingDialogManager.getInstance().show(activity,"");
            // Compression and the request run off the main thread. A null photoFile makes the
            // thread return with no answer sent.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(photoFile==null)
                        return;
                    String filepath =image.BitmapUtil.compressToFile(photoFile.getAbsolutePath(), getAppId());
                    QRAPIRequest qRAPIRequest = new QRAPIRequest(new Response.ResponseCallback<String>() {
                        @Override
                        protected void onSuccess(String data) {
                            // On success the returned text is shown as a toast, the dialog is
                            // dismissed and success is sent with no data.
                            ToastUtils.showToast(activity,data);
                            LoadingDialogManager.getInstance().dismiss();
                            response.success(null);
                        }

                        @Override
                        protected void onFailure(NetworkException exception) {
                            LoadingDialogManager.getInstance().dismiss();
                            // On failure the dialog is dismissed and the network exception's
                            // message is sent.
                            response.fail(exception.getMessage());
                        }
                    });
                    qRAPIRequest.setPhotoPath(filepath);
                    NetManager.getInstance().sendRequest(qRAPIRequest);
                }
            }).start();
        return false;
    }

    public TakePhotoOperation(Activity activity, Object... more) {
        super(activity, more);
    }
}
