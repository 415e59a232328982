package channel;

import java.io.File;
import java.io.IOException;

import app.AppContext;
import app.channel.ChannelReader;
import logging.Logger;

/**
 * The distribution channel written into the installed APK's signing block.
 */
public final class ChannelProvider {

    private static String channel;

    private ChannelProvider() {
    }

    /**
     * Read once from the APK and kept; null when the APK carries no channel entry.
     */
    public static synchronized String getChannel() {
        if (channel == null) {
            try {
                channel = ChannelReader.readChannel(new File(AppContext.getContext().getApplicationInfo().sourceDir));
            } catch (IOException e) {
                Logger.e("ChannelProvider", "readChannel: " + e.getMessage());
            }
        }
        return channel;
    }

    /**
     * The complaint entry of chats is offered in builds handed out through a channel (store
     * builds), which carry a channel entry.
     */
    public static boolean isComplaintEnabled() {
        return getChannel() != null;
    }
}
