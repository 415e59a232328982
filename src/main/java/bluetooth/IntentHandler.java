package bluetooth;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.ShareResultListener;

/**
 * Hands the intents that reach the page's host activity (share results and the like) to the
 * bridge operations waiting for them.
 */
public class IntentHandler {

    private final List<ShareResultListener> listeners = new CopyOnWriteArrayList<>();

    public void register(ShareResultListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ShareResultListener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    public void handleIntent(Context context, Intent intent) {
        for (ShareResultListener listener : listeners) {
            listener.onReceive(context, intent);
        }
    }
}
