package ao;

import com.galvonex.imsdk.mars.remote.MarsServiceProxy;

/**
 * Starts and stops the IM long link (Mars), e.g. so a changed port setting takes effect.
 */
public final class MarsManager {

    private static final MarsManager INSTANCE = new MarsManager();

    private MarsManager() {
    }

    public static MarsManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        MarsServiceProxy.getInstance().connect();
    }

    public void stop() {
        MarsServiceProxy.getInstance().stop();
    }
}
