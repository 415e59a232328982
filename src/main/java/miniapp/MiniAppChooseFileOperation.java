package miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.FileChooserOperation;

/**
 * JS "miniapp.chooseFile": in a mini app, picks a local file, as selectLocalFile does.
 */
public class MiniAppChooseFileOperation extends FileChooserOperation {

    public MiniAppChooseFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
