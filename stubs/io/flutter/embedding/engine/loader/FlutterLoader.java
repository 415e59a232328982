// Stand-in for io.flutter.embedding.engine.loader.FlutterLoader (Flutter engine, not served).
package io.flutter.embedding.engine.loader;

public class FlutterLoader {

    /** The assets folder the Flutter build puts in the APK. */
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
