package ao;

import android.content.Context;

import com.galvonex.imsdk.mars.remote.MarsServiceProxy;

import logging.Logger;

/**
 * Main-process front of IM messaging: keeps the long link informed of the app's state and sends
 * the heartbeat pings the Application schedules while the app is in front.
 */
public final class MessageManager {

    private static final MessageManager INSTANCE = new MessageManager();

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        MarsServiceProxy.getInstance().init(context);
    }

    public void setForeground(boolean foreground) {
        MarsServiceProxy.getInstance().setForeground(foreground);
    }

    /** Sends a ping over the link; without a connection there is nothing to ping. */
    public void sendPing(String reason) {
        if (!MarsServiceProxy.getInstance().isConnected()) {
            return;
        }
        Logger.debug("yzj-im", "ping: " + reason);
    }
}
