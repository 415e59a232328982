package com.galvonex.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.callback2.ResultCallback;
import app.callback2.ResultListener;
import logging.Logger;
import router.RouterUtils;

/**
 * One request to open a uri: the router table first (RouterUtils), then the handlers that were
 * added for uris the table does not hold. The features added here are applied to every screen the
 * router starts.
 */
public class RouterRequest {

    private static final String TAG = "RouterRequest";

    /**
     * Result Intent extra under which a page started for result hands back its data.
     */
    public static final String EXTRA_RESULT = "router_result";

    private static final List<Handler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final List<Feature> FEATURES = new CopyOnWriteArrayList<>();

    private final Context context;
    private final String uri;
    private final Bundle extras = new Bundle();
    private int flags;

    private RouterRequest(Context context, String uri) {
        this.context = context;
        this.uri = uri;
    }

    public static RouterRequest build(Context context, String uri) {
        return new RouterRequest(context, uri);
    }

    public static RouterRequest create(Context context, String uri) {
        return new RouterRequest(context, uri);
    }

    public static RouterRequest forUrl(Context context, String url) {
        return new RouterRequest(context, url);
    }

    /**
     * Takes uris the router table does not hold.
     */
    public static void addHandler(Handler handler) {
        HANDLERS.add(handler);
    }

    /**
     * Applied to the Intent of every screen the router starts.
     */
    public static void addFeature(Feature feature) {
        FEATURES.add(feature);
    }

    /**
     * Lets every added feature add to the Intent of a screen about to be started from context.
     */
    public static void applyFeatures(Context context, Intent intent) {
        for (Feature feature : FEATURES) {
            feature.apply(context, intent);
        }
    }

    public RouterRequest addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public RouterRequest withBundle(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public RouterRequest withExtras(Bundle bundle) {
        return withBundle(bundle);
    }

    public boolean navigate() {
        return open(null);
    }

    public boolean start() {
        return open(null);
    }

    /**
     * Opens the uri and tells the listener whether anything took it.
     */
    public void call(ResultListener listener) {
        boolean opened = open(null);
        if (listener != null) {
            listener.onResult(opened, null);
        }
    }

    /**
     * Opens the page for result: the callback gets onDone(true, data) for RESULT_OK with the data
     * under {@link #EXTRA_RESULT}, onDone(false, null) otherwise, and onFailure when nothing took
     * the uri.
     */
    @SuppressWarnings("unchecked")
    public <T> void forResult(final ResultCallback<T> callback) {
        boolean opened = open(new RouterUtils.ActivityResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                boolean ok = resultCode == Activity.RESULT_OK;
                Object result = ok && data != null && data.getExtras() != null ? data.getExtras().get(EXTRA_RESULT) : null;
                callback.onDone(ok, (T) result);
            }
        });
        if (!opened) {
            callback.onFailure(uri);
        }
    }

    public <T> void navigateForResult(ResultCallback<T> callback) {
        forResult(callback);
    }

    private boolean open(RouterUtils.ActivityResultCallback callback) {
        if (uri == null) {
            return false;
        }
        if (RouterUtils.route(context, uri, extras, flags, callback) > 0) {
            return true;
        }
        for (Handler handler : HANDLERS) {
            if (handler.handle(context, uri)) {
                return true;
            }
        }
        Logger.warning(TAG, "nothing opens " + uri);
        return false;
    }

    /**
     * Opens uris the router table does not hold.
     */
    public interface Handler {
        /**
         * @return true when the handler has opened the uri
         */
        boolean handle(Context context, String uri);
    }

    /**
     * Adds to the Intent of each screen the router starts.
     */
    public interface Feature {
        void apply(Context context, Intent intent);
    }
}
