// Stand-in for io.flutter.embedding.engine.FlutterEngine (Flutter engine, not served; it runs Dart
// in native code, which the JVM cannot host).
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * One engine instance, started at the given Dart entry point.
 */
public class FlutterEngine {

    private final DartExecutor.DartEntrypoint entrypoint;

    FlutterEngine(DartExecutor.DartEntrypoint entrypoint) {
        this.entrypoint = entrypoint;
    }

    public DartExecutor.DartEntrypoint getEntrypoint() {
        return entrypoint;
    }
}
