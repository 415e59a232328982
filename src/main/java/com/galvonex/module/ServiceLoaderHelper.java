package com.galvonex.module;

import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * Finds an optional implementation of a service interface declared under META-INF/services.
 */
public final class ServiceLoaderHelper {

    private ServiceLoaderHelper() {
    }

    /** The first implementation of service found through loader, or null when there is none. */
    public static <T> T loadService(Class<T> service, ClassLoader loader) {
        try {
            Iterator<T> it = ServiceLoader.load(service, loader).iterator();
            return it.hasNext() ? it.next() : null;
        } catch (ServiceConfigurationError e) {
            return null;
        }
    }
}
