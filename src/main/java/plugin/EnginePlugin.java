package plugin;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * A native plugin of the Flutter engine: it registers its channels on the engine's messenger when
 * attached and removes them when detached.
 */
public interface EnginePlugin {

    void onAttachedToEngine(Binding binding);

    void onDetachedFromEngine(Binding binding);

    /**
     * What the engine hands a plugin: the messenger its channels live on.
     */
    final class Binding {
        private final BinaryMessenger messenger;

        public Binding(BinaryMessenger messenger) {
            this.messenger = messenger;
        }

        public BinaryMessenger messenger() {
            return messenger;
        }
    }
}
