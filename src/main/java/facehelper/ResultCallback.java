package facehelper;

/**
 * The choice a dialog ends with, as a code the caller knows.
 */
public interface ResultCallback {
    void onResult(int code);
}
