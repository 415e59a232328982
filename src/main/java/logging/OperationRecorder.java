package logging;

/**
 * Writes operation records to the app's trace log under a type code.
 */
public class OperationRecorder {

    private static final OperationRecorder INSTANCE = new OperationRecorder();

    private OperationRecorder() {
    }

    public static OperationRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * Logs the operation with its type code; key names the record and may be empty.
     */
    public void record(String key, BaseOperation operation, int type) {
        Logger.xlog("operation", type + "|" + key + "|" + operation);
    }
}
