package video;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.camera.CameraPicker;
import com.yhej.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import kd.ActivityResultListener;

/**
 * video.startRecord: records a video with the camera; answers {localId, size (bytes), duration
 * (seconds)}, or an error when the user cancels.
 */
public class StartVideoRecordOperation extends BaseOperation<IProguard> implements ActivityResultListener {
    @Override
    protected void handleData(IProguard data) {
        if (callback != null) {
            callback.register(this);
        }
        CameraPicker.startVideo(activity, RequestCodes.VIDEO_RECORD);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != RequestCodes.VIDEO_RECORD) {
            return false;
        }
        callback.unregister(this);
        if (resultCode != Activity.RESULT_OK || intent == null) {
            failWithMessage(activity.getString(R.string.video_cancelled));
            return true;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("localId", intent.getStringExtra(CameraPicker.EXTRA_PATH));
            result.put("size", intent.getLongExtra(CameraPicker.EXTRA_SIZE, 0));
            result.put("duration", intent.getIntExtra(CameraPicker.EXTRA_TIME, 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        succeed(result);
        return true;
    }
}
