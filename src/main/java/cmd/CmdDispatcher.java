package cmd;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.push.AppSubCmdHandler;
import app.push.ExitExtGroupCmdHandler;
import app.push.ExitGroupCmdHandler;
import app.push.ExtMessageCmdHandler;
import app.push.ExtMessageReadCmdHandler;
import app.push.FullPushCmdHandler;
import app.push.MCloudParamCmdHandler;

/**
 * Routes the commands pushed over the IM link (JSON objects keyed by "cmd", handed over in the
 * canHandle/onReceive form YunIMMars calls on its message listener) to the handler of that type.
 */
public final class CmdDispatcher {

    private static final CmdDispatcher INSTANCE = new CmdDispatcher();

    private final Map<String, CmdHandler> handlers = new HashMap<>();

    private CmdDispatcher() {
        for (CmdHandler handler : new CmdHandler[]{new AppSubCmdHandler(), new ExitExtGroupCmdHandler(),
                new ExitGroupCmdHandler(), new ExtMessageCmdHandler(), new ExtMessageReadCmdHandler(),
                new FullPushCmdHandler(), new MCloudParamCmdHandler()}) {
            handlers.put(handler.getCmdType(), handler);
        }
    }

    public static CmdDispatcher getInstance() {
        return INSTANCE;
    }

    public boolean canHandle(String cmd) {
        return handlers.containsKey(cmd);
    }

    /** Hands the whole pushed object to the handler of its type. */
    public void onReceive(String cmd, String message) throws JSONException {
        CmdHandler handler = handlers.get(cmd);
        if (handler != null) {
            handler.handleCommand(new JSONObject(message));
        }
    }
}
