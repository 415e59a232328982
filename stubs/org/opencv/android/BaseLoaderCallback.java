// Stand-in for OpenCV's BaseLoaderCallback (OpenCV is native; see Mat). A failed load is only
// ignored here; the real one shows an error dialog.
package org.opencv.android;

import android.content.Context;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

    public BaseLoaderCallback(Context context) {
    }

    @Override
    public void onManagerConnected(int status) {
    }
}
