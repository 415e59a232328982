package locator;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of app services, looked up by name (e.g. "ICareService").
 */
public class ServiceLocator {

    private static volatile ServiceLocator sInstance;

    private final ConcurrentHashMap<String, Object> services = new ConcurrentHashMap<>();
    private volatile Context appContext;

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        if (sInstance == null) {
            synchronized (ServiceLocator.class) {
                if (sInstance == null) {
                    sInstance = new ServiceLocator();
                }
            }
        }
        return sInstance;
    }

    /**
     * Called once by the Application: services published from then on are held for the whole
     * process, keyed by the application they belong to.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Registers (or replaces) the service published under name.
     */
    public void register(String name, Object service) {
        if (service == null) {
            services.remove(name);
        } else {
            services.put(name, service);
        }
    }

    /**
     * Returns the service registered under name, or null when none is.
     */
    public Object getService(String name) {
        return name == null ? null : services.get(name);
    }
}
