package filecard;

/**
 * A shown card message (file or interactive card) that can be found by its message id and
 * redrawn when the message changes.
 */
public interface FileLoadView {
}
