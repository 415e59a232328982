package miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.UnavailableJsOperation;

/** Not written yet: answers as an unregistered bridge name does. */
public class MiniAppChooseFileOperation extends UnavailableJsOperation {
    public MiniAppChooseFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
