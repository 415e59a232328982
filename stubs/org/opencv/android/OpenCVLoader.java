// Stand-in for OpenCV's OpenCVLoader (OpenCV is native; see Mat). The stand-in's classes are plain
// Java, so there is nothing to load: initDebug reports success.
package org.opencv.android;

public class OpenCVLoader {

    public static boolean initDebug() {
        return true;
    }
}
