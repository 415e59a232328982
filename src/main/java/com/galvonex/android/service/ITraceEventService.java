package com.galvonex.android.service;

/**
 * Reports named events to the app's analytics, published in ServiceLocator as "TraceEvent".
 */
public interface ITraceEventService {

    void traceEvent(String event, String value);
}
