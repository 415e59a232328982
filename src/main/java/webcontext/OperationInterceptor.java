package webcontext;

/**
 * A host that may take over a bridge operation; when isIntercepted is true the operation does
 * nothing.
 */
public interface OperationInterceptor {
    boolean isIntercepted();
}
