package kd;

import android.content.Context;
import android.content.Intent;

/**
 * A bridge operation that waits for the intent a share target sends back to the host.
 */
public interface ShareResultListener {

    void onReceive(Context context, Intent intent);
}
