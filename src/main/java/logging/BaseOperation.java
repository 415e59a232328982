package logging;

/**
 * One recorded operation: where it came from and a detail code or text.
 */
public class BaseOperation {

    private String source;
    private String detail;

    public void setSource(String source) {
        this.source = source;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return source + "|" + detail;
    }
}
