package apirouter;

import com.didi.drouter.router.Request;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterHelper;

/**
 * Answer of an api call, written into the route result's additions ("success", "data",
 * "errorMsg") and then released to the caller, since api routes are held until answered.
 */
public class ApiResult {

    public static final String KEY_SUCCESS = "success";
    public static final String KEY_DATA = "data";
    public static final String KEY_ERROR_MSG = "errorMsg";

    private final Request request;
    private final Result result;

    ApiResult(Request request, Result result) {
        this.request = request;
        this.result = result;
    }

    public void onSuccess() {
        onSuccess(null);
    }

    public void onSuccess(Object data) {
        result.putAddition(KEY_SUCCESS, true);
        result.putAddition(KEY_DATA, data);
        RouterHelper.release(request);
    }

    public void onError(String errorMsg) {
        result.putAddition(KEY_SUCCESS, false);
        result.putAddition(KEY_ERROR_MSG, errorMsg);
        RouterHelper.release(request);
    }

    public void notImplemented() {
        result.putAddition(KEY_SUCCESS, false);
        result.putAddition(KEY_ERROR_MSG, "api not implemented: " + request.getString("api"));
        RouterHelper.release(request);
    }
}
