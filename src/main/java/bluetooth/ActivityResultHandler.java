package bluetooth;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.ActivityResultListener;

/**
 * Hands the activity results of the page's host activity to the bridge operations waiting for
 * them. Operations register before they start an activity and are unregistered once they have
 * answered the page.
 */
public class ActivityResultHandler {

    private final List<ActivityResultListener> listeners = new CopyOnWriteArrayList<>();

    public void register(ActivityResultListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ActivityResultListener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    /**
     * Every registered operation sees the result; returns true if one of them consumed it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (ActivityResultListener listener : listeners) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                handled = true;
            }
        }
        return handled;
    }
}
