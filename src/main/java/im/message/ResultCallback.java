/*
 * Single-method callback that receives one result value of type T.
 */
package im.message;

public interface ResultCallback<T> {

    void onResult(T t);
}
