package navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.didi.drouter.router.RouterCallback;

import router.RouterUtils;

/**
 * One route request for a uri, started through the app's route table (RouterUtils). The callback
 * first hears how the uri was routed; an ActivityCallback then gets the started page's result,
 * unless the given lifecycle has ended by then.
 */
public final class RouteNavigator {

    private final String uri;
    private final Bundle extras = new Bundle();
    private Lifecycle lifecycle;

    private RouteNavigator(String uri) {
        this.uri = uri;
    }

    public static RouteNavigator build(String uri) {
        return new RouteNavigator(uri);
    }

    public RouteNavigator putExtras(Bundle extras) {
        this.extras.putAll(extras);
        return this;
    }

    public RouteNavigator setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    public void start(Context context, final RouterCallback callback) {
        RouterUtils.ActivityResultCallback resultCallback = null;
        if (callback instanceof RouterCallback.ActivityCallback) {
            resultCallback = new RouterUtils.ActivityResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (lifecycle == null || lifecycle.getCurrentState() != Lifecycle.State.DESTROYED) {
                        ((RouterCallback.ActivityCallback) callback).onActivityResult(resultCode, data);
                    }
                }
            };
        }
        RouterUtils.openUri(context, uri, extras, callback == null ? null : callback::onResult, resultCallback);
    }
}
