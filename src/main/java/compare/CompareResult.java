package compare;

/**
 * What a face compare request answered: the face token, null when none was issued, and the
 * error code of a failed request.
 */
public class CompareResult {
    public String token;
    public int code;
}
