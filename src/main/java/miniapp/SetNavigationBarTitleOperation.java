package miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.UnavailableJsOperation;

/** Not written yet: answers as an unregistered bridge name does. */
public class SetNavigationBarTitleOperation extends UnavailableJsOperation {
    public SetNavigationBarTitleOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
