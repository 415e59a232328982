/*
 * Callback that receives a method name through onNativeCall, with a provider interface that
 * registers one.
 */
package com.galvonex.web.view;

public interface JsListener {

    void onNativeCall(String method);

    interface JsListenerProvider{
        void addJsListener(JsListener jsListener);
    }
}
