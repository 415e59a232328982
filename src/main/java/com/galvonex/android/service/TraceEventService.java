package com.galvonex.android.service;

import logging.Logger;

/**
 * The "TraceEvent" service. The analytics SDK is not part of this build, so events go to the log.
 */
public class TraceEventService implements ITraceEventService {

    @Override
    public void traceEvent(String event, String value) {
        Logger.info("TraceEvent", event + "=" + value);
    }
}
