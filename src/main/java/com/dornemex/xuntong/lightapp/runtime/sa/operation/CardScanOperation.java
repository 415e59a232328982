/*
 * Starts the card scanning screen for a bridge call. When that screen returns, it replies with the
 * recognized card JSON plus the cropped card image as a Base64 JPEG under imgData.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import bridge.BridgeRequest;
import pc.JsResponse;

import com.yhej.yzj.R;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.utils.ImageEncodeUtils;

import db.ResourceUtils;
import logging.Logger;
import kd.ActivityResultListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CardScanOperation extends BaseJsOperation implements ActivityResultListener {

    @Override
    public void execute(BridgeRequest bridgeRequest, JsResponse jsResponse) throws Exception {
        // The callback is kept open because the answer is only sent later, from onActivityResult.
        response.setKeepCallback(true);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                CameraFetureBizActivity.startCardScan(activity,RequestCodes.CARD_SCAN);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result, and also any request code other than CARD_SCAN, goes to the else branch
        // and sends a failure.
        if (resultCode == Activity.RESULT_OK && RequestCodes.CARD_SCAN == requestCode) {
            String result = data.getStringExtra("INFO_CARD_JSON_DATA");
            // 获取切边图片的路径
            String imgPath = data.getStringExtra("INFO_CARD_CUT_IMG_PATH");
            String imgData = "";
            // If the cropped file does not exist, imgData stays the empty string and the card JSON
            // is still returned.
            File file = new File(imgPath);
            if (file.exists())
            {
            	// The size is logged in whole kilobytes, so 2560 bytes logs as 2.
            	Logger.debug("asos" ,"imgPath = " + imgPath + " imgSize = " + file.length()/1024);
          imgData =  ImageEncodeUtils.encodeBitmapToJpegBase64(storage.FileUtils.readBitmap(file));
            }

            response.setSuccess(true);
            response.setMessage("");
            response.setCode(1);
            try {
                    JSONObject json = new JSONObject(result);
                    json.put("imgData", imgData);
                    response.setData(json);
                    response.send();
            } catch (JSONException e) {
                response.setSuccess(false);
                response.setMessage( ResourceUtils.getString(R.string.card_recognize_error) + "：JSON parse error");
                response.setCode(1);
                response.send();
                e.printStackTrace();
            }
        } else {
            response.setSuccess(false);
            response.setMessage( ResourceUtils.getString(R.string.card_recognize_error));
            response.setCode(1);
            response.send();
        }
        // Returns false in every case, whether or not this request code was handled here.
        return false;
    }

    public CardScanOperation(Activity activity) {
        super(activity);
    }
}
