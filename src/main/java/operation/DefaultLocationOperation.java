package operation;

import android.location.LocationManager;

import com.galvonex.location.data.config.LocationConfig;

/**
 * The default way of locating (type 2): network first unless the request asks for GPS first.
 */
public class DefaultLocationOperation extends LocationOperation {

    private static final DefaultLocationOperation INSTANCE = new DefaultLocationOperation();

    public static DefaultLocationOperation getInstance() {
        return INSTANCE;
    }

    @Override
    protected int getType() {
        return 2;
    }

    @Override
    protected String[] providerOrder(LocationConfig config) {
        if (config != null && config.isGpsFirst()) {
            return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        }
        return new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    }

    @Override
    public String getName() {
        return "network";
    }
}
