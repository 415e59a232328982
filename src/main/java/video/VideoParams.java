package video;

import com.galvonex.android.service.base.IProguard;

/**
 * Parameters of the video.* calls: a local video path (localId) or a server file id (serverId).
 */
public class VideoParams implements IProguard {
    public String localId;
    public String serverId;
}
