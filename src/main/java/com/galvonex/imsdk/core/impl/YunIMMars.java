/*
 * Connects the base IM provider to a Mars service proxy and tracks the connection state around it.
 * initMars gives the proxy the context, the shared anonymous account, a push callback and a
 * session callback. Both callbacks are registered only there, so init has to run before login for
 * results to reach this class. login moves the state from Disonnected to Connecting and asks the
 * proxy to connect, and onOpenSession later sets it to Connected or back to Disonnected and tells
 * the connection listener. Push JSON goes through messageCallback to the message listener when the
 * listener accepts its "cmd". The service getters each create their implementation on first call
 * and keep it in the inherited field.
 */
package com.galvonex.imsdk.core.impl;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import logging.Logger;

import com.tencent.mars.app.AppLogic;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;

import listener.ConnectionListener;
import listener.MessageListener;

import dp.ImProvider;
import provider.LoginParams;

import service.AccountService;
import service.ContactService;
import service.MessageService;
import service.SessionService;

import serviceimpl.AccountServiceImpl;
import serviceimpl.ContactServiceImpl;
import serviceimpl.MessageServiceImpl;
import serviceimpl.SessionServiceImpl;

import app.net.callback.JsonCallback;
import app.net.callback.SessionCallback;

import config.ImConfig;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import marstask.MarsTaskConfig;

public class YunIMMars extends ImProvider {

    /**
     * One account for every instance, built once in the static block and given to the proxy in
     * initMars.
     */
    private static AppLogic.AccountInfo defaultAccountInfo = null;

    /**
     * Guards connectType in login, resetConnection and the success path of onOpenSession, so a
     * login cannot start while another is still pending.
     */
    private final Object connectLock = new Object();

    /**
     * Starts as Disonnected so the first login is let through.
     */
    private ConnectType connectType = ConnectType.Disonnected;

    private MarsServiceProxy marsService;

    private MessageListener messageListener;

    private ConnectionListener connectionListener = null;

    static {
        // The seed is the current time in whole seconds, so two processes that load this class in
        // the same second get the same userId.
        Random random = new Random(System.currentTimeMillis() / 1000);
        int userId = random.nextInt();
        defaultAccountInfo = new AppLogic.AccountInfo(userId, "anonymous");
    }


    public YunIMMars() {
        marsService = MarsServiceProxy.getInstance();
    }

    @Override
    public MessageService getMessageService() {
        // Created on the first call and reused afterwards; the implementation receives this
        // provider.
        if (messageService == null) {
            messageService = new MessageServiceImpl(this);
        }
        return messageService;
    }

    @Override
    public AccountService getAccountService() {
        if (accountService == null) {
            accountService = new AccountServiceImpl();
        }
        return accountService;
    }

    @Override
    public SessionService getSessionService() {
        if (sessionService == null) {
            sessionService = new SessionServiceImpl(this);
        }
        return sessionService;
    }

    @Override
    public ContactService getContactService() {
        if (contactService == null) {
            contactService = new ContactServiceImpl(this);
        }
        return contactService;
    }

    @Override
    public void init(Context context, ImConfig imConfig) {
        // The proxy is initialised and its callbacks registered before the config is applied.
        initMars(context);
        marsService.setConfig(imConfig);
    }

    @Override
    public void onPrepare(@NonNull LoginParams loginParams) {

    }

    @Override
    public void login(LoginParams params) {
        Logger.info("yzj-im", "YunIMMars login, method start");
        synchronized (connectLock) {
            // A login while Connecting or Connected is ignored, so repeated calls do not open a
            // second session. Only the Disonnected state, which follows a failed session,
            // resetConnection or stop, goes on to connect.
            if (connectType == ConnectType.Connected || connectType == ConnectType.Connecting) {
                Logger.info("yzj-im", "YunIMMars login, connType is " + (connectType == null ? "" : connectType.name()) + ", do nothing, return");
                return;
            }
            Logger.info("yzj-im", "YunIMMars login, do open session, set connType to connecting");

            // The base path always gets a trailing slash, so "/data/im" becomes "/data/im/".
            this.basePath = params.getBasePath() + "/";
            // Connecting is set inside the lock before connect(), so a second login that arrives
            // while the session is still opening returns early.
            connectType = ConnectType.Connecting;
            marsService.setConfig(params.getConfig());
            marsService.setLoginParams(params);
            marsService.connect();
        }
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        // Only regaining the network acts here. resetConnection drops the state to Disonnected so
        // the next login can connect again, and losing the network changes nothing.
        if (connected) {
            resetConnection();
        }
    }

    @Override
    public void onAppBackground(boolean appBackground) {

    }

    @Override
    public void setAppForeground(boolean foreground) {
        if (marsService != null) {
            marsService.setForeground(foreground);
        }
    }


    /**
     * Setting Disonnected lets a later login through and makes onOpenSession ignore a success that
     * arrives after the stop.
     */
    public void stop() {
        marsService.stop();
        connectType = ConnectType.Disonnected;
    }


    /**
     * An "auth" object built by sendAuth also passes through here. A message with no "cmd" is
     * offered to the listener as an empty string. Exceptions thrown by the listener are caught and
     * printed, so they do not reach the caller.
     */
    private JsonCallback messageCallback = new JsonCallback() {
        @Override
        public void onJsonReceived(JSONObject message) {
            try {
                if (messageListener == null) {
                    return;
                }

                if (message != null) {

                    String cmd = message.optString("cmd");

                    if (messageListener.canHandle(cmd)) {
                        messageListener.onReceive(cmd, message.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * errType 0 counts as an opened session. Any other value marks the connection as Disonnected,
     * and errType 2 also turns the result into an "auth" message.
     */
    private SessionCallback sessionCallback = new SessionCallback() {
        @Override
        public int onOpenSession(int errType, String result) {
            if (errType == 0) {
                synchronized (connectLock) {
                    // A session opened before resetConnection() or stop() no longer counts.
                    if (connectType == ConnectType.Disonnected) {
                        return 0;
                    }
                    connectType = ConnectType.Connected;
                }
                if (connectionListener != null) {
                    try {
                        connectionListener.onConnected();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Any nonzero errType, for example 1 or 2, returns the state to Disonnected so
                // that a later login may try again.
                connectType = ConnectType.Disonnected;
                // sendAuth runs before onDisconnected, so the message listener gets the auth
                // object before the connection listener hears of the disconnect.
                if (errType == 2) {
                    sendAuth(result);
                }
                if (connectionListener != null) {
                    try {
                        connectionListener.onDisconnected();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }
            // Every path returns 0.
            return 0;
        }

        @Override
        public void onPageChanged(int errorType, int code) {
            if (connectionListener != null) {
                try {
                    connectionListener.onPageChanged(errorType, code);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Parses result as JSON. If the text is not valid JSON, it uses
     * {"success":false,"errorCode":2} instead. It then sets "cmd" to "auth", overwriting any
     * existing "cmd", and passes the object to messageCallback so it reaches the message listener
     * like a server push.
     */
    private void sendAuth(String result) {
        JSONObject auth = null;
        try {
            auth = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            auth = new JSONObject();
            try {
                auth.put("success", false);
                auth.put("errorCode", 2);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        try {
            auth.put("cmd", "auth");
            messageCallback.onJsonReceived(auth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void initMars(Context context) {
        marsService.init(context);
        marsService.accountInfo = defaultAccountInfo;
        this.context = context;
        // messageCallback is registered under the value 3 and sessionCallback alone, and nothing
        // else in this class registers them again.
        marsService.setPushCallback(3, messageCallback);
        marsService.setSessionCallback(sessionCallback);
    }

    public void resetConnection() {
        synchronized (connectLock) {
            // The state is set first, inside the lock, so a session that opens during the
            // disconnect is dropped by onOpenSession. The config and login params are cleared, so
            // the next login has to supply new ones.
            connectType = ConnectType.Disonnected;
            marsService.disconnect();
            marsService.setConfig(null);
            marsService.setLoginParams(null);
        }

    }

    @Override
    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    @Override
    public void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    @Override
    public void setMarsConfig(MarsTaskConfig config) {
        marsService.setTaskConfig(config);
    }


    @Override
    public void onDestroy() {
    }


    /**
     * The state read by login and set by login, stop, resetConnection and onOpenSession.
     */
    enum ConnectType {
        Connecting,
        Connected,
        Disonnected
    }
}
