package wc;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.web.view.WebViewCompat;
import com.google.gson.Gson;

import app.jsbridge.JsInvoker;

/**
 * Pushes one {@link JsEvent} to the page. The data bean that comes with the event is sent as its
 * JSON form; an event without data is sent with an empty object.
 */
public abstract class JsEventHandler {

    private static final Gson GSON = new Gson();

    public void handle(WebViewCompat webView, Object data) {
        JsInvoker.getInstance().triggerEvent(webView, getEvent(), toJson(data));
    }

    protected abstract JsEvent getEvent();

    protected String toJson(Object data) {
        return data == null ? "{}" : GSON.toJson(data);
    }
}
