package cmd;

import org.json.JSONException;
import org.json.JSONObject;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.ExtFriendDao;
import com.melvenix.android.dao.PersonDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.push.AddressBookCmdHandler;
import app.push.AppSubCmdHandler;
import app.push.AuthErrorHandler;
import app.push.DirectPushCmdHandler;
import app.push.ExitExtGroupCmdHandler;
import app.push.ExitGroupCmdHandler;
import app.push.ExtMessageCmdHandler;
import app.push.ExtMessageReadCmdHandler;
import app.push.ExtSystemMsgCmdHandler;
import app.push.FullPushCmdHandler;
import app.push.MCloudParamCmdHandler;
import listener.MessageListener;

/**
 * Routes the commands pushed over the IM link (JSON objects keyed by "cmd", handed over in the
 * canHandle/onReceive form YunIMMars calls on its message listener) to the handler of that type.
 */
public final class CmdDispatcher implements MessageListener {

    private static final CmdDispatcher INSTANCE = new CmdDispatcher();

    private final Map<String, CmdHandler> handlers = new HashMap<>();
    private final Map<String, CmdResultHandler> resultHandlers = new HashMap<>();
    private volatile boolean stopped;

    private CmdDispatcher() {
        for (CmdHandler handler : new CmdHandler[]{new AddressBookCmdHandler(), new AppSubCmdHandler(),
                new DirectPushCmdHandler(), new ExitExtGroupCmdHandler(), new ExitGroupCmdHandler(),
                new ExtMessageCmdHandler(), new ExtMessageReadCmdHandler(), new FullPushCmdHandler(),
                new MCloudParamCmdHandler(), new ExtSystemMsgCmdHandler()}) {
            handlers.put(handler.getCmdType(), handler);
        }
        CmdResultHandler auth = new AuthErrorHandler();
        resultHandlers.put(auth.getCmdType(), auth);
    }

    public static CmdDispatcher getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean canHandle(String cmd) {
        return !stopped && (handlers.containsKey(cmd) || resultHandlers.containsKey(cmd));
    }

    /** Hands the whole pushed object to the handler of its type; nothing once stopped. */
    @Override
    public void onReceive(String cmd, String message) throws JSONException {
        if (stopped) {
            return;
        }
        CmdResultHandler resultHandler = resultHandlers.get(cmd);
        CmdHandler handler = handlers.get(cmd);
        if (resultHandler != null) {
            resultHandler.handleResult(new JSONObject(message));
        } else if (handler != null) {
            handler.handleCommand(new JSONObject(message));
        }
    }

    /** Cancels the work the result handlers have under way. */
    public void reset() {
        for (CmdResultHandler handler : resultHandlers.values()) {
            handler.cancel();
        }
    }

    /** Drops every handler. */
    public void release() {
        handlers.clear();
        resultHandlers.clear();
    }

    /** Dispatches no more commands (the user was signed out). */
    public void stop() {
        stopped = true;
    }

    /**
     * Stores the pushed persons of external groups in the external database; the user's external
     * friends among them (extstatus 1) also in the list the external-friend screen shows.
     */
    public void updatePersons(List<PersonDetail> persons) {
        PersonDao.getInstance().save(persons, true);
        for (PersonDetail person : persons) {
            if (person.extstatus == 1) {
                ExtFriendDao.getInstance().save(person);
            }
        }
    }
}
