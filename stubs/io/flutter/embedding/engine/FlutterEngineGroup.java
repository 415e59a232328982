// Stand-in for io.flutter.embedding.engine.FlutterEngineGroup (Flutter engine, not served).
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Creates engines that share one set of resources; the group keeps every engine it created.
 */
public class FlutterEngineGroup {

    private final List<FlutterEngine> activeEngines = new ArrayList<>();

    public FlutterEngineGroup(Context context) {
    }

    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint dartEntrypoint) {
        FlutterEngine engine = new FlutterEngine(dartEntrypoint);
        activeEngines.add(engine);
        return engine;
    }
}
