package api;

import java.util.Map;

/**
 * Routing the Flutter side calls on the host: open a route (with parameters; the reply carries
 * the route's result), close the current page, with or without a result.
 */
public interface RouterApi {

    interface RouteReply<T> {
        void reply(T reply);
    }

    interface Host {
        void openUrl(String url, RouteReply<Map<String, Object>> callback);

        void openUrlWithParams(String url, Map<String, Object> params, RouteReply<Map<String, Object>> callback);

        void finish();

        void finishWithResult(Map<String, Object> result);
    }
}
