package collection;

import java.util.Collection;

/**
 * Small checks on lists.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /** True for null or for a list without elements. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
