package apirouter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.drouter.router.IRouterHandler;
import com.didi.drouter.router.Request;
import com.didi.drouter.router.Result;

/**
 * Base of the "cloudhub://.../api/<api>" route handlers: each routed request becomes one
 * onCall with the called api and a result to answer through.
 */
public abstract class ApiRouter implements IRouterHandler {

    private Context context;

    @Override
    public void handle(@NonNull Request request, @NonNull Result result) {
        context = request.getContext();
        onCall(new ApiCall(request), new ApiResult(request, result));
    }

    public abstract void onCall(ApiCall call, ApiResult result);

    /**
     * The context the current call was started with.
     */
    public Context getContext() {
        return context;
    }
}
