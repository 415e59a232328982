package chat;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;

/**
 * Drops the locally stored chat data of the organisation the user is leaving (stored sessions and
 * group nicknames), so the next organisation's chats are loaded fresh.
 */
public final class ChatCleaner {

    private ChatCleaner() {
    }

    public static void clear() {
        GroupCacheItem.clear();
        GroupNicknameStore.clear();
    }
}
