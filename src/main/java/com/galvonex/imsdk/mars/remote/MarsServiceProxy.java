package com.galvonex.imsdk.mars.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Pair;
import android.util.SparseArray;

import com.tencent.mars.app.AppLogic;
import com.tencent.mars.link.LongLink;

import org.json.JSONObject;

import app.net.callback.JsonCallback;
import app.net.callback.SessionCallback;
import config.ImConfig;
import marstask.MarsTaskConfig;
import provider.LoginParams;
import task.BaseBusinessTask;

/**
 * The app's side of the IM long link (the Mars network library): it opens a session to the IM
 * server the config names, signed in with the account and the login's token, and hands what the
 * link reports to the session callback, the push callbacks and the tasks, on the main thread.
 */
public final class MarsServiceProxy {

    private static final MarsServiceProxy INSTANCE = new MarsServiceProxy();

    private Context context;
    private volatile boolean connected;
    private volatile boolean foreground;

    /** The account the link signs in under. */
    public AppLogic.AccountInfo accountInfo;

    private ImConfig config;
    private LoginParams loginParams;
    private MarsTaskConfig taskConfig;
    private SessionCallback sessionCallback;
    private final SparseArray<JsonCallback> pushCallbacks = new SparseArray<>();
    /** Per task id: how long (ms) the link waits before it may cancel the task. */
    private final SparseArray<Long> cancelDelays = new SparseArray<>();
    /** The link of the session, null while none is open. */
    private volatile LongLink link;
    private int lastTaskId;
    /** The tasks sent and not yet ended, with who gets their result, by task id. */
    private final SparseArray<Pair<BaseBusinessTask, JsonCallback>> tasks = new SparseArray<>();

    private final LongLink.Callback linkCallback = new LongLink.Callback() {
        @Override
        public void onSession(LongLink from, final int errType, final String result) {
            report(from, new Runnable() {
                @Override
                public void run() {
                    connected = errType == 0;
                    if (sessionCallback != null) {
                        sessionCallback.onOpenSession(errType, result);
                    }
                }
            });
        }

        @Override
        public void onPush(LongLink from, final int cmdId, final JSONObject body) {
            report(from, new Runnable() {
                @Override
                public void run() {
                    MarsServiceProxy.this.onPush(cmdId, body);
                }
            });
        }

        @Override
        public void onTaskEnd(LongLink from, final int taskId, final int errType, final JSONObject body) {
            report(from, new Runnable() {
                @Override
                public void run() {
                    endTask(taskId, errType, body);
                }
            });
        }
    };

    private MarsServiceProxy() {
    }

    public static MarsServiceProxy getInstance() {
        return INSTANCE;
    }

    /** Binds the proxy to the application; later calls keep the first one. */
    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** True while the long link is up. */
    public boolean isConnected() {
        return connected;
    }

    /** Tells the link whether the app is in front (it beats faster then). */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setConfig(ImConfig config) {
        this.config = config;
    }

    public void setLoginParams(LoginParams loginParams) {
        this.loginParams = loginParams;
    }

    public void setTaskConfig(MarsTaskConfig taskConfig) {
        this.taskConfig = taskConfig;
    }

    public void setSessionCallback(SessionCallback callback) {
        this.sessionCallback = callback;
    }

    /** Pushes of the given command id go to this callback. */
    public void setPushCallback(int cmdId, JsonCallback callback) {
        synchronized (pushCallbacks) {
            pushCallbacks.put(cmdId, callback);
        }
    }

    /** Opens a session (ending the one before); the session callback is told how it went. */
    public synchronized void connect() {
        stop();
        link = LongLink.open(config == null ? null : config.host, config == null ? 0 : config.port,
                accountInfo.userName, accountInfo.uin, loginParams == null ? null : loginParams.getToken(), linkCallback);
    }

    public void disconnect() {
        stop();
    }

    public synchronized void stop() {
        connected = false;
        if (link != null) {
            link.close();
            link = null;
        }
        // the closed link's task ends are dropped: its tasks end here as failed (no link)
        while (tasks.size() > 0) {
            endTask(tasks.keyAt(0), -1, null);
        }
    }

    /** Runs what a link reported on the main thread, unless that link was ended since. */
    private void report(final LongLink from, final Runnable report) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (from == link) {
                    report.run();
                }
            }
        });
    }

    /** Sends a ping over the open session. */
    public synchronized void ping(String reason) {
        if (link != null) {
            link.ping(reason);
        }
    }

    /** Sends the task over the open session; once it ends, onResult gets a successful task's result. */
    public synchronized void startTask(BaseBusinessTask task, JsonCallback onResult) {
        if (link == null || !connected) {
            return;
        }
        int taskId = ++lastTaskId;
        tasks.put(taskId, Pair.create(task, onResult));
        try {
            task.onPreEncode(task.getRequest());
            task.onTaskStart(taskId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        link.task(taskId, task.getProperties().getInt("cmdId"), task.getRequest());
    }

    private void endTask(int taskId, int errType, JSONObject body) {
        Pair<BaseBusinessTask, JsonCallback> sent;
        synchronized (this) {
            sent = tasks.get(taskId);
            tasks.remove(taskId);
        }
        if (sent == null) {
            return;
        }
        try {
            if (body != null) {
                sent.first.onPostDecode(body);
            }
            sent.first.onTaskEnd(taskId, errType, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (errType == 0) {
            sent.second.onJsonReceived(body);
        }
    }

    /** Lets the task wait delayMs before the link may cancel it; -1 drops the wait. */
    public void setCancelDelay(int taskId, long delayMs) {
        synchronized (cancelDelays) {
            if (delayMs < 0) {
                cancelDelays.remove(taskId);
            } else {
                cancelDelays.put(taskId, delayMs);
            }
        }
    }

    /** The wait set for the task, or -1. */
    public long getCancelDelay(int taskId) {
        synchronized (cancelDelays) {
            return cancelDelays.get(taskId, -1L);
        }
    }

    /**
     * Tells the link of an app event (group, code, and optional key and value; no caller hands
     * data, and the link carries none).
     */
    public synchronized void sendEvent(int group, int code, String key, String value, byte[] data) {
        if (link != null) {
            link.event(group, code, key, value);
        }
    }

    /** Called by the link when a push with the given command id arrives. */
    public void onPush(int cmdId, JSONObject body) {
        JsonCallback callback;
        synchronized (pushCallbacks) {
            callback = pushCallbacks.get(cmdId);
        }
        if (callback != null) {
            callback.onJsonReceived(body);
        }
    }
}
