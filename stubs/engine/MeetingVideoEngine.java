package engine;

import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video side of the meeting media engine (the vendor RTC SDK, native, not served). It renders
 * nothing: it keeps which user's stream each surface shows and whether the local camera is on.
 */
public class MeetingVideoEngine {

    private final Map<String, SurfaceView> surfaces = new HashMap<>();
    private boolean localVideoOn;

    /** Renders stream streamId of the user uid into surface; local is the user's own camera. */
    public void setupVideo(SurfaceView surface, String uid, int streamId, boolean local) {
        surfaces.put(uid, surface);
        if (local) {
            localVideoOn = true;
        }
    }

    /** Turns the local camera preview of uid on or off. */
    public void updateLocalVideo(String uid, boolean on) {
        localVideoOn = on;
    }
}
