package cache;

import com.galvonex.domain.GroupClassifyEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's group classifies and which classify each group is in, as last synced or changed.
 */
public final class GroupClassifyCache {

    private static final GroupClassifyCache INSTANCE = new GroupClassifyCache();

    private final List<GroupClassifyEntity> classifies = new ArrayList<>();
    /** Group id to the id of its classify. */
    private final Map<String, String> groupClassify = new HashMap<>();

    private GroupClassifyCache() {
    }

    public static GroupClassifyCache getInstance() {
        return INSTANCE;
    }

    public synchronized List<GroupClassifyEntity> getAll() {
        return new ArrayList<>(classifies);
    }

    public synchronized void add(GroupClassifyEntity entity) {
        classifies.add(entity);
    }

    /** The classify groupId is in, or null when it is in none. */
    public synchronized GroupClassifyEntity getByGroupId(String groupId) {
        String id = groupClassify.get(groupId);
        for (GroupClassifyEntity entity : classifies) {
            if (entity.id != null && entity.id.equals(id)) {
                return entity;
            }
        }
        return null;
    }

    /** Moves groupId from classify fromId to toId; an empty toId leaves it in none. */
    public synchronized void moveGroup(String groupId, String fromId, String toId) {
        if (toId == null || toId.isEmpty()) {
            groupClassify.remove(groupId);
        } else {
            groupClassify.put(groupId, toId);
        }
    }
}
