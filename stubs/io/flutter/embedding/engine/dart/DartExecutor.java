// Stand-in for io.flutter.embedding.engine.dart.DartExecutor (Flutter engine, not served): only the
// entry point description the host passes to the engine.
package io.flutter.embedding.engine.dart;

public class DartExecutor {

    /** A Dart function in the app bundle at the given path. */
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}
