package fn;

import android.content.Context;

import com.galvonex.hpplay.listener.OnConnectListener;
import com.galvonex.hpplay.listener.OnMirrorListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.concurrent.CopyOnWriteArrayList;

import netclient.NetClientBuilder;
import netclient.NetConfig;

/**
 * The cast client: receives the mirror events of the cast SDK, keeps whether the screen is being
 * cast, and passes each event on to the registered listeners.
 */
public class NetClient implements OnMirrorListener {

    private static volatile NetClient sInstance;

    private final CopyOnWriteArrayList<OnMirrorListener> mirrorListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnConnectListener> connectCallbacks = new CopyOnWriteArrayList<>();
    private volatile boolean castEnabled;
    private String host;
    private boolean debug;

    private NetClient() {
    }

    public static NetClient getInstance() {
        if (sInstance == null) {
            synchronized (NetClient.class) {
                if (sInstance == null) {
                    sInstance = new NetClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * Takes the cast server host and logging switch of the builder.
     */
    public void init(NetClientBuilder builder) {
        host = builder.getHost();
        debug = builder.isDebug() || NetConfig.debug;
    }

    /**
     * The app's main mirror listener; it is told every event like the other listeners.
     */
    public void setMirrorListener(OnMirrorListener listener) {
        addMirrorListener(listener);
    }

    /**
     * Ends the current mirroring (e.g. on logout): listeners get a stop.
     */
    public void stopMirror() {
        if (castEnabled) {
            onMirrorStop(null, new StopInfo(0));
        }
    }

    /**
     * True between a mirror start and the next stop or error.
     */
    public boolean isCastEnabled() {
        return castEnabled;
    }

    public void addMirrorListener(OnMirrorListener listener) {
        if (listener != null && !mirrorListeners.contains(listener)) {
            mirrorListeners.add(listener);
        }
    }

    public void removeMirrorListener(OnMirrorListener listener) {
        mirrorListeners.remove(listener);
    }

    public void addConnectCallback(OnConnectListener callback) {
        if (callback != null && !connectCallbacks.contains(callback)) {
            connectCallbacks.add(callback);
        }
    }

    public void removeConnectCallback(OnConnectListener callback) {
        connectCallbacks.remove(callback);
    }

    /**
     * Connects to the receiver showing pin; mirror starts mirroring once connected. The connect
     * callbacks are told the outcome.
     */
    public void connect(Context context, int pin, final boolean mirror) {
        LelinkSourceSDK.getInstance().connectByPin(String.valueOf(pin), new LelinkSourceSDK.IConnectListener() {
            @Override
            public void onConnect(LelinkServiceInfo info, int extra) {
                for (OnConnectListener l : connectCallbacks) {
                    l.onConnectSuccess(info);
                }
                if (mirror) {
                    onMirrorStart(info);
                }
            }

            @Override
            public void onDisconnect(LelinkServiceInfo info, int what, int extra) {
                OnConnectListener.Error error = extra == LelinkSourceSDK.EXTRA_PIN_NOT_FOUND
                        ? OnConnectListener.Error.PIN : OnConnectListener.Error.OTHER;
                for (OnConnectListener l : connectCallbacks) {
                    l.onConnectError(error, "connect failed: " + what + "/" + extra);
                }
            }
        });
    }

    @Override
    public void onMirrorStart(LelinkServiceInfo info) {
        castEnabled = true;
        for (OnMirrorListener l : mirrorListeners) {
            l.onMirrorStart(info);
        }
    }

    @Override
    public void onMirrorStop(LelinkServiceInfo info, StopInfo stopInfo) {
        castEnabled = false;
        for (OnMirrorListener l : mirrorListeners) {
            l.onMirrorStop(info, stopInfo);
        }
    }

    @Override
    public void onMirrorError(ErrorInfo error) {
        castEnabled = false;
        for (OnMirrorListener l : mirrorListeners) {
            l.onMirrorError(error);
        }
    }
}
