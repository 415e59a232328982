package fendevik;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.UnavailableJsOperation;

/** Not written yet: answers as an unregistered bridge name does. */
public class HidePortalHeaderOperation extends UnavailableJsOperation {
    public HidePortalHeaderOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
