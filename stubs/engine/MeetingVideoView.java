package engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Stand-in for the meeting media engine's render view (vendor RTC SDK, not served): holds the one surface a
 * stream is drawn into.
 */
public class MeetingVideoView extends FrameLayout {

    private SurfaceView surface;

    public MeetingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The surface of this view, made on first use; onTop draws it above other surfaces. */
    public SurfaceView obtainSurface(boolean onTop) {
        if (surface == null) {
            surface = new SurfaceView(getContext());
            surface.setZOrderMediaOverlay(onTop);
            addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return surface;
    }

    /** Drops the surface; the next obtainSurface makes a new one. */
    public void release() {
        if (surface != null) {
            removeView(surface);
            surface = null;
        }
    }
}
