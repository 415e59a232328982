package dp;

import android.content.Context;

import config.ImConfig;
import listener.ConnectionListener;
import listener.MessageListener;
import marstask.MarsTaskConfig;
import provider.LoginParams;
import service.AccountService;
import service.ContactService;
import service.MessageService;
import service.SessionService;

/**
 * An IM provider (the long-link client) and the settings of the IM module, set by the Application
 * at start: whether IM runs and the host of the IM server.
 */
public abstract class ImProvider {

    public static volatile boolean enabled;
    public static volatile String serverHost;

    protected MessageService messageService;
    protected AccountService accountService;
    protected SessionService sessionService;
    protected ContactService contactService;
    protected String basePath;
    protected Context context;

    public abstract MessageService getMessageService();

    public abstract AccountService getAccountService();

    public abstract SessionService getSessionService();

    public abstract ContactService getContactService();

    public abstract void init(Context context, ImConfig imConfig);

    public abstract void onPrepare(LoginParams loginParams);

    public abstract void login(LoginParams params);

    public abstract void onNetworkChanged(boolean connected);

    public abstract void onAppBackground(boolean appBackground);

    public abstract void setAppForeground(boolean foreground);

    public abstract void setConnectionListener(ConnectionListener listener);

    public abstract void setMessageListener(MessageListener listener);

    public abstract void setMarsConfig(MarsTaskConfig config);

    public abstract void onDestroy();
}
