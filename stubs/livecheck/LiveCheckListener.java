// Part of the stand-in for the face liveness engine (a vendor SDK with native detection that no
// registry serves): what the engine tells the screen.
package livecheck;

public interface LiveCheckListener {
    /** No live face in the frames; errorCode tells why (4097-4099). */
    void onFaceDetectFailed(int errorCode);

    /** A live face was found; the current frame holds it. */
    void onFaceDetected();
}
