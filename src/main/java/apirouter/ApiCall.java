package apirouter;

import com.didi.drouter.router.Request;

/**
 * One call to an api route: the api name is the "<api>" part of the route uri.
 */
public class ApiCall {

    private final Request request;

    ApiCall(Request request) {
        this.request = request;
    }

    public String getApi() {
        return request.getString("api");
    }

    /** A parameter of the call: a query parameter of the route uri or an extra of the request. */
    public String getParam(String name) {
        return request.getString(name);
    }
}
