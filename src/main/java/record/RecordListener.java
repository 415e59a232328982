package record;

/**
 * Hears how a recording ends: the file (localId) with its length in seconds, format and size in
 * bytes, or the error that stopped it.
 */
public interface RecordListener {

    void onRecordFinished(String localId, long len, String format, long size);

    void onRecordError(String errorMessage);
}
