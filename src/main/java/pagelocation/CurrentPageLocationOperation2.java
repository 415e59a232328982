package pagelocation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.UnavailableJsOperation;

/** Not written yet: answers as an unregistered bridge name does. */
public class CurrentPageLocationOperation2 extends UnavailableJsOperation {
    public CurrentPageLocationOperation2(Activity activity, Object... args) {
        super(activity, args);
    }
}
