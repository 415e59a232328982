package id;

/**
 * Told about every answer the native side sends back to a JS bridge call, before it is evaluated
 * in the page.
 */
public interface JsCallListener {

    void onJsCall(String function, String callbackId, String result);
}
