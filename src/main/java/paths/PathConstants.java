package paths;

/**
 * Fixed parts of ids and paths.
 */
public class PathConstants {

    /**
     * The ending that marks the id of an external (outer) contact, e.g. "u123_ext".
     */
    public static final String OUTER_ENDING = "_ext";
}
