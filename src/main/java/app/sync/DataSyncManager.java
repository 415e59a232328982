package app.sync;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

import appcontext.AppContextHolder;
import session.ChatSession;

/**
 * Starts the background syncs that server pushes ask for. Each sync is announced as a local
 * broadcast {@link #ACTION_SYNC} (extras {@link #EXTRA_KIND}, {@link #EXTRA_SINCE}) that the IM
 * sync service acts on ({@link SyncReceiver}, registered by this manager). Requests of one kind
 * that arrive while one is waiting are merged, keeping the newest "since"; realtime requests go
 * out at once, the others after {@link #MERGE_DELAY_MS} so a burst of pushes causes a single sync.
 */
public class DataSyncManager {
    public static final String ACTION_SYNC = "app.sync.ACTION_SYNC";
    public static final String EXTRA_KIND = "kind";
    public static final String EXTRA_SINCE = "since";

    public static final String KIND_EXIT_GROUPS = "exitGroup";
    public static final String KIND_EXIT_EXT_GROUPS = "exitExtGroup";
    public static final String KIND_EXT_MSG_UNREAD = "extMessageRead";
    public static final String KIND_MCLOUD_PARAMS = "mCloudParam";
    public static final String KIND_XT_MESSAGES = "xtMessage";
    public static final String KIND_PUBLIC_ACCOUNTS = "publicAccount";
    public static final String KIND_TODO_NOTICES = "todoNotice";
    public static final String KIND_GROUP_LIST = "groupList";

    public static final long MERGE_DELAY_MS = 1000L;

    private static volatile DataSyncManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** kind -> newest "since" of the request waiting for that kind ("" when none was given) */
    private final Map<String, String> pending = new HashMap<>();

    private DataSyncManager() {
        LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                .registerReceiver(new SyncReceiver(), new IntentFilter(ACTION_SYNC));
    }

    public static DataSyncManager getInstance() {
        if (instance == null) {
            synchronized (DataSyncManager.class) {
                if (instance == null) {
                    instance = new DataSyncManager();
                }
            }
        }
        return instance;
    }

    /** The group whose chat is open now ("" or null when none is). */
    public String getCurrentGroupId() {
        return ChatSession.getCurrentGroupId();
    }

    /** Syncs the groups the user has left (on other devices or removed by an admin). */
    public void syncExitGroups() {
        requestSync(KIND_EXIT_GROUPS, null, false);
    }

    /** Syncs the external (cross-company) groups the user has left. */
    public void syncExitExtGroups() {
        requestSync(KIND_EXIT_EXT_GROUPS, null, false);
    }

    /** Syncs the unread state of external messages, from updateTime on. */
    public void syncExtMsgUnread(String updateTime) {
        requestSync(KIND_EXT_MSG_UNREAD, updateTime, false);
    }

    /** Syncs the cloud parameters, from updateTime on. */
    public void syncMCloudParams(String updateTime) {
        requestSync(KIND_MCLOUD_PARAMS, updateTime, false);
    }

    /** Syncs the chats and their messages. */
    public void syncXtMessages() {
        requestSync(KIND_XT_MESSAGES, null, false);
    }

    /** Syncs the list of the user's chat groups. */
    public void syncGroupList() {
        requestSync(KIND_GROUP_LIST, null, false);
    }

    /** Syncs the public accounts of the signed-in user (userId), from timestamp on. */
    public void syncPublicAccounts(String timestamp, String userId) {
        requestSync(KIND_PUBLIC_ACCOUNTS, timestamp, false);
    }

    /** Syncs the to-do notices, from updateTime (ms) on. */
    public void syncTodoNotices(long updateTime) {
        requestSync(KIND_TODO_NOTICES, String.valueOf(updateTime), false);
    }

    /**
     * Requests a sync of one kind of data.
     */
    public void requestSync(final String kind, String since, boolean realtime) {
        boolean scheduled;
        String merged;
        synchronized (pending) {
            scheduled = pending.containsKey(kind);
            merged = newer(pending.get(kind), since == null ? "" : since);
            pending.put(kind, merged);
        }
        if (realtime) {
            flush(kind);
        } else if (!scheduled) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flush(kind);
                }
            }, MERGE_DELAY_MS);
        }
    }

    private void flush(String kind) {
        String since;
        synchronized (pending) {
            if (!pending.containsKey(kind)) {
                // already sent by a realtime request
                return;
            }
            since = pending.remove(kind);
        }
        Intent intent = new Intent(ACTION_SYNC);
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_SINCE, since);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    private static String newer(String a, String b) {
        if (a == null) {
            return b;
        }
        return b.compareTo(a) > 0 ? b : a;
    }
}
