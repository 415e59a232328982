/*
 * Takes a screenshot of the host view, saves it as a PNG, sends it to a crop screen and answers
 * the JS call with a local id for the cropped image. The chain runs from execute to captureBitmap
 * as the emitter, then transferImage on the emitted paths, then onActivityResult when the crop
 * screen returns. The imagePath field carries the screenshot path across these steps so that
 * cleanupTempFile and returnImageResult can delete it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.FileTransferData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LocalIdUtils;
import com.yhej.yzj.R;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.RxUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.galvonex.utils.FileNameHelper;
import db.ResourceUtils;
import db.BitmapUtils;
import fileio.FileUtils;
import crop.FileUtils2;
import image.BitmapUtil;
import kd.ActivityResultListener;
import bridge.BridgeRequest;
import pc.JsResponse;

public class ImageUploadOperation extends AppIdOperation implements
		ActivityResultListener {

	/**
	 * Path of the saved screenshot, set in captureBitmap and deleted on both the success and the
	 * failure path.
	 */
	private String imagePath;

	/**
	 * Errors from the capture-and-crop chain clean up the capture and fail the response here.
	 */
	private io.reactivex.functions.Consumer<Throwable> mErrorConsumer = new io.reactivex.functions.Consumer<Throwable>() {

        @Override
        public void accept(Throwable throwable) throws Exception {
            cleanupTempFile();
        }
    };

	@Override
	public void execute(BridgeRequest request, final JsResponse response)
			throws Exception {
		super.execute(request, response);
		// The result is delivered later, from the crop result or from cleanupTempFile.
		response.setAsync(true);
		if (request.getParams() == null) {
			response.fail(ResourceUtils.getString(R.string.js_bridge_2));
			return;
		}

		// Only a View host can be captured; any other host fails at once with an empty message.
		if (this.getHostContext() instanceof View) {
			RxUtils.subscribeWithError(e -> captureBitmap(e),
					(FileTransferData data) -> transferImage(data), mErrorConsumer);
		} else {
			response.fail("");
		}
	}

	private void captureBitmap(io.reactivex.ObservableEmitter<FileTransferData> e) throws Exception{
		Bitmap bitmap = null;
		FileTransferData data = null;
		if (this.getHostContext() != null) {
			bitmap = BitmapUtil.captureView(this.getHostContext());
			// The screenshot is named after the current time in milliseconds, so each capture gets
			// a fresh file in the app's web view image folder.
			String filename = System.currentTimeMillis() + ".png";
			imagePath = FilePathUtils.getExternalImageWebViewPath(getAppId())
					+ filename;
			String outputImagePath = buildOutputPath();
            // If saving fails or the file is absent, data stays null and an empty FileTransferData
            // is emitted below, which transferImage treats as a failure.
            if (BitmapUtils.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, imagePath,
                    100) && FileUtils.exists(imagePath)) {
                data = new FileTransferData(imagePath, outputImagePath);
            }
		}
		if (data == null) {
			data = new FileTransferData();
		}
		e.onNext(data);
		e.onComplete();
	}

	private String buildOutputPath(){
		// Here the local imagePath is the folder, not the field; the crop output gets its own
		// edit-image name in that same folder.
		String imagePath = FilePathUtils
				.getExternalImageWebViewPath(getAppId());
		String cropFileName = MediaFileUtils.createEditImageName(null);
		String filename = FileNameHelper.toFileName(cropFileName);
		return new File(imagePath, filename).getAbsolutePath();
	}

	private void transferImage(FileTransferData data) throws Exception{
        if(data == null || TextUtils.isEmpty(data.inputFilePath) || TextUtils.isEmpty(data.outputFilePath)){
            cleanupTempFile();
        } else {
            // The 37 passed here is the request code that onActivityResult waits for.
            FileUtils2.cropImage(activity, data.inputFilePath, data.outputFilePath,
                    2, 37);
        }
	}

	private void cleanupTempFile() {
		if (FileUtils.exists(imagePath)) {
			FileUtils.deleteFile(imagePath);
		}
		response.fail("");
	}
	
	/**
	 * Only the screenshot is deleted; the cropped file is kept so its local id stays usable. A
	 * JSONException is only printed, and success is still sent.
	 */
	private void returnImageResult(File dest){
		JSONObject obj = new JSONObject();
		String localId = LocalIdUtils.toLocalId(dest
				.getAbsolutePath());

		try {
			obj.put("localId", localId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (FileUtils.exists(imagePath)) {
			FileUtils.deleteFile(imagePath);
		}
		response.success(obj);
	}

	ImageUploadOperation(Activity activity, Object... args) {
		super(activity, args);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 37) {
			handleCropResult(resultCode, data);
		}
		return false;
	}

	/**
	 * Success needs RESULT_OK, a non-empty IMAGE_URI path, a non-empty IMAGE_SAVE_PATH and an
	 * existing file at that path; every other case falls through to cleanupTempFile.
	 */
	private void handleCropResult(int resultCode, Intent data){
		if (resultCode == Activity.RESULT_OK) {
			Uri outputUri = data.getParcelableExtra("IMAGE_URI");
			if(outputUri != null && !TextUtils.isEmpty(outputUri.getPath())
					&& data.hasExtra("IMAGE_SAVE_PATH")
					&& !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))){
				String outputImagePath = data.getStringExtra("IMAGE_SAVE_PATH");
				File dest = new File(outputImagePath);
				if (dest.exists()) {
					returnImageResult(dest);
					return;
				}
			}
		}
		cleanupTempFile();
	}
}
