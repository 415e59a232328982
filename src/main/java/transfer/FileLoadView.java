package transfer;

/**
 * A view that shows how far the loading of a file has got.
 */
public interface FileLoadView {
}
