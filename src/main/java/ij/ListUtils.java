package ij;

import java.util.Collection;

/**
 * Null-safe checks on collections.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /** True when list is null or has no element. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
