/*
 * Records audio for the page through the shared RecordService. execute registers this object as a
 * listener and starts recording. The service then calls onRecordComplete with the file details or
 * onRecordError with an error type. Each callback unregisters the listener, so one call gets one
 * answer. Replies are sent only when the callback's inner flag is false.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import audio.AudioPlayerFactory;

import bridge.BridgeRequest;
import pc.JsResponse;

import com.melvenix.android.bizservice.IRecordService;
import com.melvenix.android.bizservice.service.RecordService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制音频
 */

public class VoiceRecordOperation extends BaseJsOperation implements IRecordService.RecordCallback {

    private RecordService recordService;
    /**
     * Holds the last completed recording's localId, len, format and size.
     */
    JSONObject result;

    @Override
    public void onRecordComplete(String filePath, long duration, String format, long fileSize, boolean inner, int fileType) {
        result = new JSONObject();
        try {
            result.put("localId", filePath);
            result.put("len", duration);
            result.put("format", format);
            result.put("size", fileSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (!inner) {
            ArrayList<String> localIds = new ArrayList<>();
            localIds.add(filePath);
            response.setSuccess(true);
            response.setData(result);
            response.send();
        }
        recordService.removeListener(this);

    }

    public VoiceRecordOperation(Activity activity) {
        super(activity);
        // The service from AudioPlayerFactory is cast to RecordService, so it must be that
        // implementation.
        recordService = (RecordService) AudioPlayerFactory.getService();
    }

    @Override
    public void execute(BridgeRequest bridgeRequest, JsResponse jsResponse) throws Exception {
        jsResponse.setKeepCallback(true);
        // Taken before the start is posted, so it marks the time of the bridge call.
        final long startTime = System.currentTimeMillis();
        // The listener is registered before recording starts, so no completion or error can be
        // missed.
        recordService.addListener(this);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                recordService.start(false, startTime);
            }
        });
    }

    @Override
    public void onRecordError(IRecordService.ErrorType errorType, String message, boolean inner) {
        response.setSuccess(false);
        response.setMessage(message);
        // Error types map to codes 100, 101 and 200; any other type leaves the response code as it
        // was.
        switch (errorType) {
            case PERMISSION_ERROR:
                response.setCode(100);
                break;
            case OTHER_ERROR:
                response.setCode(101);
                break;
            case RECORD_ERROR:
                response.setCode(200);
                break;
            default:
                 break;
        }
        if (!inner) {
            response.send();
        }
        recordService.removeListener(this);
    }
}
