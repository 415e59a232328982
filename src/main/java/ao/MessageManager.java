package ao;

import android.content.Context;

import com.galvonex.imsdk.core.impl.YunIMMars;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;

import cmd.CmdDispatcher;
import config.ImConfig;
import dp.ImProvider;

import logging.Logger;

/**
 * Main-process front of IM messaging: keeps the long link informed of the app's state and sends
 * the heartbeat pings the Application schedules while the app is in front.
 */
public final class MessageManager {

    private static final MessageManager INSTANCE = new MessageManager();

    private ImProvider imProvider;

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /** Sets up the IM provider; pushed commands go to the command dispatcher. */
    public void init(Context context) {
        MarsServiceProxy.getInstance().init(context);
        if (imProvider == null) {
            imProvider = new YunIMMars();
            imProvider.init(context, new ImConfig());
            imProvider.setMessageListener(CmdDispatcher.getInstance());
        }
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
