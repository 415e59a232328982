package db;

import java.util.List;

/**
 * Searches in lists by a condition.
 */
public final class ListUtils {

    /** The condition an element is tested with. */
    public interface Matcher<T> {
        boolean matches(T item);
    }

    private ListUtils() {
    }

    /** Index of the first element of list that matcher accepts, -1 if none or list is null. */
    public static <T> int indexOf(List<T> list, Matcher<? super T> matcher) {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (matcher.matches(list.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
