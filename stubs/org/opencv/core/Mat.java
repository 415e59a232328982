// Stand-in for OpenCV's Mat (native image matrix; OpenCV's Android library is native code that
// cannot run on the JVM). It holds no pixels: only the type is used, frames pass through.
package org.opencv.core;

public class Mat {
}
