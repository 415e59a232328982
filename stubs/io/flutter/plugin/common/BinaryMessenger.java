// Stand-in for io.flutter.plugin.common.BinaryMessenger (Flutter engine), which is not served.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Channel registry between the host and the Dart side: a handler set on a channel name receives
 * that channel's messages; a null handler unregisters it.
 */
public interface BinaryMessenger {

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Sends a message to the Dart side of channel; without a Dart side nothing receives it. */
    default void send(String channel, ByteBuffer message, BinaryReply callback) {
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
