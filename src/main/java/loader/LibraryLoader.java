package loader;

import android.content.Context;

import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

/**
 * Loads OpenCV once and tells the callback how it went.
 */
public final class LibraryLoader {
    private static volatile boolean loaded;

    private LibraryLoader() {
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void loadAsync(String version, Context context, LoaderCallbackInterface callback) {
        loaded = OpenCVLoader.initDebug();
        callback.onManagerConnected(loaded ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
    }
}
