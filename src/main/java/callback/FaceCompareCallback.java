package callback;

/**
 * Told when a location clock could not start, so the face compare that waited on it ends.
 */
public interface FaceCompareCallback {
    void onResult(boolean success, String msg);
}
