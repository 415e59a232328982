package operation;

import android.location.LocationManager;

import com.galvonex.location.data.config.LocationConfig;

/**
 * The alternate way of locating (type 1): satellite fixes first, the network only as fallback.
 */
public class AlternateLocationOperation extends LocationOperation {

    private static final AlternateLocationOperation INSTANCE = new AlternateLocationOperation();

    public static AlternateLocationOperation getInstance() {
        return INSTANCE;
    }

    @Override
    protected int getType() {
        return 1;
    }

    @Override
    protected String[] providerOrder(LocationConfig config) {
        return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    }

    @Override
    public String getName() {
        return "gps";
    }
}
