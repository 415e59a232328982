package operation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;
import com.galvonex.location.listener.OnceLocationListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import appcontext.AppContextHolder;
import tracker.LocationTracker;

/**
 * A way of locating the device through the system location service. Continuous requests are kept
 * per position id until stopped; every fix goes to the bound tracker and then to the listener.
 */
public abstract class LocationOperation {

    /**
     * Stop command that ends every continuous request.
     */
    public static final String CLOSE_ALL = "CLOSE_ALL";
    public static final int ERROR_NO_PROVIDER = 1;
    public static final int ERROR_NO_PERMISSION = 2;

    private static final long MIN_INTERVAL_MS = 2000L;

    private final Map<String, LocationListener> subscriptions = new ConcurrentHashMap<>();
    private final Map<OnceLocationListener, LocationListener> onceRequests = new ConcurrentHashMap<>();
    private volatile LocationTracker tracker;

    /**
     * The location type this operation stands for (see locationutil.LocationUtils).
     */
    protected abstract int getType();

    /**
     * The system providers to try, best first.
     */
    protected abstract String[] providerOrder(LocationConfig config);

    public abstract String getName();

    /**
     * Fixes are recorded in tracker from now on.
     */
    public LocationOperation bind(LocationTracker tracker) {
        this.tracker = tracker;
        return this;
    }

    private LocationManager systemManager() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private String pickProvider(LocationManager lm, LocationConfig config) {
        for (String p : providerOrder(config)) {
            if (lm.getAllProviders().contains(p) && lm.isProviderEnabled(p)) {
                return p;
            }
        }
        return null;
    }

    private YZJLocation record(Location location) {
        YZJLocation l = YZJLocation.from(location);
        LocationTracker t = tracker;
        if (t != null) {
            t.onLocation(l);
        }
        return l;
    }

    /**
     * Starts (or restarts) the continuous request of positionId.
     */
    public void startContinuous(final String positionId, final LocationConfig config,
                                final ContinuousLocationListener l) {
        stop(positionId);
        LocationManager lm = systemManager();
        String provider = lm == null ? null : pickProvider(lm, config);
        if (provider == null) {
            if (l != null) {
                l.onError(getType(), config, ERROR_NO_PROVIDER, "no location provider enabled");
            }
            return;
        }
        LocationListener listener = new SimpleListener() {
            @Override
            public void onLocationChanged(Location location) {
                YZJLocation fix = record(location);
                app.location.LocationManager.postResult(getType(), positionId, false, fix, 0, null);
                if (l != null) {
                    l.onReceivedContinuousLocation(getType(), config, fix);
                }
            }
        };
        try {
            lm.requestLocationUpdates(provider, MIN_INTERVAL_MS, 0f, listener, Looper.getMainLooper());
            subscriptions.put(positionId, listener);
        } catch (SecurityException e) {
            if (l != null) {
                l.onError(getType(), config, ERROR_NO_PERMISSION, e.getMessage());
            }
        }
    }

    /**
     * Asks for one fix; the request ends with the first fix.
     */
    public void startOnce(final LocationConfig config, final OnceLocationListener l) {
        final LocationManager lm = systemManager();
        String provider = lm == null ? null : pickProvider(lm, config);
        if (provider == null) {
            if (l != null) {
                l.onError(getType(), config, ERROR_NO_PROVIDER, "no location provider enabled");
            }
            return;
        }
        LocationListener listener = new SimpleListener() {
            @Override
            public void onLocationChanged(Location location) {
                lm.removeUpdates(this);
                if (l != null) {
                    onceRequests.remove(l);
                }
                YZJLocation fix = record(location);
                if (l != null) {
                    l.onReceivedLocation(getType(), config, fix);
                }
            }
        };
        try {
            lm.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
            if (l != null) {
                onceRequests.put(l, listener);
            }
        } catch (SecurityException e) {
            if (l != null) {
                l.onError(getType(), config, ERROR_NO_PERMISSION, e.getMessage());
            }
        }
    }

    /**
     * Ends the continuous request of positionId, or all of them for CLOSE_ALL.
     */
    public void stop(String positionId) {
        LocationManager lm = systemManager();
        if (CLOSE_ALL.equals(positionId)) {
            for (LocationListener listener : subscriptions.values()) {
                if (lm != null) {
                    lm.removeUpdates(listener);
                }
            }
            subscriptions.clear();
            return;
        }
        LocationListener listener = positionId == null ? null : subscriptions.remove(positionId);
        if (listener != null && lm != null) {
            lm.removeUpdates(listener);
        }
    }

    /**
     * Ends every request, continuous and single.
     */
    public void release() {
        stop(CLOSE_ALL);
        LocationManager lm = systemManager();
        for (LocationListener listener : onceRequests.values()) {
            if (lm != null) {
                lm.removeUpdates(listener);
            }
        }
        onceRequests.clear();
    }

    private abstract static class SimpleListener implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // status changes carry no fix
        }

        @Override
        public void onProviderEnabled(String provider) {
            // requests keep the provider they started with
        }

        @Override
        public void onProviderDisabled(String provider) {
            // the request resumes when the provider comes back
        }
    }
}
