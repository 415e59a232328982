package translation;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.AppContext;
import callback.NetCallback;
import db.ToastUtils;

/**
 * Translations of chat messages into the user's language. A message's translation is fetched from
 * the server and kept until it is hidden again; each change is announced to the chat screen with
 * the local broadcast {@link #ACTION_TRANSLATION_CHANGED} (extras "groupId", "INTENT_KEY_MSG_ID",
 * "INTENT_KEY_TRANSLATION_STATE": 2 translated, 0 hidden, and "INTENT_KEY_TRANSLATION").
 */
public final class TranslateManager {

    public static final String ACTION_TRANSLATION_CHANGED = "MSG_TRANSLATION_CHANGE";

    private static final TranslateManager INSTANCE = new TranslateManager();

    private final Map<String, String> translations = new HashMap<>();

    private TranslateManager() {
    }

    public static TranslateManager getInstance() {
        return INSTANCE;
    }

    /** Fetches the translation of content, the text of message msgId in groupId. */
    public void translate(final String groupId, final String msgId, String content) {
        final Map<String, String> params = new HashMap<>();
        params.put("text", content);
        params.put("targetLang", Locale.getDefault().getLanguage());
        final TranslateResponse response = new TranslateResponse();
        NetClient.sendRequest(new NetRequest() {
            @Override
            public String getPath() {
                return "openaccess/newrest/translate";
            }

            @Override
            public Map<String, String> getParams() {
                return params;
            }
        }, response, new NetCallback<NetResponse>() {
            @Override
            public void onResult(NetResponse result) {
                if (!result.isSuccess()) {
                    ToastUtils.show(AppContext.getContext(), result.getError());
                    return;
                }
                synchronized (translations) {
                    translations.put(key(groupId, msgId), response.text);
                }
                announce(groupId, msgId, 2, response.text);
            }
        });
    }

    /** Shows message msgId of groupId untranslated again. */
    public void hideTranslate(String groupId, String msgId) {
        synchronized (translations) {
            translations.remove(key(groupId, msgId));
        }
        announce(groupId, msgId, 0, null);
    }

    private static String key(String groupId, String msgId) {
        return groupId + "/" + msgId;
    }

    private static void announce(String groupId, String msgId, int state, String translation) {
        Intent intent = new Intent(ACTION_TRANSLATION_CHANGED);
        intent.putExtra("groupId", groupId);
        intent.putExtra("INTENT_KEY_MSG_ID", msgId);
        intent.putExtra("INTENT_KEY_TRANSLATION_STATE", state);
        intent.putExtra("INTENT_KEY_TRANSLATION", translation);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    private static final class TranslateResponse extends NetResponse {

        String text;

        @Override
        protected void parseData(JSONObject json) {
            JSONObject data = json.optJSONObject("data");
            text = data != null ? data.optString("text", null) : json.optString("data", null);
        }
    }
}
