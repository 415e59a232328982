package video;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.camera.ui.activity.VideoPlayActivityV1;
import com.melvenix.android.domain.KdFileInfo;
import com.yhej.yzj.R;

import org.json.JSONObject;

/**
 * video.play {localId | serverId}: plays a local video in the video player, or a server video
 * streamed in the full-screen player.
 */
public class PlayVideoOperation extends BaseOperation<VideoParams> {
    @Override
    protected void handleData(VideoParams data) {
        if (data != null && !TextUtils.isEmpty(data.localId)) {
            VideoPlayActivityV1.launch(activity, data.localId, false);
        } else if (data != null && !TextUtils.isEmpty(data.serverId)) {
            KdFileInfo file = new KdFileInfo();
            file.setFileId(data.serverId);
            CompleteVideoActivity.startVideoPlayer(activity, file, null, null, null, true);
        } else {
            failWithMessage(activity.getString(R.string.js_bridge_2));
            return;
        }
        succeed(new JSONObject());
    }
}
