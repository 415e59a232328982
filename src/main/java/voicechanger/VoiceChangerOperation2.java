package voicechanger;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.UnavailableJsOperation;

/** Not written yet: answers as an unregistered bridge name does. */
public class VoiceChangerOperation2 extends UnavailableJsOperation {
    public VoiceChangerOperation2(Activity activity, Object... args) {
        super(activity, args);
    }
}
