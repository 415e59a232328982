package rxfunctions;

/**
 * Takes one value, e.g. an error to handle.
 */
public interface ValueConsumer<T> {

    void accept(T value) throws Exception;
}
