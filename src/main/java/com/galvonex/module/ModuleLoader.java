package com.galvonex.module;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Loads the implementation of a module interface that an optional module registers as a Java
 * service (META-INF/services).
 */
public final class ModuleLoader {

    private ModuleLoader() {
    }

    /** The first registered implementation of type, or null when no module provides one. */
    public static <T> T load(Class<T> type, ClassLoader classLoader) {
        Iterator<T> iterator = ServiceLoader.load(type, classLoader).iterator();
        try {
            return iterator.hasNext() ? iterator.next() : null;
        } catch (java.util.ServiceConfigurationError e) {
            return null;
        }
    }
}
