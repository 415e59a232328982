package voicechanger;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.yhej.yzj.R;

import org.json.JSONObject;

import bridge.BridgeRequest;
import db.ActivityIntentTools;
import db.ResourceUtils;
import pc.JsResponse;

/**
 * voidceChanger {text, msgId}: shows the text a voice was changed into on the voice-to-text
 * screen, as the chat does for a voice message.
 */
public class VoiceChangerOperation2 extends BaseJsOperation {

    public VoiceChangerOperation2(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        String text = params == null ? null : params.optString("text", null);
        if (TextUtils.isEmpty(text)) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        ActivityIntentTools.openVoiceChangeText(activity, params.optString("msgId", null), text);
        response.setSuccess(true);
    }
}
