package aq;

/**
 * One structured entry of the network log: what was called, its request id, how it ended and how
 * long it took. All values are kept as text, as they are written to the log.
 */
public class LogEntry {

    private String type;
    private String url;
    private String requestId;
    private String errorCode;
    private String className;
    private String methodName;
    private String requestSize;
    private String costTime;
    private String responseSize;

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setRequestSize(String requestSize) {
        this.requestSize = requestSize;
    }

    public void setCostTime(String costTime) {
        this.costTime = costTime;
    }

    public void setResponseSize(String responseSize) {
        this.responseSize = responseSize;
    }

    /**
     * The entry as one log line, e.g. "type=7|url=...|requestId=...|errorCode=1000|...".
     */
    @Override
    public String toString() {
        return "type=" + type + "|url=" + url + "|requestId=" + requestId + "|errorCode=" + errorCode
                + "|class=" + className + "|method=" + methodName + "|requestSize=" + requestSize
                + "|costTime=" + costTime + "|responseSize=" + responseSize;
    }
}
