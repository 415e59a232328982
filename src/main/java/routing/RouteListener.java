package routing;

/**
 * Listener handed along with a routing call (see app.callback2.UrlInterceptor), so that the
 * target opened for a url can report back to whoever started the route.
 */
public interface RouteListener {
}
