package reactive;

import com.galvonex.networksdk.network.Response;

import io.reactivex.functions.Consumer;

/**
 * Receives the response of a request that yields a text result (e.g. a colleague's phone number).
 */
public interface ResultConsumer extends Consumer<Response<String>> {
}
