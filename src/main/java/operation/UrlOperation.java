package operation;

/**
 * A load operation that carries extra url parameters for the app's start url.
 */
public interface UrlOperation extends BaseOperation {

    String getUrlParam();
}
