package qo;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the ids of the group filters the user deleted from the filter popup in this process.
 */
public class FilterOperationRecorder {

    private static final FilterOperationRecorder INSTANCE = new FilterOperationRecorder();

    private final Set<String> deletedIds = new LinkedHashSet<>();

    public static FilterOperationRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void recordDelete(String id) {
        deletedIds.add(id);
    }
}
