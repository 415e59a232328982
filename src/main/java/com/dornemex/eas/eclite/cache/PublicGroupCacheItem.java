package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.Group;

/**
 * The stored session of a public account.
 */
public final class PublicGroupCacheItem {

    private PublicGroupCacheItem() {
    }

    /** The stored session with groupId, or null when none is stored. */
    public static Group loadGroup(String groupId) {
        return Cache.loadGroup(groupId);
    }
}
