package livecheck;

/**
 * How a face compare request ended: 0 when the server answered, else its error code.
 */
public class FaceApiStatus {
    public final int code;

    public FaceApiStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
