package ao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.config.EnvConfig;
import com.galvonex.imsdk.core.impl.YunIMMars;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.google.gson.Gson;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

import app.AppContext;
import app.querytask.QueryTask;
import app.sync.DataSyncManager;
import cmd.CmdDispatcher;
import config.ImConfig;
import db.BackgroundTasks;
import db.PrefsStore;
import groupevents.GroupChangeEvent;
import listener.ConnectionListener;
import provider.LoginParams;
import session.ChatSession;

import logging.Logger;

/**
 * Main-process front of IM messaging: signs the user in on the long link, keeps it informed of the
 * app's state, sends the heartbeat pings the Application schedules while the app is in front, and
 * fetches the new messages over the link (when the session opens, when the app comes to the front
 * and when a push asks for a message sync), storing each in its chat.
 */
public final class MessageManager implements ConnectionListener {

    /** The manifest meta-data naming the IM server (host:port), as open_endpoint names the app's server. */
    private static final String META_IM_ENDPOINT = "im_endpoint";
    /** Where the time to ask for new messages from is kept (the server's, as it answered). */
    private static final PrefsStore STORE = new PrefsStore("im_link");
    private static final String LAST_UPDATE_TIME = "message_last_update_time";

    private static final MessageManager INSTANCE = new MessageManager();

    private YunIMMars imProvider;

    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DataSyncManager.KIND_XT_MESSAGES.equals(intent.getStringExtra(DataSyncManager.EXTRA_KIND))) {
                queryMessages("sync");
            }
        }
    };

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /** Sets up the IM provider and signs in when a user is; pushed commands go to the command dispatcher. */
    public void init(Context context) {
        MarsServiceProxy.getInstance().init(context);
        if (imProvider == null) {
            imProvider = new YunIMMars();
            imProvider.init(context, new ImConfig());
            imProvider.setMessageListener(CmdDispatcher.getInstance());
            imProvider.setConnectionListener(this);
            LocalBroadcastManager.getInstance(context).registerReceiver(syncReceiver,
                    new IntentFilter(DataSyncManager.ACTION_SYNC));
        }
        login();
    }

    /**
     * Opens the IM session of the signed-in user at the IM server the manifest names, ending the
     * session before it (a sign-in starts a new one); nothing while no one is signed in.
     */
    public void login() {
        String token = UserPrefs.getToken();
        if (imProvider == null || TextUtils.isEmpty(token)) {
            return;
        }
        Context context = AppContext.getContext();
        Uri endpoint = Uri.parse("tcp://" + EnvConfig.getMetaData(META_IM_ENDPOINT));
        imProvider.resetConnection();
        imProvider.login(new LoginParams(context.getFilesDir().getPath(),
                new ImConfig(endpoint.getHost(), endpoint.getPort()), token));
    }

    public void setForeground(boolean foreground) {
        MarsServiceProxy.getInstance().setForeground(foreground);
        if (foreground && MarsServiceProxy.getInstance().isConnected()) {
            queryMessages("enter_foreground");
        }
    }

    /** Sends a ping over the link; without a connection there is nothing to ping. */
    public void sendPing(String reason) {
        if (!MarsServiceProxy.getInstance().isConnected()) {
            return;
        }
        Logger.debug("yzj-im", "ping: " + reason);
        MarsServiceProxy.getInstance().ping(reason);
    }

    @Override
    public void onConnected() {
        queryMessages("open_session_succ");
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onPageChanged(int errorType, int code) {
    }

    /** Asks the link for the messages since the last answer; reason is why (QueryTask reads it). */
    private void queryMessages(String reason) {
        QueryTask task = new QueryTask("message", STORE.getString(LAST_UPDATE_TIME));
        task.getExtras().putString("reason", reason);
        MarsServiceProxy.getInstance().startTask(task, this::saveMessages);
    }

    /**
     * Stores the answered messages in their chats (a chat not stored yet comes with the answer),
     * counts those of others as unread unless their chat is open, and tells the open chat.
     */
    private void saveMessages(JSONObject answer) {
        Gson gson = new Gson();
        XTMessageDataHelper helper = new XTMessageDataHelper(AppContext.getContext());
        JSONArray list = answer.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            RecMessageItem item = gson.fromJson(list.optJSONObject(i).toString(), RecMessageItem.class);
            Group group = Cache.loadGroup(item.groupId);
            if (group == null) {
                group = gson.fromJson(answer.optJSONObject("groups").optJSONObject(item.groupId).toString(), Group.class);
            }
            Cache.saveMsg(item.groupId, item, false, "query_message");
            group.lastMsg = item;
            if (item.isLeftShow() && !item.groupId.equals(ChatSession.getCurrentGroupId())) {
                group.unreadCount++;
            }
            helper.updateGroup(group);
            GroupChangeEvent event = new GroupChangeEvent();
            event.group = group;
            event.ignoreUpdateFlag = true;
            BackgroundTasks.post(event);
        }
        STORE.putString(LAST_UPDATE_TIME, answer.optString("lastUpdateTime"));
    }
}
