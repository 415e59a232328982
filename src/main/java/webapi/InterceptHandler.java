package webapi;

import pc.JsResponse;

/**
 * A web page host that keeps the page's leave callbacks: A for the back key ("defback"), B for
 * the close button ("defClose"). A pending callback takes the action instead of the host.
 */
public interface InterceptHandler extends vc.InterceptHandler {

    void setPendingA(boolean pending, JsResponse callback);

    void setPendingB(boolean pending, JsResponse callback);

    @Override
    default void checkIntercept(boolean intercept, JsResponse response) {
        setPendingA(intercept, response);
    }

    @Override
    default void setIntercept(boolean intercept, JsResponse response) {
        setPendingB(intercept, response);
    }
}
