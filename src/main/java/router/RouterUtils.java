package router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;

/**
 * The app's router. DRouter's @Service(function = ...) annotations need its build plugin to make
 * their table, so the table is kept here: each service interface with the classes annotated for it,
 * by name (a class not in the build is not found and skipped).
 */
public final class RouterUtils {

    private static final String TAG = "RouterUtils";

    private static final Map<String, String[]> SERVICES = new HashMap<>();

    static {
        SERVICES.put("app.callback.ApplicationCreatedListener", new String[]{
                "app.init.AppInitializer", "app.bridge.CastInitializer", "flutter.FlutterBootstrap"});
        SERVICES.put("app.callback.AccountLogoutListener", new String[]{"app.bridge.LogoutHandler"});
        SERVICES.put("app.callback.AccountUnregisterListener", new String[]{"app.services.AccountUnRegisterService"});
        SERVICES.put("app.callback.HomeResumedListener", new String[]{"app.bridge.HomeResumeHandler"});
        SERVICES.put("app.callback.CastStatus", new String[]{"app.bridge.CastStatusHandler"});
        SERVICES.put("app.callback.MediaStatus", new String[]{"app.services.MediaUsageService"});
        SERVICES.put("com.galvonex.delegate.INormalSchemeDelegate", new String[]{
                "com.galvonex.im.pin.PinNormaSchemeDelegate", "com.galvonex.portal.delegate.PortalLinkSchemeDelegate"});
        SERVICES.put("com.galvonex.delegate.IExtCmdDelegate", new String[]{"com.galvonex.portal.delegate.PortalExtCmdDelegate"});
        SERVICES.put("com.galvonex.delegate.IGrayParamsDelegate", new String[]{
                "com.galvonex.web.delegate.WebParamsDelegate", "com.galvonex.portal.PortalGrayParamsDelegate"});
    }

    /**
     * One instance per service class, shared by every interface it is registered for.
     */
    private static final Map<String, Object> INSTANCES = new HashMap<>();

    private RouterUtils() {
    }

    /**
     * Every registered implementation of serviceType, in table order; empty when none is in the build.
     */
    public static <T> List<T> loadServices(Class<T> serviceType) {
        String[] names = SERVICES.get(serviceType.getName());
        if (names == null) {
            return Collections.emptyList();
        }
        List<T> services = new ArrayList<>();
        for (String name : names) {
            Object service = instanceOf(name);
            if (serviceType.isInstance(service)) {
                services.add(serviceType.cast(service));
            }
        }
        return services;
    }

    private static synchronized Object instanceOf(String className) {
        Object service = INSTANCES.get(className);
        if (service == null) {
            try {
                service = Class.forName(className).getDeclaredConstructor().newInstance();
                INSTANCES.put(className, service);
            } catch (ClassNotFoundException e) {
                return null;
            } catch (ReflectiveOperationException e) {
                Logger.e(TAG, "create " + className + ": " + e);
                return null;
            }
        }
        return service;
    }
}
