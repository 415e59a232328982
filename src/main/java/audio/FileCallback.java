package audio;

/**
 * Told when a voice file has been converted.
 */
public interface FileCallback {
    void onComplete(boolean result, String srcFile, String dstPcmFile);
}
