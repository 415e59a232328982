/*
 * Creates a shared FlutterEngineGroup when the application starts. Callers can later start a warm
 * engine from the "prepare" Dart entrypoint. The companion holds process-wide state: engineGroup
 * and applicationContext are lateinit and set in onApplicationCreated, so calling prepareEngine
 * before that throws. On low memory, a callback drops the reference to the active engine, but
 * nothing here destroys the engine itself.
 */
package flutter

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import app.callback.ApplicationCreatedAdapter
import app.callback.ApplicationCreatedListener
import app.query.FlutterLogger
import com.didi.drouter.annotation.Service
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.embedding.engine.dart.DartExecutor

@Service(function = [ApplicationCreatedListener::class])
class FlutterBootstrap : ApplicationCreatedAdapter() {

    companion object {
        lateinit var engineGroup: FlutterEngineGroup
        /**
         * Null until prepareEngine runs, and null again after clearActiveEngine, so readers must
         * handle null.
         */
        var activeEngine: FlutterEngine? = null
        lateinit var applicationContext: Application

        fun clearActiveEngine() {
            activeEngine = null
        }

        /**
         * 提前初始化 FlutterEngine,
         */
        fun prepareEngine() {
            val dartEntrypoint = DartExecutor.DartEntrypoint(
                FlutterInjector.instance().flutterLoader().findAppBundlePath(),
                "prepare"
            )
            // Each call creates and runs a new engine and overwrites the previous reference.
            activeEngine = engineGroup.createAndRunEngine(
                applicationContext,
                dartEntrypoint
            )
        }

    }

    override fun onApplicationCreated(application: Application) {
        applicationContext = application
        engineGroup = FlutterEngineGroup(application)
        // Registered once per application, so low-memory events keep clearing activeEngine for the
        // process lifetime.
        application.registerComponentCallbacks(MemoryTrimCallbacks())
    }

    private class MemoryTrimCallbacks : ComponentCallbacks2 {
        override fun onConfigurationChanged(newConfig: Configuration) {}

        override fun onLowMemory() {
            FlutterLogger.log("ComponentCallback onLowMemory: clear activeEngine")
            clearActiveEngine()
        }

        /**
         * Trim levels are only logged; no level clears the engine.
         */
        override fun onTrimMemory(level: Int) {
            FlutterLogger.log("ComponentCallback onTrimMemory level=$level")
        }
    }
}
