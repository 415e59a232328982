package com.galvonex.imsdk.mars.remote;

import android.content.Context;
import android.util.SparseArray;

import com.tencent.mars.app.AppLogic;

import org.json.JSONObject;

import app.net.callback.JsonCallback;
import app.net.callback.SessionCallback;
import config.ImConfig;
import marstask.MarsTaskConfig;
import provider.LoginParams;

/**
 * The app's side of the IM long link. The link itself (the Mars network library in the
 * ":imservice" process) is not part of this build, so the proxy reports no connection until one
 * is made.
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

    /** Asks the link to open a session; without the Mars library none opens. */
    public void connect() {
    }

    public void disconnect() {
        connected = false;
    }

    public void stop() {
        connected = false;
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
     * Tells the link of an app event (group, code, and optional key, value and data); without the
     * Mars library it goes nowhere.
     */
    public void sendEvent(int group, int code, String key, String value, byte[] data) {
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
