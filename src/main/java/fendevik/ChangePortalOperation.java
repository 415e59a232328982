package fendevik;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.UnavailableJsOperation;

/** Not written yet: answers as an unregistered bridge name does. */
public class ChangePortalOperation extends UnavailableJsOperation {
    public ChangePortalOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
