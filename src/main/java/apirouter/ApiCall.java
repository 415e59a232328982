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
}
