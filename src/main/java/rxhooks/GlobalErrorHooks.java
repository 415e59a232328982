package rxhooks;

import io.reactivex.plugins.RxJavaPlugins;

import rxfunctions.ValueConsumer;

/**
 * Process-wide hooks of RxJava: errors that no subscriber takes go to the handler set here
 * instead of crashing the app.
 */
public final class GlobalErrorHooks {

    private GlobalErrorHooks() {
    }

    public static void setErrorHandler(final ValueConsumer<Throwable> handler) {
        RxJavaPlugins.setErrorHandler(handler == null ? null : handler::accept);
    }
}
