package routing;

import com.didi.drouter.api.DRouter;

/**
 * Entry to the DRouter tables for code in this package: services by their interface type.
 */
public final class RouterUtils {

    private RouterUtils() {
    }

    /**
     * The implementation registered for the service type (@Service(function = ...)), or null when
     * none is registered.
     */
    public static <T> T getService(Class<T> serviceType) {
        return DRouter.build(serviceType).getService();
    }
}
