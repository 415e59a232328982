package miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.ImageChooseOperation;

/**
 * JS "miniapp.chooseImage": in a mini app, picks images, as chooseImage does.
 */
public class MiniAppChooseImageOperation extends ImageChooseOperation {

    public MiniAppChooseImageOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
