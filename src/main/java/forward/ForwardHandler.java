package forward;

import android.content.Context;

/**
 * Opens the target of a forwarded item: an app given by id and name, with its urls and params.
 */
public interface ForwardHandler {

    void forward(Context context, String id, String name, String url, String originUrl, String params);
}
