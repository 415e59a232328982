package com.dornemex.eas.eclite.support.net;

import java.util.Map;

/**
 * A request NetworkExecutor sends to the app server: a path relative to the server endpoint and
 * its form parameters.
 */
public abstract class NetRequest {

    /** Path relative to the endpoint, e.g. "openaccess/newrest/getPersonsByIds". */
    public abstract String getPath();

    /** Form parameters posted with the request; null values are left out. */
    public abstract Map<String, String> getParams();
}
