package video;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.yhej.yzj.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import kd.ActivityResultListener;
import picker.MediaPicker;

/**
 * video.select: picks one file with the media picker (photos and videos); answers {localId}, or an
 * error when nothing is picked.
 */
public class SelectVideoOperation extends BaseOperation<IProguard> implements ActivityResultListener {
    @Override
    protected void handleData(IProguard data) {
        if (callback != null) {
            callback.register(this);
        }
        MediaPicker.from(activity).setMode(1).setSingleMode(true).setShowOrigin(false).start(RequestCodes.VIDEO_SELECT);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != RequestCodes.VIDEO_SELECT) {
            return false;
        }
        callback.unregister(this);
        List<BMediaFile> picked = resultCode == Activity.RESULT_OK && intent != null
                ? (List<BMediaFile>) intent.getSerializableExtra(MediaPicker.EXTRA_MEDIA_PICK_DATA) : null;
        if (picked == null || picked.isEmpty()) {
            failWithMessage(activity.getString(R.string.video_cancelled));
            return true;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("localId", picked.get(0).getPath());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        succeed(result);
        return true;
    }
}
