package naming;

/**
 * Names the local file that keeps a picture from a url or path.
 */
public interface NameProvider {
    /** A file name for key. */
    String generate(String key);

    /** The file's path below a save folder, starting with a separator; empty when path is. */
    String provideName(String path);
}
