/*
 * Routes "directPush" commands. The plugin type and msg object go first to DelegateHelper. Only
 * when it does not handle them are "msgChg" pushes with a whitelisted dataKey wrapped in a
 * MessageChangeEntity and passed to the message-change flow, tagged with the source "direct push
 * arrive".
 */
package app.push;

import androidx.annotation.NonNull;

import com.galvonex.delegate.DelegateHelper;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.imsdk.entity.MessageChangeEntity;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import cmd.CmdHandler;

public class DirectPushCmdHandler extends CmdHandler {

    /**
     * Whitelist of dataKey values accepted for msgChg pushes. It is filled once in the static
     * block and only read afterwards.
     */
    private static final Set<String> directPushKeys = new HashSet<>();

    static {
        directPushKeys.add("quickExpr");
        directPushKeys.add("replyCount");
        directPushKeys.add("solitaire");
        directPushKeys.add("pin");
        directPushKeys.add("msgEdit");
    }

    @Override
    protected void handleCommand(JSONObject data) {
        String plugin = data.optString("type");
        JSONObject msgData = data.optJSONObject("msg");
        // Without a msg object nothing runs, not even the delegate.
        if (msgData != null) {
            boolean enableHandled = DelegateHelper.INSTANCE.parseDirectPushCmd(plugin, msgData);
            if (enableHandled) {
                return;
            }
            if ("msgChg".equals(plugin)) {
                String key = msgData.optString("dataKey");
                // For example, dataKey "pin" is processed, while an unlisted key or a missing one
                // (empty string) is dropped.
                if (directPushKeys.contains(key)) {
                    MessageChangeEntity msgChangeEntity = new MessageChangeEntity(msgData);
                    MessageChangeDataHelper.handleOneMessageChangeDataFlow(msgChangeEntity, "direct push arrive");
                }
            }
        }
    }

    @NonNull
    @Override
    public String getCmdType() {
        return "directPush";
    }
}
