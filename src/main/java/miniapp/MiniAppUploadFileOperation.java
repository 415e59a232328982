package miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.FileUploadOperation;

/**
 * JS "miniapp.uploadFile": in a mini app, uploads a local file, as uploadImage does.
 */
public class MiniAppUploadFileOperation extends FileUploadOperation {

    public MiniAppUploadFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
