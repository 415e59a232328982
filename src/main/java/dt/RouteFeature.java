package dt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * What the router adds to every screen it starts: a start from outside an activity (e.g. from the
 * application context) needs a task of its own.
 */
public class RouteFeature implements com.galvonex.framework.router.RouterRequest.Feature {

    @Override
    public void apply(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
