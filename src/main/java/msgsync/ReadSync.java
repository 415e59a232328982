package msgsync;

import android.text.TextUtils;

import com.melvenix.android.dao.ReadStatusStore;

/**
 * Writes out the read marks of the chats (see {@link ReadStatusStore}).
 */
public final class ReadSync {

    private static final ReadSync INSTANCE = new ReadSync();

    private ReadSync() {
    }

    public static ReadSync getInstance() {
        return INSTANCE;
    }

    /**
     * The read marks taken for groupId are written now when now is true; otherwise they wait for
     * the next periodic sync.
     */
    public void syncRead(String groupId, boolean now) {
        if (!TextUtils.isEmpty(groupId) && now) {
            ReadStatusStore.getInstance().sync();
        }
    }
}
