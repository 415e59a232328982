package app.lightapp.api;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.UnavailableJsOperation;

/**
 * Stand-in for the first-commit MiniAppCheckApi (src/main/java/app/lightapp/api/MiniAppCheckApi.java), still in
 * build/excluded-sources.txt: lets DefaultBridgeModule register the name, which answers as an
 * unregistered one does. Delete this file when that file comes in.
 */
public class MiniAppCheckApi extends UnavailableJsOperation {
    public MiniAppCheckApi(Activity activity, Object... args) {
        super(activity, args);
    }
}
