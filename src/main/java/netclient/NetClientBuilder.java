package netclient;

import android.content.Context;

/**
 * Settings for fn.NetClient.init: the app's context and keys, the cast server host and logging.
 */
public class NetClientBuilder {

    private final Context context;
    private final String appId;
    private final String appSecret;
    private boolean debug;
    private String host;

    public NetClientBuilder(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public NetClientBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public NetClientBuilder setHost(String host) {
        this.host = host;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getHost() {
        return host;
    }
}
