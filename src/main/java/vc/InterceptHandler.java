package vc;

import pc.JsResponse;

/**
 * A page host that can intercept the page's back navigation (and similar leave actions) and hand
 * them to the page instead. It answers the bridge calls that switch and query this.
 */
public interface InterceptHandler {

    /** Turns interception on or off and answers through the response. */
    void setIntercept(boolean intercept, JsResponse response);

    /** Answers through the response whether interception is in the given state. */
    void checkIntercept(boolean intercept, JsResponse response);
}
