// Stand-in for OpenCV's LoaderCallbackInterface (OpenCV is native; see Mat): the status codes and
// the one callback the code uses.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
