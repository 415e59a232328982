package webapi;

/**
 * Told when the page switches the host to full screen (mode 0: see-through bar, else an opaque
 * bar over the content).
 */
public interface ScreenModeCallback {
    void onScreenModeChanged(int mode);
}
